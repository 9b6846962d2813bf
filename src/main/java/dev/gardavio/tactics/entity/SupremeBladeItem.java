package dev.gardavio.tactics.entity;

import dev.gardavio.tactics.combat.SupremeRelics;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Supreme-tier commander blade that unleashes its power on use. */
public final class SupremeBladeItem extends CommanderBladeItem {
    /**
     * The attack damage and speed modifier numbers are passed on to CommanderBladeItem.
     */
    public SupremeBladeItem(Item.Properties properties) { super(27, -2.20F, properties); }

    /** Always renders with the enchantment glint. */
    @Override public boolean m_5812_(ItemStack stack) { return true; }

    /** Unleashes the blade only from the main hand, on the server side. */
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Off-hand use passes, so the off-hand item can still act normally.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.m_19098_(stack);
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResultHolder.m_19092_(stack, true);
        // A failed unleash passes instead of failing, so the use falls through to normal handling.
        return SupremeRelics.unleash(serverPlayer) ? InteractionResultHolder.m_19096_(stack) : InteractionResultHolder.m_19098_(stack);
    }
}
