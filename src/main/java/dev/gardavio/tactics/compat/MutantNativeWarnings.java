/*
 * For a controlled MutantWitherSkeleton, mirrors two named animations as SkillTelegraphs warnings
 * on each tick: the wither breath while its progress is below 1, and the lunge while its progress
 * is below 0.75 and the mob has a target. The breath warning is created once and then moved with
 * follow on later ticks, while the lunge warning keeps its start. Either warning is cancelled as
 * soon as its condition stops holding.
 */
package dev.gardavio.tactics.compat;

import com.alexander.mutantmore.advanced_animation_utils.animation_utils.animation_trackers.EntityAdvancedAnimation;
import com.alexander.mutantmore.entities.MutantWitherSkeleton;
import com.alexander.mutantmore.util.PositionUtils;

import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.presentation.SkillTelegraphs;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public final class MutantNativeWarnings {
    public static void tick(Mob entity) {
        if (!(entity instanceof MutantWitherSkeleton mob) || !ArmyRules.isControlledMutant(mob)) {
            return;
        }
        EntityAdvancedAnimation breath = mob.getAnimation("wither_breath");
        if (breath.isPlaying() && breath.progress() < 1.0F) {
            // PositionUtils offsets the point by 8 plus the mob's m_20205_ value along that axis,
            // rotated by f_20883_; the same shifted point is used for begin and follow.
            Vec3 center = PositionUtils.getOffsetPos(mob, 0, 0, 8.0F + mob.m_20205_(), 0, mob.f_20883_);
            if (SkillTelegraphs.get(mob, "native_breath") == null) {
                // Remaining progress becomes ticks at 20 per unit, at least 1: progress 0.4 gives
                // round(0.6 × 20) = 12 ticks.
                SkillTelegraphs.begin(mob, "native_breath", SkillTelegraphs.Shape.LINE,
                        center.m_82520_(-8.0, 0.0, 0.0), 16, 0, 8.0, 0.0,
                        Math.max(1, Math.round((1.0F - breath.progress()) * 20.0F)), SkillTelegraphs.WITHER, false);
            } else SkillTelegraphs.follow(mob, "native_breath", center.m_82520_(-8.0, 0.0, 0.0));
        } else if (SkillTelegraphs.get(mob, "native_breath") != null) {
            SkillTelegraphs.cancel(mob, "native_breath");
        }
        EntityAdvancedAnimation lunge = mob.getAnimation("lunge");
        // Duration is round((0.75 − progress) × 20), so progress 0.25 gives 10 ticks; length is
        // the distance plus 2, capped at 32.
        if (lunge.isPlaying() && lunge.progress() < 0.75F && mob.m_5448_() != null) {
            Vec3 direction = mob.m_5448_().m_20182_().m_82546_(mob.m_20182_());
            if (SkillTelegraphs.get(mob, "native_lunge") == null) {
                SkillTelegraphs.begin(mob, "native_lunge", SkillTelegraphs.Shape.LINE, mob.m_20182_(),
                        Math.min(32.0, direction.m_165924_() + 2.0), 0, mob.m_20205_() / 2.0F + 0.5, Math.atan2(direction.f_82481_, direction.f_82479_),
                        Math.max(1, Math.round((0.75F - lunge.progress()) * 20.0F)), SkillTelegraphs.DANGER, false);
            }
        } else if (SkillTelegraphs.get(mob, "native_lunge") != null) SkillTelegraphs.cancel(mob, "native_lunge");
    }
    private MutantNativeWarnings() {}
}
