/*
 * Uses the item to start a SuperCommander trial. Only a ServerPlayer reaches startTrial. If
 * startTrial returns false, the user sees a failure message and keeps the stack. On success one
 * item is used up unless f_35937_ is set.
 */
package dev.gardavio.tactics.entity;

import dev.gardavio.tactics.ai.SuperCommander;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Starts the Super Commander trial when used. */
public final class SuperTrialItem extends Item {
    /** Creates the trial item. */
    public SuperTrialItem(Item.Properties properties) { super(properties); }

    /** Always renders with the enchantment glint. */
    @Override public boolean m_5812_(ItemStack stack) { return true; }

    /** Starts the trial on the server side only. */
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResultHolder.m_19092_(stack, true);
        // The failure return comes before the shrink, so a trial that does not start costs
        // nothing.
        if (!SuperCommander.startTrial(serverPlayer)) {
            player.m_5661_(Component.m_237115_("super.zombie_legion_tactics.summon_failed"), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        // Unlike NamelessOrderItem, no cooldown is set after a successful use.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResultHolder.m_19096_(stack);
    }
}
