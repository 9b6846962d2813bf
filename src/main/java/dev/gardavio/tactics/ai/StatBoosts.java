/*
 * Adds config-driven attribute bonuses to leaders and army soldiers, and on the first boost raises
 * current health by the gain in maximum health. Each bonus is an addition modifier under a fixed
 * UUID, so a later call replaces a changed amount instead of stacking a copy. Leaders also get
 * toughness, knockback and follow-range bonuses.
 */
package dev.gardavio.tactics.ai;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionVariantEntity;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class StatBoosts {
	private static final String INITIAL_HEALTH_APPLIED = "zltInitialHealthApplied";
	/**
	 * Fixed ids let add find the modifier an earlier call placed on the same entity.
	 */
	private static final UUID HEALTH = UUID.fromString("981878a1-3b5f-4859-a7d0-278db1935ac1");
	private static final UUID DAMAGE = UUID.fromString("981878a1-3b5f-4859-a7d0-278db1935ac2");
	private static final UUID ARMOR = UUID.fromString("981878a1-3b5f-4859-a7d0-278db1935ac3");
	private static final UUID SPEED = UUID.fromString("981878a1-3b5f-4859-a7d0-278db1935ac4");
	private static final UUID TOUGHNESS = UUID.fromString("981878a1-3b5f-4859-a7d0-278db1935ac5");
	private static final UUID KNOCKBACK = UUID.fromString("981878a1-3b5f-4859-a7d0-278db1935ac6");
	private static final UUID ATTACK_KNOCKBACK = UUID.fromString("981878a1-3b5f-4859-a7d0-278db1935ac7");
	private static final UUID FOLLOW = UUID.fromString("981878a1-3b5f-4859-a7d0-278db1935ac8");

	public static void apply(LivingEntity entity) {
		// Legion variants are skipped, as is anything that is neither a leader nor an army zombie.
		if (entity instanceof LegionVariantEntity) {
			return;
		}
		boolean leader = entity instanceof ZombieLeaderEntity;
		if (!leader && !(entity instanceof ArmyZombieEntity)) {
			return;
		}
		// Read before any modifier changes, so the top-up below can measure how much the maximum
		// grew.
		float previousMaximum = entity.m_21233_();
		add(entity, Attributes.f_22276_, HEALTH, "zlt_health",
				leader ? TacticsConfig.LEADER_HEALTH_BONUS.get() : TacticsConfig.SOLDIER_HEALTH_BONUS.get());
		add(entity, Attributes.f_22281_, DAMAGE, "zlt_damage",
				leader ? TacticsConfig.LEADER_DAMAGE_BONUS.get() : TacticsConfig.SOLDIER_DAMAGE_BONUS.get());
		add(entity, Attributes.f_22284_, ARMOR, "zlt_armor",
				leader ? TacticsConfig.LEADER_ARMOR_BONUS.get() : TacticsConfig.SOLDIER_ARMOR_BONUS.get());
		add(entity, Attributes.f_22279_, SPEED, "zlt_speed",
				leader ? TacticsConfig.LEADER_SPEED_BONUS.get() : TacticsConfig.SOLDIER_SPEED_BONUS.get());
		if (leader) {
			add(entity, Attributes.f_22285_, TOUGHNESS, "zlt_toughness", TacticsConfig.LEADER_TOUGHNESS_BONUS.get());
		}
		if (leader) {
			add(entity, Attributes.f_22278_, KNOCKBACK, "zlt_knockback_resistance", TacticsConfig.LEADER_KNOCKBACK_BONUS.get());
			add(entity, Attributes.f_22282_, ATTACK_KNOCKBACK, "zlt_attack_knockback", TacticsConfig.LEADER_ATTACK_KNOCKBACK_BONUS.get());
			add(entity, Attributes.f_22277_, FOLLOW, "zlt_follow_range", TacticsConfig.LEADER_FOLLOW_BONUS.get());
		}
		// Happens at most once per entity, since the flag is set only when the maximum grew: a
		// maximum raised from 20 to 30 with health at 15 gives min(30, 15 + 10) = 25.
		if (!entity.getPersistentData().m_128471_(INITIAL_HEALTH_APPLIED) && entity.m_21233_() > previousMaximum) {
			entity.m_21153_(Math.min(entity.m_21233_(), entity.m_21223_() + entity.m_21233_() - previousMaximum));
			entity.getPersistentData().m_128379_(INITIAL_HEALTH_APPLIED, true);
		}
	}

	/**
	 * A missing attribute is ignored, and a modifier with a different amount is removed.
	 */
	private static void add(LivingEntity entity, Attribute attribute, UUID id, String name, double amount) {
		AttributeInstance instance = entity.m_21051_(attribute);
		if (instance == null) {
			return;
		}
		AttributeModifier current = instance.m_22111_(id);
		if (current != null && current.m_22218_() != amount) {
			instance.m_22120_(id);
			current = null;
		}
		// A new modifier is added only for a positive amount, so zero or less leaves none, and an
		// unchanged one is kept as it is.
		if (amount > 0.0D && current == null) {
			instance.m_22125_(new AttributeModifier(id, name, amount, AttributeModifier.Operation.ADDITION));
		}
	}

	private StatBoosts() {
	}
}
