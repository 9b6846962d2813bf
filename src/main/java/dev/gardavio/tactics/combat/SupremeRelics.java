/*
 * Works out which relic pieces an entity counts as wearing, with the heart counting as every piece
 * and the blade, and turns that count into damage factors, periodic buffs, a death prevention,
 * on-hit effects and a forward area strike. Cooldowns are stored as absolute level times in the
 * wearer's persistent data and compared with the current time. tick expects repeated calls and
 * forwards players to SupremeWard first. Silence from SuppressionSilence blocks unleash and,
 * unless the ward protects buffs, also blocks the revival.
 */
package dev.gardavio.tactics.combat;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.compat.SuperMutantRewards;
import dev.gardavio.tactics.enchantment.LegionEnchantments;
import dev.gardavio.tactics.entity.LegionItems;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** The Supreme Commander relic set: four armor pieces and the blade, with their bonuses. */
public final class SupremeRelics {
	public static boolean hasHelm(LivingEntity wearer) {
		return CommanderHeart.equipped(wearer)
				|| wearer.m_6844_(EquipmentSlot.HEAD).m_150930_(LegionItems.SUPREME_COMMANDER_HELM.get());
	}
	public static boolean hasChest(LivingEntity wearer) {
		return CommanderHeart.equipped(wearer)
				|| wearer.m_6844_(EquipmentSlot.CHEST).m_150930_(LegionItems.SUPREME_COMMANDER_CHESTPLATE.get());
	}
	public static boolean hasLeggings(LivingEntity wearer) {
		return CommanderHeart.equipped(wearer)
				|| wearer.m_6844_(EquipmentSlot.LEGS).m_150930_(LegionItems.SUPREME_COMMANDER_LEGGINGS.get());
	}
	public static boolean hasBoots(LivingEntity wearer) {
		return CommanderHeart.equipped(wearer)
				|| wearer.m_6844_(EquipmentSlot.FEET).m_150930_(LegionItems.SUPREME_COMMANDER_BOOTS.get());
	}
	/**
	 * Besides the blade itself, a wither weapon in the same slot also counts as the blade.
	 */
	public static boolean hasBlade(LivingEntity wearer) {
		return CommanderHeart.equipped(wearer)
				|| wearer.m_21205_().m_150930_(LegionItems.SUPREME_COMMANDER_BLADE.get())
				|| SuperMutantRewards.isWitherWeapon(wearer.m_21205_());
	}
	/**
	 * Ranges from 0 to 4, and is always 4 while the heart is equipped.
	 */
	public static int pieces(LivingEntity wearer) {
		return (hasHelm(wearer) ? 1 : 0) + (hasChest(wearer) ? 1 : 0)
				+ (hasLeggings(wearer) ? 1 : 0) + (hasBoots(wearer) ? 1 : 0);
	}

	public static boolean fullSet(LivingEntity wearer) { return pieces(wearer) == 4; }

	/** Supreme Ward only counts pieces worn by players; other wearers count as none. */
	public static int playerWardPieces(LivingEntity wearer) {
		return wearer instanceof Player ? pieces(wearer) : 0;
	}

	/** Damage factor of the Supreme Ward by pieces worn; the full set is further scaled by dimension. */
	public static float playerWardFactor(LivingEntity wearer) {
		// The Heart takes a twentieth of the full-set factor, for example 0.001 × 0.5 = 0.0005
		// outside the two named dimensions.
		if (CommanderHeart.equipped(wearer)) return 0.001F * (wearer.m_9236_().m_46472_()
				== Level.f_46429_ ? 0.25F
				: wearer.m_9236_().m_46472_() == Level.f_46430_ ? 0.01F : 0.5F);
		// Fewer pieces leave more damage through: 2 pieces keep 0.40. A full set outside both
		// named dimensions keeps 0.02 × 0.5 = 0.01. Non-players count 0 pieces and keep 1.
		return switch (playerWardPieces(wearer)) {
			case 1 -> 0.65F;
			case 2 -> 0.40F;
			case 3 -> 0.20F;
			case 4 -> 0.02F * (wearer.m_9236_().m_46472_() == Level.f_46429_ ? 0.25F
					: wearer.m_9236_().m_46472_() == Level.f_46430_ ? 0.01F : 0.5F);
			default -> 1F;
		};
	}

	/**
	 * Scales like the factor table, falling from 0.40 at one piece to 0.10 at four; 1 when there
	 * is no ward.
	 */
	public static float playerWardBudget(LivingEntity wearer) {
		if (CommanderHeart.equipped(wearer)) return 0.01F;
		return switch (playerWardPieces(wearer)) {
			case 1 -> 0.40F;
			case 2 -> 0.30F;
			case 3 -> 0.20F;
			case 4 -> 0.10F;
			default -> 1F;
		};
	}

	/**
	 * Chestplate and full set multiply: 100 damage becomes 100 × 0.85 × 0.8 = 68. Damage that
	 * bypasses defenses, or an opened commander defense, passes through unchanged.
	 */
	public static float reduce(LivingEntity victim, float amount) {
		if (AdvancedDamage.bypassesDefenses(victim) || (victim instanceof ZombieLeaderEntity
				&& AdvancedDamage.opensCommanderDefense(victim))) return amount;
		float blessed = hasChest(victim) ? 0.85F : 1F;
		return amount * blessed * (fullSet(victim) ? 0.8F : 1F);
	}

	public static float reduce(LivingEntity victim, DamageSource source,
			float amount) {
		float reduced = reduce(victim, amount);
		// Only players can reach 4 ward pieces. A source matching both the tag and the type takes
		// both cuts: 68 × 0.15 × 0.34 ≈ 3.47.
		if (playerWardPieces(victim) == 4 && !AdvancedDamage.bypassesDefenses(victim)) {
			if (source.m_269533_(DamageTypeTags.f_268524_)) reduced *= 0.15F;
			if (source.m_276093_(DamageTypes.f_268724_)) reduced *= 0.34F;
		}
		return reduced;
	}

	/**
	 * Self-buffs go through ArmyEffects with SupremeWard deciding whether they are protected.
	 */
	private static void buff(LivingEntity wearer, MobEffect effect,
			int ticks, int amplifier) {
		ArmyEffects.apply(wearer, wearer, new MobEffectInstance(effect, ticks, amplifier, true, false, true),
				SupremeWard.protectsBuffs(wearer));
	}

	public static void tick(LivingEntity wearer) {
		if (!(wearer.m_9236_() instanceof ServerLevel level)) return;
		// The ward is ticked before the alive check, so players get it even when dead.
		if (wearer instanceof Player player) SupremeWard.tick(player);
		if (!wearer.m_6084_()) return;
		int pieces = pieces(wearer);
		// The bonuses below run only when this tick counter is a multiple of 20, and only with at
		// least one piece.
		if (pieces == 0 || wearer.f_19797_ % 20 != 0) return;
		if (hasHelm(wearer)) {
			buff(wearer, MobEffects.f_19611_, 240, 0);
			// Every second pass, each visible enemy that can be harmed inside a box grown by 20
			// gets a 60-tick debuff.
			if (wearer.f_19797_ % 40 == 0) for (LivingEntity target : level.m_6443_(LivingEntity.class,
					wearer.m_20191_().m_82400_(20), entity -> entity instanceof Enemy
					&& AdvancedDamage.canHarm(wearer, entity) && wearer.m_142582_(entity))) {
				ArmyEffects.apply(wearer, target, new MobEffectInstance(MobEffects.f_19619_, 60));
			}
		}
		if (hasChest(wearer)) {
			buff(wearer, MobEffects.f_19607_, 60, 0);
			long now = level.m_46467_();
			CompoundTag tag = wearer.getPersistentData();
			// Gated by its own 300-tick cooldown, independent of the 20-tick cadence; the full set
			// raises the amplifier from 1 to 7.
			if (now >= tag.m_128454_("zltSupremeBarrierAt")) {
				buff(wearer, MobEffects.f_19617_, 300, pieces == 4 ? 7 : 1);
				tag.m_128356_("zltSupremeBarrierAt", now + 300);
			}
		}
		if (hasLeggings(wearer)) buff(wearer, MobEffects.f_19598_, 60, 2);
		if (hasBoots(wearer)) {
			buff(wearer, MobEffects.f_19603_, 60, 1);
			buff(wearer, MobEffects.f_19608_, 60, 0);
		}
		// Set bonuses stack on top of the per-piece buffs: 2 or more pieces, 3 or more pieces,
		// then all 4.
		if (pieces >= 2) buff(wearer, MobEffects.f_19605_, 60, 4);
		if (pieces >= 3) {
			buff(wearer, MobEffects.f_19600_, 60, 3);
			buff(wearer, MobEffects.f_19596_, 60, 1);
		}
		if (pieces == 4) buff(wearer, MobEffects.f_19606_, 60, 3);
	}

	public static boolean preventDeath(LivingEntity wearer) {
		// The heart is checked first and can save the wearer even without a full set or when
		// silenced.
		if (CommanderHeart.preventDeath(wearer)) return true;
		if (!(wearer.m_9236_() instanceof ServerLevel level) || !fullSet(wearer)
				|| AdvancedDamage.bypassesDefenses(wearer)
				|| (SuppressionSilence.blocksRecovery(wearer) && !SupremeWard.protectsBuffs(wearer))) return false;
		CompoundTag tag = wearer.getPersistentData();
		long now = level.m_46467_();
		// A 2400-tick cooldown applies to everyone; a ZombieLeaderEntity additionally gets only
		// one revival ever.
		if (now < tag.m_128454_("zltSupremeRebirthAt") || wearer instanceof ZombieLeaderEntity
				&& tag.m_128471_("zltBossRebirthUsed")) return false;
		tag.m_128356_("zltSupremeRebirthAt", now + 2400);
		if (wearer instanceof ZombieLeaderEntity) tag.m_128379_("zltBossRebirthUsed", true);
		// Players return at 75% of max health and others at 50%, never below 1: a player with 20
		// max health gets 15.
		wearer.m_21153_(Math.max(1F, wearer.m_21233_() * (wearer instanceof Player ? 0.75F : 0.5F)));
		if (wearer instanceof Player) tag.m_128356_("zltSupremeRevivalWardUntil", now + 60);
		// Clearing silence here restores the saved AI flag, so a revived mob can act again.
		VitalityRend.clear(wearer);
		SuppressionSilence.clear(wearer);
		buff(wearer, MobEffects.f_19617_, 100, 3);
		level.m_7605_(wearer, (byte)35);
		level.m_8767_(ParticleTypes.f_123767_, wearer.m_20185_(), wearer.m_20186_() + 1, wearer.m_20189_(),
				40, 0.5, 1, 0.5, 0.1);
		return true;
	}

	/**
	 * Takes the largest of the intrinsic and enchantment multipliers rather than stacking them;
	 * the heart's 50 outranks the blade's 25.
	 */
	public static float attackMultiplier(LivingEntity attacker) {
		int supreme = LegionEnchantments.handLevel(attacker, LegionEnchantments.SUPREME_SHARPNESS.get());
		int advanced = LegionEnchantments.handLevel(attacker, LegionEnchantments.ADVANCED_SHARPNESS.get());
		float intrinsic = CommanderHeart.equipped(attacker) ? 50F
				: SuperMutantRewards.isWitherWeapon(attacker.m_21205_()) ? 20F
				: hasBlade(attacker) ? 25F : 0F;
		return Math.max(intrinsic, Math.max(LegionEnchantments.supremeSharpnessMultiplier(supreme),
				LegionEnchantments.sharpnessMultiplier(advanced)));
	}

	public static float extraFraction(LivingEntity attacker) {
		// Uses the same largest-value rule as attackMultiplier, applied to the piercing fraction.
		float intrinsic = CommanderHeart.equipped(attacker) ? 0.25F : hasBlade(attacker) ? 0.10F : 0F;
		return Math.max(intrinsic, Math.max(LegionEnchantments.supremeSharpnessPiercingFraction(
				LegionEnchantments.handLevel(attacker, LegionEnchantments.SUPREME_SHARPNESS.get())),
				LegionEnchantments.sharpnessPiercingFraction(LegionEnchantments.handLevel(attacker,
				LegionEnchantments.ADVANCED_SHARPNESS.get()))));
	}

	public static boolean supremeAttack(LivingEntity attacker) {
		return hasBlade(attacker) || LegionEnchantments.handLevel(attacker,
				LegionEnchantments.SUPREME_SHARPNESS.get()) > 0;
	}

	/**
	 * Only players holding the blade benefit, and only when the hit dealt positive damage.
	 */
	public static void weaponHit(LivingEntity attacker, LivingEntity victim, float dealt) {
		if (!(attacker instanceof Player player) || !hasBlade(player) || dealt <= 0) return;
		long now = player.m_9236_().m_46467_();
		CompoundTag tag = player.getPersistentData();
		if (now >= tag.m_128454_("zltSupremeLeechAt")) {
			tag.m_128356_("zltSupremeLeechAt", now + 10);
			// Heals the smaller of a max-health share and 4% of the damage: 20 max health, full
			// set and 100 dealt give min(0.8, 4) = 0.8.
			float healing = Math.min(player.m_21233_() * (fullSet(player) ? 0.04F : 0.02F), dealt * 0.04F);
			if (fullSet(player)) SupremeWard.recover(player, healing);
			else player.m_5634_(healing);
		}
		if (victim.m_6084_()) {
			ArmyEffects.apply(player, victim, new MobEffectInstance(MobEffects.f_19613_, 80, 1));
			ArmyEffects.apply(player, victim, new MobEffectInstance(MobEffects.f_19597_, 80, 1));
			if (CommanderHeart.equipped(player) || SuperMutantRewards.isWitherWeapon(player.m_21205_())) {
				ArmyEffects.apply(player, victim, new MobEffectInstance(MobEffects.f_19615_, 200, 4));
			}
		}
	}

	public static boolean unleash(ServerPlayer player) {
		if (!hasBlade(player) || SuppressionSilence.isSilenced(player)) return false;
		long now = player.m_284548_().m_46467_();
		CompoundTag tag = player.getPersistentData();
		if (now < tag.m_128454_("zltSupremeBladeReadyAt")) return false;
		Vec3 forward = player.m_20154_().m_82541_();
		int range = fullSet(player) ? 16 : 12;
		// Picks targets within the range, in line of sight, and with a direction dot product of at
		// least 0.55 (roughly a 56° half-cone in front). They are sorted nearest first and capped
		// at 10 with the full set, 5 without.
		List<LivingEntity> targets = player.m_284548_().m_6443_(LivingEntity.class,
				player.m_20191_().m_82400_(range), entity -> AdvancedDamage.canHarm(player, entity)
				&& player.m_20280_(entity) <= range * range && player.m_142582_(entity)
				&& entity.m_146892_().m_82546_(player.m_146892_()).m_82541_().m_82526_(forward) >= 0.55)
				.stream().sorted(Comparator.comparingDouble(player::m_20280_))
				.limit(fullSet(player) ? 10 : 5).toList();
		// With nobody in front, no cooldown is spent and the caller sees false.
		if (targets.isEmpty()) return false;
		float base = (float)player.m_21133_(Attributes.f_22281_);
		int cooldown = fullSet(player) ? 80 : 160;
		// The stored cooldown and the item cooldown use the same length: 80 ticks with the full
		// set, 160 without.
		tag.m_128356_("zltSupremeBladeReadyAt", now + cooldown);
		player.m_36335_().m_41524_(LegionItems.SUPREME_COMMANDER_BLADE.get(), cooldown);
		for (LivingEntity target : targets) {
			// Example with the blade alone giving a 25 multiplier: base 10 with the full set gives
			// 10 × 25 × 1.5 = 375 per target.
			AdvancedDamage.supremeStrike(player, target, base * attackMultiplier(player)
					* (fullSet(player) ? 1.5F : 1F), base * extraFraction(player), true);
			player.m_284548_().m_8767_(ParticleTypes.f_123745_, target.m_20185_(), target.m_20186_() + 1,
					target.m_20189_(), 15, 0.4, 0.8, 0.4, 0.02);
		}
		player.m_5496_(SoundEvents.f_12317_, 1F, 0.6F);
		// Costs one point of durability per use, however many targets were struck.
		player.m_21205_().m_41622_(1, player, entity -> entity.m_21190_(InteractionHand.MAIN_HAND));
		return true;
	}

	/**
	 * Five relics, each carrying the same two enchantments at levels 7 and 1.
	 */
	public static List<ItemStack> rewards() {
		return List.of(reward(LegionItems.SUPREME_COMMANDER_BLADE.get()),
				reward(LegionItems.SUPREME_COMMANDER_HELM.get()),
				reward(LegionItems.SUPREME_COMMANDER_CHESTPLATE.get()),
				reward(LegionItems.SUPREME_COMMANDER_LEGGINGS.get()),
				reward(LegionItems.SUPREME_COMMANDER_BOOTS.get()));
	}

	private static ItemStack reward(Item item) {
		ItemStack stack = new ItemStack(item);
		stack.m_41663_(Enchantments.f_44986_, 7);
		stack.m_41663_(Enchantments.f_44962_, 1);
		return stack;
	}

	private SupremeRelics() {}
}
