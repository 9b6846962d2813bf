/*
 * Turns the built-in attack animations of two mutant types into SkillTelegraphs line warnings, but
 * only for mutants that ArmyRules reports as controlled. On each tick a warning is started once
 * while the relevant animation is in its windup, and any remaining warning is cancelled as soon as
 * the animation leaves that window. The warning's duration is set from the ticks left until the
 * windup ends.
 */
package dev.gardavio.tactics.compat;

import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.presentation.SkillTelegraphs;

import fuzs.mutantmonsters.world.entity.mutant.MutantSkeleton;
import fuzs.mutantmonsters.world.entity.mutant.MutantZombie;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public final class MutantMonstersWarnings {
    public static void tick(Mob mob) {
        if (!ArmyRules.isControlledMutant(mob)) return;
        if (mob instanceof MutantZombie zombie) {
            // The windup covers animation ticks 0 to 11; the duration passed is the ticks left
            // until 12, at least 1, so a warning started at tick 4 lasts 8 ticks.
            if (zombie.getAnimation() == MutantZombie.SLAM_GROUND_ANIMATION && zombie.getAnimationTick() < 12) {
                if (SkillTelegraphs.get(zombie, "native_slam") == null) {
                    // Without a target, the direction falls back to the mob's own m_20154_ vector
                    // instead of the vector toward the target.
                    Vec3 direction = zombie.m_5448_() == null ? zombie.m_20154_() :
                            zombie.m_5448_().m_20182_().m_82546_(zombie.m_20182_());
                    // The angle is atan2 of the direction's f_82481_ and f_82479_ components; the
                    // other shape arguments are fixed.
                    SkillTelegraphs.begin(zombie, "native_slam", SkillTelegraphs.Shape.LINE,
                            zombie.m_20182_(), 10, 0, 1.5, Math.atan2(direction.f_82481_, direction.f_82479_),
                            Math.max(1, 12 - zombie.getAnimationTick()), SkillTelegraphs.DANGER, false);
                }
            } else if (SkillTelegraphs.get(zombie, "native_slam") != null) SkillTelegraphs.cancel(zombie, "native_slam");
        } else if (mob instanceof MutantSkeleton skeleton) {
            // Multi-shot winds up for 24 ticks and single shot for 26; any other animation yields
            // 0, which disables the warning.
            int shot = skeleton.getAnimation() == MutantSkeleton.MULTI_SHOT_ANIMATION ? 24 :
                    skeleton.getAnimation() == MutantSkeleton.SHOOT_ANIMATION ? 26 : 0;
            if (shot > 0 && skeleton.getAnimationTick() < shot && skeleton.m_5448_() != null) {
                if (SkillTelegraphs.get(skeleton, "native_arrows") == null) {
                    LivingEntity target = skeleton.m_5448_();
                    Vec3 direction = target.m_20182_().m_82546_(skeleton.m_20182_());
                    // Length is the m_165924_ distance plus 3, capped at 32: a target 20 away
                    // gives 23 and one 40 away gives 32; shot == 24 selects the wider 1.8 argument
                    // for multi-shot.
                    SkillTelegraphs.begin(skeleton, "native_arrows", SkillTelegraphs.Shape.LINE,
                            skeleton.m_20182_(), Math.min(32.0, direction.m_165924_() + 3.0), 0, shot == 24 ? 1.8 : 0.6,
                            Math.atan2(direction.f_82481_, direction.f_82479_), Math.max(1, shot - skeleton.getAnimationTick()),
                            SkillTelegraphs.SOUL, false);
                }
            } else if (SkillTelegraphs.get(skeleton, "native_arrows") != null) SkillTelegraphs.cancel(skeleton, "native_arrows");
        }
    }
    private MutantMonstersWarnings() {}
}
