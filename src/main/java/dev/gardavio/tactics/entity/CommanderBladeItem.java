/*
 * Netherite-tier sword whose main-hand use on the server calls CommanderRelics.unleash and reports
 * m_19096_ when it returns true, m_19098_ otherwise.
 */
package dev.gardavio.tactics.entity;

import dev.gardavio.tactics.combat.CommanderRelics;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.Level;

public class CommanderBladeItem extends SwordItem {
    /**
     * The public constructor fixes damage 3 and speed -2.4; the protected one lets subclasses pass
     * other values.
     */
    public CommanderBladeItem(Properties properties) { this(3, -2.4F, properties); }
    protected CommanderBladeItem(int damage, float speed, Properties properties) { super(Tiers.NETHERITE, damage, speed, properties); }
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Off-hand use never triggers the ability.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.m_19098_(stack);
        if (player instanceof ServerPlayer server) return CommanderRelics.unleash(server) ? InteractionResultHolder.m_19096_(stack) : InteractionResultHolder.m_19098_(stack);
        // Reached only when the player is not a ServerPlayer, where the result is built with the
        // flag true.
        return InteractionResultHolder.m_19092_(stack, true);
    }
}
