/*
 * Uses an order to summon the Nameless boss through the Awaken integration. Work starts only when
 * the user is a ServerPlayer. If the integration is off, or no landing spot or boss results, the
 * user sees a status message and the stack is left untouched. On success the boss is set on the
 * user, one item is used up and a cooldown starts.
 */
package dev.gardavio.tactics.entity;

import dev.gardavio.tactics.ai.CommanderSummons;
import dev.gardavio.tactics.compat.AwakenLegion;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Consumes one order and summons the Nameless boss near its user. */
public final class NamelessOrderItem extends Item {
    /** Creates the item; summoning works only while the Awaken integration is enabled. */
    public NamelessOrderItem(Item.Properties properties) { super(properties); }

    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResultHolder.m_19092_(stack, true);
        if (!AwakenLegion.enabled()) {
            player.m_5661_(Component.m_237115_("awaken.zombie_legion_tactics.unavailable"), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        Vec3 landing = CommanderSummons.findPosition(serverPlayer.m_284548_(), player.m_20182_(), 7.0D, 10.0D);
        // A null landing skips the summon call, so a missing spot and a failed summon both end in
        // the same failed message.
        Mob boss = landing == null ? null : AwakenLegion.summonNameless(serverPlayer.m_284548_(), landing);
        if (boss == null) {
            player.m_5661_(Component.m_237115_("challenge.zombie_legion_tactics.failed"), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        // The boss is set on the user only when m_7500_ is false.
        if (!player.m_7500_()) boss.m_6710_(player);
        // The stack shrinks only after the boss exists, so a failed use never costs an item.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        // The 100-tick cooldown is applied even when f_35937_ spares the item.
        player.m_36335_().m_41524_(this, 100);
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * The same translated line is added whatever the stack, level or flag.
     */
    @Override public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.zombie_legion_tactics.nameless_order"));
    }
}
