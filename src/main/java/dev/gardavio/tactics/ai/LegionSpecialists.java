/*
 * Gives recruited skeleton-type troops a timed special attack driven by keys in their persistent
 * data. tick runs a cycle: wait until NEXT_AT, lock onto the current target with a warning that
 * ends at READY_AT, then act. Wither-origin troops open a short breach window that the next melee
 * hit or shield block consumes. Other troops rely on markArrow tagging an arrow fired inside the
 * shot window, which applyMarkedShot turns into effects on impact. Every path that ends a warning
 * sets NEXT_AT again, so the cycle restarts after a cooldown or a 40-unit retry delay.
 */
package dev.gardavio.tactics.ai;

import dev.gardavio.tactics.combat.ArmyEffects;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionVariantEntity;
import dev.gardavio.tactics.entity.SkeletonFamilies;

import java.util.Locale;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Stray;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

public final class LegionSpecialists {
    public static final String SHOT_KEY = "zltSpecialistShot";
    private static final String ORIGIN_KEY = "zltRecruitOrigin";
    private static final String NEXT_AT = "zltSpecialNextAt";
    private static final String READY_AT = "zltSpecialReadyAt";
    private static final String TARGET_ID = "zltSpecialTarget";
    private static final String BREACH_UNTIL = "zltBreachUntil";
    /**
     * Delays and windows are measured on the level's time counter, the same value tick reads as
     * now.
     */
    private static final int INITIAL_DELAY = 100;
    private static final int SHOT_WINDOW = 80;
    private static final int BREACH_WINDOW = 60;

    public enum Origin {
        SKELETON,
        STRAY,
        WITHER
    }

    /**
     * Records the recruit's source family by enum name and schedules the first special attack
     * INITIAL_DELAY after recruitment.
     */
    public static void setOrigin(LegionVariantEntity troop, Mob source) {
        Origin origin = SkeletonFamilies.isWither(source)
                ? Origin.WITHER
                : source instanceof Stray ? Origin.STRAY : Origin.SKELETON;
        CompoundTag data = troop.getPersistentData();
        data.m_128359_(ORIGIN_KEY, origin.name());
        data.m_128356_(NEXT_AT, troop.m_9236_().m_46467_() + INITIAL_DELAY);
    }

    /**
     * If the stored text is not a valid enum name, valueOf throws and the origin is inferred from
     * the troop's variant kind instead.
     */
    public static Origin origin(LegionVariantEntity troop) {
        String saved = troop.getPersistentData().m_128461_(ORIGIN_KEY);
        try {
            return Origin.valueOf(saved);
        } catch (IllegalArgumentException ignored) {
            return troop.getVariantKind().isWither()
                    ? Origin.WITHER
                    : troop.getVariantKind() == LegionVariantEntity.Kind.STRAY_FROST_ARCHER
                    ? Origin.STRAY
                    : Origin.SKELETON;
        }
    }

    public static void tick(LegionVariantEntity troop) {
        if (!(troop.m_9236_() instanceof ServerLevel level) || troop.m_21525_()) return;
        CompoundTag data = troop.getPersistentData();
        // Switching the feature off drops any pending warning and breach, so no stale state fires
        // when it is switched back on.
        if (!TacticsConfig.ENABLE_SPECIALISTS.get()) {
            clearWarning(data);
            data.m_128473_(BREACH_UNTIL);
            return;
        }

        long now = level.m_46467_();
        // Troops that never went through setOrigin get their first schedule here.
        if (!data.m_128441_(NEXT_AT)) data.m_128356_(NEXT_AT, now + INITIAL_DELAY);
        // An expired breach is removed so the melee and shield hooks see no window.
        if (data.m_128441_(BREACH_UNTIL) && now >= data.m_128454_(BREACH_UNTIL)) data.m_128473_(BREACH_UNTIL);

        LivingEntity target = troop.m_5448_();
        Origin origin = origin(troop);
        // Wither troops charge into melee, so they need a target within 12 blocks. Others need one
        // within 24. Both are compared against squared distance.
        double range = origin == Origin.WITHER ? 12.0D : 24.0D;
        if (target == null || target.m_213877_() || !target.m_6084_()
                || target instanceof Player p && (p.m_7500_() || p.m_5833_())
                || ArmyRules.protectedTarget(troop, target)
                || troop.m_20280_(target) > range * range
                || !troop.m_142582_(target)) {
            // A pending warning that loses its target is cancelled and retried 40 units later, not
            // after the full cooldown.
            if (data.m_128441_(READY_AT)) data.m_128356_(NEXT_AT, now + 40L);
            clearWarning(data);
            return;
        }

        if (data.m_128441_(READY_AT)) {
            // The warning is bound to one target. If the troop switches targets, the attack is
            // abandoned.
            if (!data.m_128403_(TARGET_ID) || !target.m_20148_().equals(data.m_128342_(TARGET_ID))) {
                clearWarning(data);
                data.m_128356_(NEXT_AT, now + 40L);
                return;
            }
            long readyAt = data.m_128454_(READY_AT);
            if (now < readyAt) {
                if (troop.f_19797_ % 5 == 0) showParticles(troop, origin, 4);
                return;
            }
            // The Wither action fires on the first tick at or after readyAt. It starts the
            // cooldown, opens a 60-unit breach, and pushes the troop toward the target at speed
            // 1.5.
            if (origin == Origin.WITHER) {
                clearWarning(data);
                data.m_128356_(NEXT_AT, now + TacticsConfig.SPECIALIST_COOLDOWN.get());
                data.m_128356_(BREACH_UNTIL, now + BREACH_WINDOW);
                troop.m_7292_(new MobEffectInstance(MobEffects.f_19596_, BREACH_WINDOW, 1, true, false));
                troop.m_21573_().m_5624_(target, 1.5D);
                showParticles(troop, origin, 16);
            } else if (now > readyAt + SHOT_WINDOW) {
                clearWarning(data);
                data.m_128356_(NEXT_AT, now + 40L);
            } else if (troop.f_19797_ % 5 == 0) {
                showParticles(troop, origin, 4);
            }
            return;
        }

        // Only a troop with a valid target and an elapsed schedule starts a warning. READY_AT and
        // TARGET_ID together mark the warning state.
        if (now < data.m_128454_(NEXT_AT)) return;
        data.m_128356_(READY_AT, now + TacticsConfig.SPECIALIST_WARNING.get());
        data.m_128362_(TARGET_ID, target.m_20148_());
        showParticles(troop, origin, 18);
        SoundEvent sound = switch (origin) {
            case SKELETON -> SoundEvents.f_12382_;
            case STRAY -> SoundEvents.f_12451_;
            case WITHER -> SoundEvents.f_12559_;
        };
        level.m_5594_(null, troop.m_20183_(), sound, SoundSource.HOSTILE, 1.0F, 0.75F);
        for (ServerPlayer player : level.m_6907_()) {
            // 576 is 24 squared, so players within 24 blocks get the action-bar warning, the same
            // reach as the non-Wither attack range.
            if (troop.m_20280_(player) <= 576.0D) {
                player.m_5661_(Component.m_237110_(
                        "specialist.zombie_legion_tactics." + origin.name().toLowerCase(Locale.ROOT),
                        troop.m_5446_()), true);
            }
        }
    }

    /**
     * Skeleton arrows always carry at least "pressure". Stray arrows are tagged only when they
     * land the special shot. A matching shot inside the window upgrades the mark, ends the warning
     * and starts the full cooldown.
     */
    public static void markArrow(LegionVariantEntity troop, AbstractArrow arrow, LivingEntity target) {
        if (!TacticsConfig.ENABLE_SPECIALISTS.get()) return;
        Origin origin = origin(troop);
        if (origin == Origin.WITHER) return;
        String mark = origin == Origin.SKELETON ? "pressure" : "";
        CompoundTag data = troop.getPersistentData();
        long now = troop.m_9236_().m_46467_();
        if (data.m_128441_(READY_AT) && now >= data.m_128454_(READY_AT)
                && now <= data.m_128454_(READY_AT) + SHOT_WINDOW
                && data.m_128403_(TARGET_ID) && target.m_20148_().equals(data.m_128342_(TARGET_ID))) {
            mark = origin == Origin.STRAY ? "frost" : "pressure_special";
            clearWarning(data);
            data.m_128356_(NEXT_AT, now + TacticsConfig.SPECIALIST_COOLDOWN.get());
        }
        if (!mark.isEmpty()) arrow.getPersistentData().m_128359_(SHOT_KEY, mark);
    }

    /**
     * The arrow's owner must still be a legion troop at impact. The return value reports whether
     * the main effect was applied; for "pressure_special" the extra second effect does not affect
     * it. Unmarked arrows read an absent tag and fall to false.
     */
    public static boolean applyMarkedShot(AbstractArrow arrow, LivingEntity victim) {
        if (!TacticsConfig.ENABLE_SPECIALISTS.get()
                || !(arrow.m_19749_() instanceof LegionVariantEntity attacker)
                || ArmyRules.protectedTarget(attacker, victim)
                || victim instanceof Player p && (p.m_7500_() || p.m_5833_())) return false;
        return switch (arrow.getPersistentData().m_128461_(SHOT_KEY)) {
            case "pressure" -> ArmyEffects.apply(
                    attacker, victim, new MobEffectInstance(MobEffects.f_19613_, 60, 0));
            case "pressure_special" -> {
                boolean applied = ArmyEffects.apply(
                        attacker, victim, new MobEffectInstance(MobEffects.f_19613_, 100, 1));
                ArmyEffects.apply(
                        attacker, victim, new MobEffectInstance(MobEffects.f_19619_, 60, 0));
                yield applied;
            }
            case "frost" -> ArmyEffects.apply(
                    attacker, victim, new MobEffectInstance(MobEffects.f_19597_, 100, 1));
            default -> false;
        };
    }

    /**
     * The breach is single-use: the first melee hit inside the window removes it before applying
     * its effects.
     */
    public static void onMeleeHit(LegionVariantEntity troop, LivingEntity victim) {
        if (ArmyRules.protectedTarget(troop, victim)) return;
        if (!TacticsConfig.ENABLE_SPECIALISTS.get() || origin(troop) != Origin.WITHER) return;
        CompoundTag data = troop.getPersistentData();
        if (data.m_128441_(BREACH_UNTIL)
                && troop.m_9236_().m_46467_() < data.m_128454_(BREACH_UNTIL)) {
            data.m_128473_(BREACH_UNTIL);
            if (victim instanceof Player p && p.m_21254_()) p.m_36384_(true);
            ArmyEffects.apply(troop, victim, new MobEffectInstance(MobEffects.f_19597_, 60, 0));
        }
    }

    /**
     * Same single-use breach as onMeleeHit, but it only applies to a player who passes the
     * m_21254_ check, and it applies no effect.
     */
    public static void onShieldBlock(LegionVariantEntity troop, LivingEntity victim) {
        if (!TacticsConfig.ENABLE_SPECIALISTS.get()
                || origin(troop) != Origin.WITHER
                || !(victim instanceof Player p)
                || !p.m_21254_()
                || ArmyRules.protectedTarget(troop, victim)) {
            return;
        }
        CompoundTag data = troop.getPersistentData();
        if (data.m_128441_(BREACH_UNTIL)
                && troop.m_9236_().m_46467_() < data.m_128454_(BREACH_UNTIL)) {
            data.m_128473_(BREACH_UNTIL);
            p.m_36384_(true);
        }
    }

    /**
     * Leaves NEXT_AT untouched, so every caller sets its own next attempt time.
     */
    private static void clearWarning(CompoundTag data) {
        data.m_128473_(READY_AT);
        data.m_128473_(TARGET_ID);
    }

    /**
     * The cast assumes server-side use; the only callers run inside tick after its ServerLevel
     * check. Particles spawn at 80% of the troop's height.
     */
    private static void showParticles(LegionVariantEntity troop, Origin origin, int count) {
        ServerLevel level = (ServerLevel) troop.m_9236_();
        var type = switch (origin) {
            case SKELETON -> ParticleTypes.f_123797_;
            case STRAY -> ParticleTypes.f_175821_;
            case WITHER -> ParticleTypes.f_123745_;
        };
        level.m_8767_(type, troop.m_20185_(),
                troop.m_20186_() + troop.m_20206_() * 0.8D, troop.m_20189_(),
                count, 0.4D, 0.3D, 0.4D, 0.02D);
    }

    private LegionSpecialists() {
    }
}
