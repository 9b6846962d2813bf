/*
 * Forwards boss enhancement, rewards, debuffs, mutant skill ticks and weapon affixes to
 * ApotheosisBossCompat, with every call guarded by an Apotheosis load check. Without Apotheosis,
 * the void calls do nothing, the boolean queries return false and affixWeapon returns the given
 * stack unchanged.
 */
package dev.gardavio.tactics.compat;

import java.util.Collection;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * Apotheosis compatibility entry point. ApotheosisBossCompat is reached
 * only after the load check below.
 */
public final class BossCompat {

    public static void enhance(Mob mob) {
        if (ModList.get().isLoaded("apotheosis")) ApotheosisBossCompat.enhance(mob);
    }

    public static void addReward(Mob mob, Collection<ItemEntity> drops) {
        if (ModList.get().isLoaded("apotheosis")) ApotheosisBossCompat.addReward(mob, drops);
    }

    public static boolean randomDebuff(LivingEntity caster, LivingEntity target) {
        return ModList.get().isLoaded("apotheosis") && ApotheosisBossCompat.randomDebuff(caster, target);
    }

    public static void tickMutantSkill(Mob mutant) {
        if (ModList.get().isLoaded("apotheosis")) ApotheosisBossCompat.tickMutantSkill(mutant);
    }

    /**
     * Reads the tier tag directly instead of delegating, and an empty tier string counts as not
     * enhanced.
     */
    public static boolean isEnhanced(Mob mob) {
        return ModList.get().isLoaded("apotheosis")
                && !mob.getPersistentData().m_128461_("zltApothTier").isEmpty();
    }

    public static boolean hasAffixes(ItemStack stack) {
        return ModList.get().isLoaded("apotheosis") && ApotheosisBossCompat.hasAffixes(stack);
    }

    public static ItemStack affixWeapon(Mob mob, ItemStack stack) {
        return ModList.get().isLoaded("apotheosis")
                ? ApotheosisBossCompat.affixWeapon(mob, stack) : stack;
    }

    private BossCompat() {
    }
}
