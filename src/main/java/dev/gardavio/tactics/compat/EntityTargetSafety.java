package dev.gardavio.tactics.compat;

import net.minecraft.world.entity.LivingEntity;

public final class EntityTargetSafety {
    /** Whether the target is present, not removed, and alive. */
    public static boolean usable(LivingEntity target) {
        // Null is checked first, so a null target returns false.
        return target != null && !target.m_213877_() && target.m_6084_();
    }
    private EntityTargetSafety() {}
}
