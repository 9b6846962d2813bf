/*
 * An item that keeps a WarOrderChallenges.Mode name in its stack tag under MODE. Both the use
 * handler and the tooltip read that name back through Mode.from, and pass an empty string when
 * m_41783_ returns null. On the server, the m_6144_ branch moves to the next mode and saves it.
 * Otherwise the stored mode goes to WarOrderChallenges.start, and one item is used up only when
 * start returns true.
 */
package dev.gardavio.tactics.entity;

import dev.gardavio.tactics.ai.WarOrderChallenges;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class WarOrderItem extends Item {
    /**
     * Tag key that holds Mode.name(). Stacks that lack it are read as Mode.from(""), so changing
     * this string makes existing stacks fall back the same way.
     */
    private static final String MODE = "zltSelectedWarOrder";

    public WarOrderItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Any player that is not a ServerPlayer returns here without reading or writing the tag,
        // so the mode is only saved, and a challenge only started, on the server.
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResultHolder.m_19092_(stack, true);
        WarOrderChallenges.Mode mode = WarOrderChallenges.Mode.from(
                stack.m_41783_() == null ? "" : stack.m_41783_().m_128461_(MODE));
        if (player.m_6144_()) {
            mode = mode.next();
            stack.m_41784_().m_128359_(MODE, mode.name());
            player.m_5661_(Component.m_237115_(
                    "item.zombie_legion_tactics.war_order.mode." + mode.key()), true);
            return InteractionResultHolder.m_19090_(stack);
        }
        if (!WarOrderChallenges.start(serverPlayer, mode)) {
            player.m_5661_(Component.m_237115_(
                    "challenge.zombie_legion_tactics.failed"), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        // The stack shrinks by one only when the f_35937_ flag of m_150110_() is false, and only
        // after start succeeded; a failed start leaves the count untouched.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        WarOrderChallenges.Mode mode = WarOrderChallenges.Mode.from(
                stack.m_41783_() == null ? "" : stack.m_41783_().m_128461_(MODE));
        tooltip.add(Component.m_237115_("item.zombie_legion_tactics.war_order.mode." + mode.key())
                .m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("item.zombie_legion_tactics.war_order.use").m_130940_(ChatFormatting.GRAY));
    }
}
