/*
 * Runs a leader's timed skills on the server. On every tenth tick, tick first resolves any soul
 * strike or area skill whose stored resolve tick has passed, then queues new casts whose cooldowns
 * allow. A queued area skill draws a telegraph disc and stores its end tick under
 * zltAreaResolve_<key>; resolveAreaSkills later applies rally, curse or wave at that zone's
 * center. Cooldowns, resolve ticks and strike coordinates all live in the leader's persistent
 * data, which is the state queueing and resolving share. Cursed hostile mobs carry a source id and
 * expiry tick that tickCurse reads to deal repeated piercing damage.
 */
package dev.gardavio.tactics.ai;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.combat.AdvancedDamage;
import dev.gardavio.tactics.combat.ArmyEffects;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.compat.BossCompat;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.presentation.SkillTelegraphs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class CommanderSkills {
    public static void tick(ZombieLeaderEntity leader) {
        // Skills are checked only on a server level, while the leader passes m_6084_, with skills
        // enabled, and on ticks where f_19797_ is a multiple of 10, so pending resolve ticks are
        // also only checked then.
        if (!(leader.m_9236_() instanceof ServerLevel level)
                || !leader.m_6084_()
                || !TacticsConfig.ENABLE_COMMANDER_SKILLS.get()
                || leader.f_19797_ % 10 != 0) return;
        // Resolution runs before the duel check, so strikes and area skills already queued still
        // land while new casts are blocked.
        resolveSoulStrike(leader);
        resolveAreaSkills(leader);
        // Once a duel has started, new skills are cast only while it is active and no combo is
        // committed.
        if (CommanderDuel.hasStarted(leader)
                && (!CommanderDuel.active(leader) || CommanderCombos.isCommitted(leader))) return;

        long now = level.m_46467_();
        CompoundTag state = leader.getPersistentData();
        List<Mob> troops = ArmyRules.livingMembers(leader);
        List<LivingEntity> enemies = enemies(leader, TacticsConfig.SKILL_RADIUS.get());
        // Rally needs troops plus either enemies in range or a troop whose m_21223_ is below its
        // m_21233_; it is the only skill cast with no enemies, since the rest follow the early
        // return below.
        if (!troops.isEmpty()
                && (!enemies.isEmpty() || troops.stream().anyMatch(troop -> troop.m_21223_() < troop.m_21233_()))
                && ready(state, "Support", now)) {
            queueArea(leader, "rally", TacticsConfig.SKILL_RADIUS.get(), true);
            // The cooldown counts from the moment of queueing, not from when the telegraph
            // resolves.
            state.m_128356_("zltSkillSupport", now + TacticsConfig.SUPPORT_COOLDOWN.get());
        }
        if (enemies.isEmpty()) return;
        if (ready(state, "Curse", now)) {
            queueArea(leader, "curse", TacticsConfig.SKILL_RADIUS.get(), false);
            state.m_128356_("zltSkillCurse", now + TacticsConfig.CURSE_COOLDOWN.get());
        }
        if (ready(state, "Wave", now)
                && enemies.stream().anyMatch(entity -> leader.m_20280_(entity) <= 100)) {
            queueArea(leader, "wave", Math.min(10.0, TacticsConfig.SKILL_RADIUS.get()), false);
            state.m_128356_("zltSkillWave", now + TacticsConfig.SHOCKWAVE_COOLDOWN.get());
        }
        if (ready(state, "Strike", now)) {
            // orElseThrow cannot throw here because the empty case returned above.
            LivingEntity target = enemies.stream()
                    .min(Comparator.comparingDouble(leader::m_20280_))
                    .orElseThrow();
            // The target's position is saved now, so 20 ticks later the strike lands where the
            // target stood, not where it has moved.
            state.m_128347_("zltStrikeX", target.m_20185_());
            state.m_128347_("zltStrikeY", target.m_20186_());
            state.m_128347_("zltStrikeZ", target.m_20189_());
            state.m_128356_("zltStrikeResolve", now + 20L);
            state.m_128356_("zltSkillStrike", now + TacticsConfig.STRIKE_COOLDOWN.get());
            SkillTelegraphs.disc(leader, "soul_strike", target.m_20182_(), 2.5, 20, 0x38ced0, false);
            level.m_8767_(ParticleTypes.f_123746_, target.m_20185_(), target.m_20186_() + 0.2,
                    target.m_20189_(), 30, 1.0, 0.1, 1.0, 0.02);
            level.m_5594_(null, leader.m_20183_(), SoundEvents.f_11867_, SoundSource.HOSTILE, 0.7F, 0.8F);
        }
    }

    private static void queueArea(ZombieLeaderEntity leader, String key, double radius, boolean support) {
        // The resolve tick comes from the telegraph's end() rather than a fixed delay, and is
        // stored per key so rally, curse and wave can be pending at once.
        long resolve = SkillTelegraphs.disc(leader, key, leader.m_20182_(), radius,
                20, support ? 0x65e6aa : 0xd94b51, support).end();
        leader.getPersistentData().m_128356_("zltAreaResolve_" + key, resolve);
        leader.m_5496_(SoundEvents.f_11867_, 0.5F, support ? 1.2F : 0.7F);
    }

    private static void resolveAreaSkills(ZombieLeaderEntity leader) {
        for (String key : List.of("rally", "curse", "wave")) {
            String timer = "zltAreaResolve_" + key;
            CompoundTag state = leader.getPersistentData();
            // A key is skipped while its timer is absent or the current tick is still before it.
            if (!state.m_128441_(timer) || leader.m_9236_().m_46467_() < state.m_128454_(timer)) continue;
            // The timer is removed before the zone lookup, so a skill whose zone is gone is
            // dropped rather than retried.
            state.m_128473_(timer);
            SkillTelegraphs.Zone zone = SkillTelegraphs.get(leader, key);
            if (zone == null) continue;
            switch (key) {
                case "rally" -> rallyAt(leader, zone.center());
                case "curse" -> suppressAt(leader, zone.center());
                case "wave" -> shockwaveAt(leader, zone.center());
            }
        }
    }

    private static boolean ready(CompoundTag state, String skill, long now) {
        // An unset timer is treated as 0 here, as in resolveSoulStrike, so a leader with no stored
        // tick can cast at once.
        return now >= state.m_128454_("zltSkill" + skill);
    }

    private static List<LivingEntity> enemies(ZombieLeaderEntity leader, double radius) {
        return enemiesAt(leader, leader.m_20182_(), radius);
    }

    private static List<LivingEntity> enemiesAt(ZombieLeaderEntity leader, Vec3 point, double radius) {
        // The box spans radius sideways and 4 up and down around point; the filter then keeps only
        // skill targets within radius squared of point that pass the leader's m_142582_ check.
        return leader.m_9236_().m_6443_(LivingEntity.class,
                new AABB(point, point).m_82377_(radius, 4.0, radius),
                entity -> ArmyRules.skillTarget(leader, entity)
                        && entity.m_20182_().m_82546_(point).m_165925_() <= radius * radius
                        && leader.m_142582_(entity));
    }

    /**
     * Rallies at the leader's own position at once, with no telegraph or cooldown, and returns the
     * number of troops affected.
     */
    public static int rally(ZombieLeaderEntity leader) {
        return rallyAt(leader, leader.m_20182_());
    }

    private static int rallyAt(ZombieLeaderEntity leader, Vec3 point) {
        int count = 0;
        double range = TacticsConfig.SKILL_RADIUS.get();
        for (Mob troop : ArmyRules.livingMembers(leader)) {
            // Troops beyond SKILL_RADIUS, or more than 4 above or below point, are skipped.
            if (troop.m_20182_().m_82546_(point).m_165925_() > range * range
                    || Math.abs(troop.m_20186_() - point.f_82480_) > 4.0) continue;
            // Heals a fifth of m_21233_; with a value of 20 that is 4.
            troop.m_5634_(troop.m_21233_() * 0.2F);
            troop.m_20095_();
            // A copy is iterated because effects are removed inside the loop; only effects failing
            // m_19486_ are removed.
            for (MobEffectInstance active : new ArrayList<>(troop.m_21220_())) {
                if (!active.m_19544_().m_19486_()) troop.m_21195_(active.m_19544_());
            }
            applyRallyEffects(troop, 160);
            count++;
        }
        // Particles and sound play only if at least one troop was rallied.
        if (count > 0 && leader.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123748_, leader.m_20185_(), leader.m_20186_() + 1.0,
                    leader.m_20189_(), 35, 2.0, 1.0, 2.0, 0.01);
            level.m_5594_(null, leader.m_20183_(), SoundEvents.f_12355_.m_203334_(),
                    SoundSource.HOSTILE, 0.35F, 1.2F);
        }
        return count;
    }

    public static void permanentRally(LivingEntity troop) {
        // Integer.MAX_VALUE as duration gives the same effects as a rally with no practical end.
        applyRallyEffects(troop, Integer.MAX_VALUE);
    }

    private static void applyRallyEffects(LivingEntity troop, int duration) {
        troop.m_7292_(new MobEffectInstance(MobEffects.f_19600_, duration, 4, true, false));
        troop.m_7292_(new MobEffectInstance(MobEffects.f_19606_, duration, 2, true, false));
        troop.m_7292_(new MobEffectInstance(MobEffects.f_19596_, duration, 2, true, false));
        troop.m_7292_(new MobEffectInstance(MobEffects.f_19598_, duration, 1, true, false));
        troop.m_7292_(new MobEffectInstance(MobEffects.f_19607_, duration, 0, true, false));
        troop.m_7292_(new MobEffectInstance(MobEffects.f_19617_, duration, 3, true, false));
    }

    public static int suppress(ZombieLeaderEntity leader) {
        return suppressAt(leader, leader.m_20182_());
    }

    private static int suppressAt(ZombieLeaderEntity leader, Vec3 point) {
        // Every target gets the same effects through ArmyEffects.apply plus one BossCompat debuff;
        // the return value is the number of targets hit.
        List<LivingEntity> targets = enemiesAt(leader, point, TacticsConfig.SKILL_RADIUS.get());
        for (LivingEntity target : targets) {
            ArmyEffects.apply(leader, target, new MobEffectInstance(MobEffects.f_19597_, 160, 1));
            ArmyEffects.apply(leader, target, new MobEffectInstance(MobEffects.f_19613_, 160, 2));
            ArmyEffects.apply(leader, target, new MobEffectInstance(MobEffects.f_19599_, 160, 2));
            ArmyEffects.apply(leader, target, new MobEffectInstance(MobEffects.f_19619_, 160, 0));
            ArmyEffects.apply(leader, target, new MobEffectInstance(MobEffects.f_19615_, 100, 1));
            BossCompat.randomDebuff(leader, target);
            // Only hostile mobs are marked with a curse that ends 100 ticks from now, which
            // tickCurse later reads.
            if (ArmyRules.hostileMob(leader, target)) {
                target.getPersistentData().m_128362_("zltCurseSource", leader.m_20148_());
                target.getPersistentData().m_128356_("zltCurseUntil", leader.m_9236_().m_46467_() + 100);
            }
        }
        return targets.size();
    }

    public static int shockwave(ZombieLeaderEntity leader) {
        return shockwaveAt(leader, leader.m_20182_());
    }

    private static int shockwaveAt(ZombieLeaderEntity leader, Vec3 point) {
        List<LivingEntity> targets = enemiesAt(leader, point,
                Math.min(10.0, TacticsConfig.SKILL_RADIUS.get()));
        for (LivingEntity target : targets) {
            // Knockback follows only when skillDamage reports that the hit went through.
            if (skillDamage(leader, target, TacticsConfig.SHOCKWAVE_DAMAGE.get().floatValue())) {
                target.m_147240_(1.2, point.f_82479_ - target.m_20185_(),
                        point.f_82481_ - target.m_20189_());
            }
        }
        // Effects play at the leader's position even when the wave resolved at a distant zone
        // center or hit nothing.
        if (leader.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123813_, leader.m_20185_(), leader.m_20186_() + 0.2,
                    leader.m_20189_(), 12, 4.0, 0.1, 4.0, 0.0);
            level.m_5594_(null, leader.m_20183_(), SoundEvents.f_11913_,
                    SoundSource.HOSTILE, 0.5F, 0.8F);
        }
        return targets.size();
    }

    private static void resolveSoulStrike(ZombieLeaderEntity leader) {
        CompoundTag state = leader.getPersistentData();
        long resolve = state.m_128454_("zltStrikeResolve");
        // A resolve tick of 0 means no strike is pending.
        if (resolve == 0 || leader.m_9236_().m_46467_() < resolve) return;
        // The key is cleared before damage, so each queued strike resolves once.
        state.m_128473_("zltStrikeResolve");
        double x = state.m_128459_("zltStrikeX");
        double y = state.m_128459_("zltStrikeY");
        double z = state.m_128459_("zltStrikeZ");
        // The box reaches 2.5 sideways, 1 below and 4 above the saved point; 6.25 is 2.5 squared,
        // trimming the box to the strike radius.
        for (LivingEntity target : leader.m_9236_().m_6443_(LivingEntity.class,
                new AABB(x - 2.5, y - 1, z - 2.5, x + 2.5, y + 4, z + 2.5),
                entity -> ArmyRules.skillTarget(leader, entity)
                        && entity.m_20182_().m_82546_(new Vec3(x, y, z)).m_165925_() <= 6.25
                        && leader.m_142582_(entity))) {
            skillDamage(leader, target, TacticsConfig.STRIKE_DAMAGE.get().floatValue());
        }
        ((ServerLevel) leader.m_9236_()).m_8767_(ParticleTypes.f_123745_, x, y + 1, z,
                50, 1.5, 2.0, 1.5, 0.04);
    }

    /**
     * Damages a valid skill target as the leader; hostile mobs take piercing damage.
     */
    public static boolean skillDamage(ZombieLeaderEntity leader, LivingEntity target, float amount) {
        // Returns false for a non-target, otherwise the result of the damage call, which
        // shockwaveAt uses to decide on knockback.
        if (!ArmyRules.skillTarget(leader, target)) return false;
        if (ArmyRules.hostileMob(leader, target)) {
            return AdvancedDamage.pierceHostile(leader, target,
                    leader.m_269291_().m_269333_(leader), amount);
        }
        return target.m_6469_(leader.m_269291_().m_269333_(leader), amount);
    }

    public static void tickCurse(LivingEntity target) {
        // Curses are checked every 20 ticks of the target's f_19797_; with the 100-tick curse from
        // suppressAt that is at most five hits of 2 damage.
        if (!(target.m_9236_() instanceof ServerLevel level) || target.f_19797_ % 20 != 0) return;
        CompoundTag data = target.getPersistentData();
        if (!data.m_128403_("zltCurseSource")) return;
        // An expired curse has both keys removed so later calls return early.
        if (level.m_46467_() >= data.m_128454_("zltCurseUntil")) {
            data.m_128473_("zltCurseSource");
            data.m_128473_("zltCurseUntil");
            return;
        }
        // Damage is dealt only while the source leader can still be found, passes m_6084_ and
        // still counts the target as hostile.
        if (level.m_8791_(data.m_128342_("zltCurseSource")) instanceof ZombieLeaderEntity leader
                && leader.m_6084_() && ArmyRules.hostileMob(leader, target)) {
            AdvancedDamage.pierceHostile(leader, target,
                    leader.m_269291_().m_269333_(leader), 2.0F);
        }
    }

    private CommanderSkills() {}
}
