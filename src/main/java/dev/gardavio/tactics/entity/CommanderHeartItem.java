/*
 * Item whose tooltip lists eleven fixed lines in gold and whose use passes the server player and
 * the result of m_6144_ to HeartAscendancy.use. m_5812_ returns true for every stack. The use
 * result is built from the held stack and the level's f_46443_ flag on both sides.
 */
package dev.gardavio.tactics.entity;

import dev.gardavio.tactics.combat.HeartAscendancy;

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

public class CommanderHeartItem extends Item {
    public CommanderHeartItem(Properties properties) { super(properties); }
    @Override public boolean m_5812_(ItemStack stack) { return true; }
    /**
     * Each line is a translation key, so the wording comes from language files; the eleven keys
     * are appended in this fixed order after any lines already in the list.
     */
    @Override public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.zombie_legion_tactics.heart_inheritance").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.zombie_legion_tactics.heart_power").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.zombie_legion_tactics.heart_authority").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.zombie_legion_tactics.heart_defense").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.zombie_legion_tactics.heart_summon").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.zombie_legion_tactics.heart_ward").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.zombie_legion_tactics.heart_spells").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.zombie_legion_tactics.heart_stasis").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.zombie_legion_tactics.heart_dimensions").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.zombie_legion_tactics.heart_revival").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.zombie_legion_tactics.heart_cooldowns").m_130940_(ChatFormatting.GOLD));
    }
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        // Only a ServerPlayer runs the effect; on the other side nothing is called and only the
        // result below is built.
        if (player instanceof ServerPlayer server) HeartAscendancy.use(server, player.m_6144_());
        // m_19092_ gets the level's f_46443_, so the same call yields a side-dependent result for
        // the held stack.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), world.f_46443_);
    }
}
