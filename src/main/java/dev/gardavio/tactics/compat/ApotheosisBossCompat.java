/*
 * Turns mobs into Apotheosis bosses of a rarity tier, rolls affixed drops for them and runs a
 * timed curse skill for controlled mutants. enhance stores the applied tier in the mob's
 * persistent data under TIER, and addReward and affixWeapon read it back, getting no rarity unless
 * it names a known tier. The curse is a per-mob state machine in persistent data: CURSE_READY
 * holds the earliest tick for a new cast, and CURSE_TARGET with CURSE_RESOLVE mark a pending cast
 * that randomDebuff resolves. Loot rolls run inside ApotheosisLootSupport's begin/end scope.
 */
package dev.gardavio.tactics.compat;

import dev.shadowsoffire.apotheosis.adventure.affix.AffixHelper;
import dev.shadowsoffire.apotheosis.adventure.boss.ApothBoss;
import dev.shadowsoffire.apotheosis.adventure.boss.BossRegistry;
import dev.shadowsoffire.apotheosis.adventure.loot.LootController;
import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;
import dev.shadowsoffire.apotheosis.adventure.loot.RarityRegistry;
import dev.gardavio.tactics.GardaVioTactics;
import dev.gardavio.tactics.combat.ArmyEffects;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.presentation.SkillTelegraphs;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class ApotheosisBossCompat {
    private static final String TIER = "zltApothTier";
    private static final String CURSE_TARGET = "zltApothCurseTarget";
    private static final String CURSE_RESOLVE = "zltApothCurseResolve";
    private static final String CURSE_READY = "zltApothCurseAt";
    /**
     * Base items for boss rewards; one is picked uniformly per drop.
     */
    private static final List<Item> REWARDS = List.of(
            Items.f_42393_, Items.f_42396_, Items.f_42481_,
            Items.f_42480_, Items.f_42483_, Items.f_42411_);

    public static boolean available() {
        return ModList.get().isLoaded("apotheosis");
    }

    public static String desiredTier() {
        return ModList.get().isLoaded("ancientreforging") ? "ancient" : "mythic";
    }

    public static String desiredTier(Mob mob) {
        // Super mutants always get mythic, even when ancientreforging would make the default
        // ancient.
        return SuperMutants.isSuper(mob) ? "mythic" : desiredTier();
    }

    public static void enhance(Mob mob) {
        if (!(mob.m_9236_() instanceof ServerLevel) || !available()) {
            return;
        }
        String tier = desiredTier(mob);
        // A mob already tagged with this tier is skipped, so repeated calls never re-roll it.
        if (tier.equals(mob.getPersistentData().m_128461_(TIER))) {
            return;
        }
        if (mob.getPersistentData().m_128471_("apoth.boss")
                && mob.getPersistentData().m_128461_("apoth.rarity").equals("apotheosis:" + tier)) {
            // Already an Apotheosis boss of this rarity; only record the tier.
            mob.getPersistentData().m_128359_(TIER, tier);
            return;
        }

        LootRarity rarity = rarity(tier);
        // The template is ancientreforging's the_end/enderman for ancient and apotheosis's
        // the_end/evoker for mythic; only its initBoss is applied to this mob.
        ApothBoss template = BossRegistry.INSTANCE.getValue(new ResourceLocation(
                tier.equals("ancient") ? "ancientreforging" : "apotheosis",
                tier.equals("ancient") ? "the_end/enderman" : "the_end/evoker"));
        // A missing rarity or template leaves the mob untagged, so a later call can retry.
        if (rarity == null || template == null) {
            return;
        }

        // The previous scope state is saved so the finally block restores it even for nested
        // rolls.
        boolean previousLoot = ApotheosisLootSupport.begin();
        try {
            // The active loot scope lets rules with no available affixes be skipped.
            template.initBoss(mob.m_217043_(), mob, template.getQuality(), rarity);
            // The tag is written only after initBoss returns, so a thrown failure leaves the mob
            // untagged and retried later.
            mob.getPersistentData().m_128359_(TIER, tier);
            if (ArmyRules.isControlledMutant(mob) && MutantAllies.isWither(mob)) {
                MutantAllies.equipWither(mob);
                // Affix the wither's equipment and keep it from dropping.
                for (EquipmentSlot slot : EquipmentSlot.values()) {
                    ItemStack stack = mob.m_6844_(slot);
                    if (!stack.m_41619_()) {
                        // Each non-empty equipment stack is replaced by an affixed copy at the
                        // boss rarity.
                        mob.m_8061_(slot, LootController.createLootItem(stack, rarity, mob.m_217043_()));
                    }
                    mob.m_21409_(slot, 0.0F);
                }
            }
        } catch (RuntimeException exception) {
            // Runtime failures are only logged; the finally block still closes the loot scope.
            GardaVioTactics.LOGGER.warn("Could not initialize {} Apotheosis boss for {}",
                    tier, mob.m_6095_(), exception);
        } finally {
            ApotheosisLootSupport.end(previousLoot);
        }
    }

    public static void addReward(Mob mob, Collection<ItemEntity> drops) {
        if (!available() || !(mob.m_9236_() instanceof ServerLevel)) {
            return;
        }
        String tier = mob.getPersistentData().m_128461_(TIER);
        LootRarity rarity = rarity(tier);
        // An untagged mob or an unknown tier gives no rarity and so no reward.
        if (rarity == null) {
            return;
        }
        try {
            // Index is drawn from 0 up to the list size minus one, so with six items one of
            // indexes 0 to 5.
            Item item = REWARDS.get(mob.m_217043_().m_188503_(REWARDS.size()));
            ItemStack reward = ApotheosisLootSupport.create(new ItemStack(item), rarity, mob.m_217043_());
            if (!reward.m_41619_()) {
                // The reward spawns at the mob's position and is added to the caller's drop
                // collection; an empty roll adds nothing.
                drops.add(new ItemEntity(mob.m_9236_(), mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), reward));
            }
        } catch (RuntimeException exception) {
            GardaVioTactics.LOGGER.warn("Could not generate {} Apotheosis boss reward", tier, exception);
        }
    }

    public static boolean hasAffixes(ItemStack stack) {
        return !stack.m_41619_() && AffixHelper.hasAffixes(stack);
    }

    public static ItemStack affixWeapon(Mob mob, ItemStack stack) {
        // Does not check available(); an untagged mob has no rarity and gets its stack back
        // unchanged.
        LootRarity rarity = rarity(mob.getPersistentData().m_128461_(TIER));
        if (rarity == null || stack.m_41619_()) {
            return stack;
        }
        return ApotheosisLootSupport.create(stack, rarity, mob.m_217043_());
    }

    public static boolean randomDebuff(LivingEntity caster, LivingEntity target) {
        if (!available() || !caster.m_6084_() || !target.m_6084_()
                || ArmyRules.protectedTarget(caster, target)) {
            return false;
        }
        // Rebuilt on every call: harmful effects registered under the apotheosis, attributeslib or
        // ancientreforging namespaces.
        List<MobEffect> effects = ForgeRegistries.MOB_EFFECTS.getValues().stream()
                .filter(effect -> {
                    ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect);
                    return id != null
                            && (id.m_135827_().equals("apotheosis")
                            || id.m_135827_().equals("attributeslib")
                            || id.m_135827_().equals("ancientreforging"))
                            && effect.m_19483_() == MobEffectCategory.HARMFUL;
                }).toList();
        if (effects.isEmpty()) {
            return false;
        }
        MobEffect effect = effects.get(caster.m_217043_().m_188503_(effects.size()));
        // A mob caster uses its own tier, so a super mutant casts at mythic strength even when the
        // default is ancient.
        boolean ancient = (caster instanceof Mob mob ? desiredTier(mob) : desiredTier()).equals("ancient");
        try {
            // Ancient casts apply 200 ticks at amplifier 2; mythic casts apply 140 ticks at
            // amplifier 1.
            return ArmyEffects.apply(caster, target, new MobEffectInstance(effect,
                    ancient ? 200 : 140, ancient ? 2 : 1));
        } catch (RuntimeException exception) {
            GardaVioTactics.LOGGER.warn("Could not apply boss skill debuff {}",
                    ForgeRegistries.MOB_EFFECTS.getKey(effect), exception);
            return false;
        }
    }

    public static void tickMutantSkill(Mob mutant) {
        // Skipped off the server, when m_21525_ is true, or for mutants this mod does not control.
        if (!available() || !(mutant.m_9236_() instanceof ServerLevel level)
                || mutant.m_21525_() || !ArmyRules.isControlledMutant(mutant)) {
            return;
        }
        CompoundTag data = mutant.getPersistentData();
        long now = level.m_46467_();
        if (data.m_128403_(CURSE_TARGET)) {
            // Before the resolve tick the telegraph keeps following the marked entity if it is
            // still loaded, and nothing else happens.
            if (now < data.m_128454_(CURSE_RESOLVE)) {
                Entity marked = level.m_8791_(data.m_128342_(CURSE_TARGET));
                if (marked instanceof LivingEntity living) {
                    SkillTelegraphs.follow(mutant, "affix_curse", living.m_20182_());
                }
                return;
            }
            Entity marked = level.m_8791_(data.m_128342_(CURSE_TARGET));
            // Pending keys are cleared and a 200-tick cooldown set whether or not the debuff
            // lands.
            data.m_128473_(CURSE_TARGET);
            data.m_128473_(CURSE_RESOLVE);
            data.m_128356_(CURSE_READY, now + 200L);
            // Targeting is re-checked at resolve time with the same 324.0 limit and m_142582_ test
            // as at cast time; particles appear only if the debuff applied.
            if (marked instanceof LivingEntity target && ArmyRules.skillTarget(mutant, target)
                    && mutant.m_20280_(target) <= 324.0 && mutant.m_142582_(target)
                    && randomDebuff(mutant, target)) {
                level.m_8767_(ParticleTypes.f_123771_, target.m_20185_(), target.m_20186_() + 1.0,
                        target.m_20189_(), 24, 0.5, 0.7, 0.5, 0.02);
            }
            return;
        }
        // The first tick that finds no cooldown only starts one 100 ticks out, delaying the first
        // cast.
        if (!data.m_128441_(CURSE_READY)) {
            data.m_128356_(CURSE_READY, now + 100L);
            return;
        }
        LivingEntity target = mutant.m_5448_();
        if (now < data.m_128454_(CURSE_READY) || target == null
                || !ArmyRules.skillTarget(mutant, target)
                || mutant.m_20280_(target) > 324.0 || !mutant.m_142582_(target)) {
            return;
        }
        // The target is marked and resolves 20 ticks later, matching the 20-tick telegraph disc
        // drawn below.
        data.m_128362_(CURSE_TARGET, target.m_20148_());
        data.m_128356_(CURSE_RESOLVE, now + 20L);
        SkillTelegraphs.disc(mutant, "affix_curse", target.m_20182_(), 1.2, 20, SkillTelegraphs.WITHER, false);
        level.m_8767_(ParticleTypes.f_123809_, mutant.m_20185_(), mutant.m_20186_() + 1.5,
                mutant.m_20189_(), 28, 0.7, 1.0, 0.7, 0.03);
        level.m_5594_(null, mutant.m_20183_(), SoundEvents.f_11867_,
                SoundSource.HOSTILE, 0.8F, 1.0F);
    }

    private static LootRarity rarity(String tier) {
        // Only mythic and ancient map to a rarity; any other string, including a missing tag,
        // gives null.
        if (!tier.equals("mythic") && !tier.equals("ancient")) {
            return null;
        }
        return RarityRegistry.INSTANCE.getValue(new ResourceLocation("apotheosis", tier));
    }

    private ApotheosisBossCompat() {
    }
}
