package dev.gardavio.tactics.entity;

import dev.gardavio.tactics.ai.LoyalCommander;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Summons the loyal commander when used. */
public final class LoyalStandardItem extends Item {
    /** Creates the standard item. */
    public LoyalStandardItem(Item.Properties properties) { super(properties); }

    /** Always renders with the enchantment glint. */
    @Override public boolean m_5812_(ItemStack stack) { return true; }

    /** Summons the commander on the server side only. */
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player instanceof ServerPlayer serverPlayer) {
            boolean summoned = LoyalCommander.summon(serverPlayer);
            // The result reports whether the summon worked; the stack is never consumed.
            return summoned ? InteractionResultHolder.m_19096_(stack) : InteractionResultHolder.m_19100_(stack);
        }
        // The client returns success so the use animation plays while the server decides.
        return InteractionResultHolder.m_19092_(stack, true);
    }
}
