/*
 * Rebuilds the maximum-health figure by hand from the base value and each modifier group, so super
 * entities get a finite, bounded result.
 */
package dev.gardavio.tactics.combat;

import dev.gardavio.tactics.ai.SuperCommander;
import dev.gardavio.tactics.compat.SuperMutants;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Computes the effective maximum health of super entities, clamped to a bounded range; -1 for all others. */
public final class EliteAttributes {
    public static float maximumHealth(LivingEntity entity) {
        if (!SuperCommander.isSuper(entity) && !SuperMutants.isSuper(entity)) return -1f;
        AttributeInstance instance = entity.m_21051_(Attributes.f_22276_);
        if (instance == null) return -1f;

        double value = instance.m_22115_();
        // Additions go onto the base first. Each MULTIPLY_BASE modifier then adds value × amount,
        // and each MULTIPLY_TOTAL modifier multiplies the running total by 1 + amount. For
        // example, base 20 with +10, base 0.5 and total 1.0 gives 30, then 45, then 90.
        for (AttributeModifier modifier : instance.m_22104_(AttributeModifier.Operation.ADDITION)) value += modifier.m_22218_();
        double multiplied = value;
        for (AttributeModifier modifier : instance.m_22104_(AttributeModifier.Operation.MULTIPLY_BASE))
            multiplied += value * modifier.m_22218_();
        for (AttributeModifier modifier : instance.m_22104_(AttributeModifier.Operation.MULTIPLY_TOTAL))
            multiplied *= 1.0 + modifier.m_22218_();
        // Non-finite results return -1, like unsupported entities; finite ones are clamped to
        // between 1 and 1,000,000.
        return Double.isFinite(multiplied) ? (float) Math.max(1.0, Math.min(1_000_000.0, multiplied)) : -1f;
    }

    private EliteAttributes() {}
}
