/*
 * Runs a two-step support skill for a mutant allied with a leader, on the server only. Three keys
 * in the mutant's persistent data carry state between calls: when it may next act, a marked
 * target's UUID, and when that mark resolves. One call marks and telegraphs a target, and a later
 * call applies the effect once the delay has passed, then starts the cooldown. Zombie-family
 * mutants heal guards, and other families work on the mutant's own target.
 */
package dev.gardavio.tactics.ai;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.combat.ArmyEffects;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.compat.MutantAllies;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.presentation.SkillTelegraphs;

import java.util.Comparator;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class MutantSupport {
	/**
	 * Game time from which a new target may be marked: 100 ticks after first sight, then the
	 * configured cooldown after each resolve.
	 */
	private static final String READY = "zltMutantSupportAt";
	/**
	 * While this UUID is stored, tick takes the resolve path instead of looking for a target.
	 */
	private static final String TARGET = "zltMutantSupportTarget";
	private static final String RESOLVE = "zltMutantSupportResolve";

	public static void tick(Mob mutant, ZombieLeaderEntity leader) {
		if (!(mutant.m_9236_() instanceof ServerLevel level)
				|| !TacticsConfig.ENABLE_MUTANT_COOPERATION.get()
				|| mutant.m_21525_()
				|| !leader.m_6084_()) {
			return;
		}
		var family = MutantAllies.familyOf(mutant);
		if (family == null || family == MutantAllies.Family.WITHER) {
			return;
		}
		CompoundTag tag = mutant.getPersistentData();
		long time = level.m_46467_();
		// A marked target is resolved once the telegraph delay has passed.
		if (tag.m_128403_(TARGET)) {
			// Until resolve time the telegraph follows the marked target, if it is still a living
			// entity in this level, and nothing else happens.
			if (time < tag.m_128454_(RESOLVE)) {
				Entity resolved = level.m_8791_(tag.m_128342_(TARGET));
				if (resolved instanceof LivingEntity living) {
					SkillTelegraphs.follow(mutant, "mutant_support", living.m_20182_());
				}
				return;
			}
			var targetId = tag.m_128342_(TARGET);
			var target = level.m_8791_(targetId);
			// Keys are cleared and the cooldown set before any check, so a target that died or
			// moved away still costs the cooldown; resolving at 1000 with a cooldown of 200 allows
			// the next mark at 1200.
			tag.m_128473_(TARGET);
			tag.m_128473_(RESOLVE);
			tag.m_128356_(READY, time + TacticsConfig.MUTANT_SUPPORT_COOLDOWN.get());
			if (family == MutantAllies.Family.ZOMBIE && target instanceof ArmyZombieEntity guard) {
				// Range is checked again at resolve time, as squared distance (18 blocks is 324),
				// so a guard that wandered off gets nothing.
				if (guard.m_6084_() && guard.m_7307_(leader) && mutant.m_20280_(guard) <= 18.0 * 18.0) {
					// Heals 15% of the guard's maximum health, for example 6 of 40.
					guard.m_5634_(guard.m_21233_() * 0.15F);
					guard.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 160, 1));
					guard.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 160, 1));
					level.m_8767_(ParticleTypes.f_123748_, guard.m_20185_(), guard.m_20186_() + 1.5, guard.m_20189_(), 24, 0.6, 0.7, 0.6, 0.02);
				}
			} else if (family == MutantAllies.Family.SKELETON && target instanceof LivingEntity enemy) {
				if (ArmyRules.skillTarget(leader, enemy) && mutant.m_20280_(enemy) <= 24.0 * 24.0 && mutant.m_142582_(enemy)) {
					ArmyEffects.apply(mutant, enemy, new MobEffectInstance(MobEffects.f_19597_, 120, 2));
					ArmyEffects.apply(mutant, enemy, new MobEffectInstance(MobEffects.f_19613_, 120, 1));
					ArmyEffects.apply(mutant, enemy, new MobEffectInstance(MobEffects.f_19619_, 120, 0));
					level.m_8767_(ParticleTypes.f_123797_, enemy.m_20185_(), enemy.m_20186_() + 1.5, enemy.m_20189_(), 24, 0.6, 0.7, 0.6, 0.02);
				}
			}
			return;
		}
		// First call only starts a 100-tick delay, so a newly seen mutant never acts at once.
		if (!tag.m_128441_(READY)) {
			tag.m_128356_(READY, time + 100);
			return;
		}
		if (time < tag.m_128454_(READY)) {
			return;
		}
		LivingEntity target = null;
		if (family == MutantAllies.Family.ZOMBIE) {
			// Picks the guard within range with the lowest health fraction: of guards at 10 of 20
			// (0.5) and 30 of 40 (0.75), the first wins.
			target = ArmyRules.livingGuards(leader).stream()
					.filter(guard -> mutant.m_20280_(guard) <= 18.0 * 18.0)
					.min(Comparator.comparingDouble(guard -> guard.m_21223_() / guard.m_21233_()))
					.orElse(null);
			// Ready time is left as it is, so the search repeats on the next call.
			if (target == null || target.m_21223_() >= target.m_21233_()) {
				return;
			}
		} else {
			// Non-zombie families use the mutant's current target, which must pass the leader's
			// skill-target rule and be within 24 blocks (squared 576).
			target = mutant.m_5448_();
			if (target == null || !ArmyRules.skillTarget(leader, target)
					|| mutant.m_20280_(target) > 24.0 * 24.0 || !mutant.m_142582_(target)) {
				return;
			}
		}
		tag.m_128362_(TARGET, target.m_20148_());
		// Resolve comes 20 ticks after marking, matching the disc's 20-tick duration.
		tag.m_128356_(RESOLVE, time + 20);
		SkillTelegraphs.disc(mutant, "mutant_support", target.m_20182_(), 1.2, 20,
				family == MutantAllies.Family.ZOMBIE ? 0x65e6aa : 0x38ced0, family == MutantAllies.Family.ZOMBIE);
		String task = family == MutantAllies.Family.ZOMBIE ? "guard" : "suppress";
		TacticalFormations.notifyPlayers(leader, Component.m_237110_("mutant.zombie_legion_tactics.warning." + task, mutant.m_5446_()));
		level.m_8767_(family == MutantAllies.Family.ZOMBIE ? ParticleTypes.f_123750_ : ParticleTypes.f_123809_,
				mutant.m_20185_(), mutant.m_20186_() + 1.5, mutant.m_20189_(), 16, 0.7, 0.8, 0.7, 0.02);
		level.m_5594_(null, mutant.m_20183_(), SoundEvents.f_11867_, SoundSource.HOSTILE, 0.6F, family == MutantAllies.Family.ZOMBIE ? 0.8F : 1.2F);
	}

	private MutantSupport() {
	}
}
