/*
 * Adds and removes mob effects even when an entity's effect map throws
 * UnsupportedOperationException on writes, replacing the field f_20945_ with a writable HashMap
 * through reflection. apply first filters by CommanderDefense, debuff immunity and protected
 * targets. Plain requests then go through the entity's own m_147207_, while forced or hostile-mob
 * ones write into the map and invoke the m_142540_ or m_141973_ callbacks directly. remove retries
 * once after making the map writable.
 */
package dev.gardavio.tactics.combat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/** Applies and removes effects even when an entity's active effect map is immutable. */
public final class ArmyEffects {
    /**
     * Field and methods are resolved once, when the class loads.
     */
    private static final Field ACTIVE_EFFECTS = ObfuscationReflectionHelper.findField(LivingEntity.class, "f_20945_");
    private static final Method ADDED = ObfuscationReflectionHelper.findMethod(
            LivingEntity.class, "m_142540_", MobEffectInstance.class, Entity.class);
    private static final Method UPDATED = ObfuscationReflectionHelper.findMethod(
            LivingEntity.class, "m_141973_", MobEffectInstance.class, boolean.class, Entity.class);

    public static boolean apply(LivingEntity source, LivingEntity target, MobEffectInstance instance) {
        return apply(source, target, instance, false);
    }

    /**
     * Forced effects, and effects against a hostile mob, are written straight
     * into the effect map and then run the add or update callbacks; all others
     * go through the normal effect path.
     */
    public static boolean apply(LivingEntity source, LivingEntity target, MobEffectInstance instance,
            boolean force) {
        if (target == null || instance == null || target.m_9236_().f_46443_
                || target.m_213877_() || !target.m_6084_()) return false;
        if (CommanderDefense.rejectsEffect(target, instance)) return false;
        if (instance.m_19544_().m_19483_() == MobEffectCategory.HARMFUL
                && AdvancedProtection.immuneToDebuffs(target)) return false;
        // Protected targets only accept beneficial effects.
        if (!instance.m_19544_().m_19486_() && ArmyRules.protectedTarget(source, target)) return false;
        // Non-forced requests between non-hostile entities use the normal path, retried once after
        // makeWritable if the map rejects the write.
        if (!force && !ArmyRules.hostileMob(source, target)) {
            try { return target.m_147207_(instance, source); }
            catch (UnsupportedOperationException immutable) {
                makeWritable(target);
                return target.m_147207_(instance, source);
            }
        }
        Map<MobEffect, MobEffectInstance> effects = target.m_21221_();
        MobEffectInstance existing = effects.get(instance.m_19544_());
        try {
            // An existing instance stays in the map; a new one is stored as it is.
            MobEffectInstance value = existing == null ? instance : existing;
            // The effect map may be immutable; swap in a writable copy if so.
            try { effects.put(instance.m_19544_(), value); }
            catch (UnsupportedOperationException immutable) {
                Map<MobEffect, MobEffectInstance> writable =
                        new HashMap<>(effects);
                writable.put(instance.m_19544_(), value);
                // Replacing the field makes later writes go to the copy.
                ACTIVE_EFFECTS.set(target, writable);
            }
            if (existing == null) ADDED.invoke(target, instance, source);
            else if (existing.m_19558_(instance)) UPDATED.invoke(target, existing, true, source);
            return true;
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Minecraft effect lifecycle changed", exception);
        }
    }

    private static void makeWritable(LivingEntity target) {
        // Stores a HashMap copy of the current entries in f_20945_.
        try { ACTIVE_EFFECTS.set(target, new HashMap<>(target.m_21221_())); }
        catch (IllegalAccessException exception) { throw new IllegalStateException("Minecraft effect storage changed", exception); }
    }

    /**
     * Returns m_21195_'s result, retrying once if the map refuses the removal.
     */
    public static boolean remove(LivingEntity target, MobEffect effect) {
        try { return target.m_21195_(effect); }
        catch (UnsupportedOperationException immutable) {
            makeWritable(target); return target.m_21195_(effect);
        }
    }

    private ArmyEffects() { }
}
