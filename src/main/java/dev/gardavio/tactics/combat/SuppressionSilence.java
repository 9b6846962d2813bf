/*
 * Puts a living target into a timed lockdown recorded in its persistent data. apply stores an
 * expiry time and, for mobs, the earlier no-AI flag, then switches AI off and layers every
 * registered harmful effect. tick re-asserts the lockdown on each call until the expiry passes or
 * the target becomes exempt, and then hands over to clear, which restores the saved flag and
 * removes all three keys. isSilenced and blocksRecovery only read those keys, so they report
 * nothing until apply has run.
 */
package dev.gardavio.tactics.combat;

import dev.gardavio.tactics.GardaVioTactics;
import dev.gardavio.tactics.ai.SuperCommander;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.registries.ForgeRegistries;

/** Advanced Suppression: locks a target down, removes its agency, and blankets it in harmful effects. */
public final class SuppressionSilence {
	private static final String UNTIL = "zltSuppressedUntil";
	private static final String PRIOR_NO_AI = "zltSuppressedPriorNoAi";
	/**
	 * Shared by all calls, so each effect id that throws is warned about once per run rather than
	 * on every suppression.
	 */
	private static final Set<ResourceLocation> FAILED_EFFECTS = new HashSet<>();

	/**
	 * Always false off the server; on the server, true while the current level time is still below
	 * the stored expiry.
	 */
	public static boolean isSilenced(LivingEntity entity) {
		return entity.m_9236_() instanceof ServerLevel level
				&& level.m_46467_() < entity.getPersistentData().m_128454_(UNTIL);
	}

	/**
	 * Locks the target in place and applies every registered harmful effect.
	 */
	public static int apply(LivingEntity attacker, LivingEntity target, int duration, int amplifier) {
		return apply(attacker, target, duration, amplifier, false);
	}

	/** Supreme Silence also blocks recovery abilities while the silence lasts. */
	public static boolean blocksRecovery(LivingEntity target) {
		return isSilenced(target) && target.getPersistentData().m_128471_("zltSupremeSilence");
	}

	/**
	 * Returns how many harmful effects took hold; 0 means the target was refused before any state
	 * changed.
	 */
	public static int apply(LivingEntity attacker, LivingEntity target, int duration, int amplifier,
			boolean supreme) {
		if (!(target.m_9236_() instanceof ServerLevel level) || !target.m_6084_() || target.m_213877_()
				|| AdvancedProtection.immuneToDebuffs(target)
				|| SuperCommander.isSuper(target)
				|| ArmyRules.protectedTarget(attacker, target)) {
			return 0;
		}
		CompoundTag tag = target.getPersistentData();
		// The prior flag is saved only when no silence is active, so a re-apply cannot overwrite
		// it with the forced true set below.
		if (!tag.m_128441_(UNTIL) && target instanceof Mob mob) {
			tag.m_128379_(PRIOR_NO_AI, mob.m_21525_());
		}
		// Keeps the later expiry: stored 1200, now 1000 and duration 100 gives 1100 < 1200, so
		// 1200 stays.
		tag.m_128356_(UNTIL, Math.max(tag.m_128454_(UNTIL), level.m_46467_() + duration));
		if (supreme) {
			tag.m_128379_("zltSupremeSilence", true);
			// Iterates over a copy because removing effects while walking the live collection
			// would change it mid-loop.
			for (MobEffectInstance effect : new ArrayList<>(target.m_21220_())) {
				if (effect.m_19544_().m_19486_()) ArmyEffects.remove(target, effect.m_19544_());
			}
		}
		if (target instanceof Mob mob) {
			mob.m_21557_(true);
			mob.m_21573_().m_26573_();
			mob.m_6710_(null);
		}
		target.m_5810_();
		level.m_8767_(ParticleTypes.f_123771_, target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(),
				24, 0.6, 0.8, 0.6, 0.02);
		int applied = 0;
		for (MobEffect effect : ForgeRegistries.MOB_EFFECTS.getValues()) {
			if (effect.m_19483_() != MobEffectCategory.HARMFUL) continue;
			try {
				int ticks = effect.m_8093_() ? 1 : duration;
				if (ArmyEffects.apply(attacker, target, new MobEffectInstance(effect, ticks, amplifier),
						true)) applied++;
			} catch (RuntimeException exception) {
				ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect);
				if (id != null && FAILED_EFFECTS.add(id)) GardaVioTactics.LOGGER.warn(
						"Could not apply harmful effect {} during Advanced Suppression", id, exception);
			}
		}
		return applied;
	}

	public static void tick(LivingEntity entity) {
		if (!(entity.m_9236_() instanceof ServerLevel level)) return;
		CompoundTag tag = entity.getPersistentData();
		if (!tag.m_128441_(UNTIL)) return;
		// Ends the silence as soon as it expires or the entity gains an exemption, restoring its
		// AI.
		if (level.m_46467_() >= tag.m_128454_(UNTIL)
				|| AdvancedProtection.immuneToDebuffs(entity)
				|| SuperCommander.isSuper(entity)) {
			clear(entity);
			return;
		}
		// Switches AI off again if something re-enabled it during the silence.
		if (entity instanceof Mob mob && !mob.m_21525_()) mob.m_21557_(true);
		if (entity.m_6117_()) entity.m_5810_();
	}

	/**
	 * Does nothing for an entity that was never silenced; the flag is only restored for mobs that
	 * had one saved.
	 */
	public static void clear(LivingEntity entity) {
		CompoundTag tag = entity.getPersistentData();
		if (!tag.m_128441_(UNTIL)) return;
		if (entity instanceof Mob mob && tag.m_128441_(PRIOR_NO_AI)) {
			mob.m_21557_(tag.m_128471_(PRIOR_NO_AI));
		}
		tag.m_128473_(UNTIL);
		tag.m_128473_(PRIOR_NO_AI);
		tag.m_128473_("zltSupremeSilence");
	}

	private SuppressionSilence() {}
}
