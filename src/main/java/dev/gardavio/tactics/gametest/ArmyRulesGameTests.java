/*
 * Game tests that check the rules for a zombie army: allies cannot hurt each other, a commander
 * cannot be harmed while a guard lives, neutral and player targets are filtered, and advanced
 * damage, protection, effects, enchantment books, relics, skeletal variants and commander skills
 * behave as expected. Each test builds its scenario in the level the GameTestHelper provides,
 * calls the mod's static rule classes directly, and passes every condition with a failure message
 * to helper.m_246336_. The shared helpers are soldier(), which enlists a troop under a leader, and
 * assertNear(), a float comparison. RejectingMonster refuses damage and effects through its own
 * overrides, and CappedMonster limits each hit. One test changes the global
 * TacticsConfig.VARIANT_SUMMON_CHANCE and restores it in a finally block.
 */
package dev.gardavio.tactics.gametest;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.ai.CommanderDuel;
import dev.gardavio.tactics.ai.CommanderSkills;
import dev.gardavio.tactics.combat.AdvancedDamage;
import dev.gardavio.tactics.combat.AdvancedProtection;
import dev.gardavio.tactics.combat.ArmyEffects;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.combat.CommanderRelics;
import dev.gardavio.tactics.combat.SuppressionSilence;
import dev.gardavio.tactics.compat.SquadBridge;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.enchantment.LegionEnchantments;
import dev.gardavio.tactics.entity.LegionEntities;
import dev.gardavio.tactics.entity.LegionItems;
import dev.gardavio.tactics.entity.LegionVariantEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.ListTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Holds no state. Every test is a static method that takes only the helper, so the tests share
 * nothing except global config and registries.
 */
@GameTestHolder("zombie_legion_tactics")
@PrefixGameTestTemplate(false)
public final class ArmyRulesGameTests {
    /**
     * Gives a leader two enlisted soldiers and tries four ways for an ally to hurt the second one:
     * melee, advanced damage, an arrow impact and a commander skill. Every one of them must be
     * refused.
     */
    @GameTest(m_177046_ = "arena")
    public static void noArmyFriendlyFireMeleeProjectileOrSkill(GameTestHelper helper) {
        ZombieLeaderEntity leader = LegionGameTests.leader(helper);
        ArmyZombieEntity first = soldier(helper, leader);
        ArmyZombieEntity second = soldier(helper, leader);
        float health = second.m_21223_();
        helper.m_246336_(!first.m_7327_(second), "Army melee must not damage another soldier");
        // The strike values are far above the soldier's health. Because assertNear allows only
        // 0.005 of difference, even a partial hit fails the test.
        AdvancedDamage.strike(first, second, 1000.0f, 20.0f);
        assertNear(helper, second.m_21223_(), health, "Advanced damage cannot bypass friendly-fire prevention");

        Arrow arrow = new Arrow(helper.m_177100_(), first);
        // The impact event is built and posted by hand instead of firing the arrow. This checks
        // only the listener's cancel decision, with no movement or tick involved.
        ProjectileImpactEvent impact = new ProjectileImpactEvent(arrow, new EntityHitResult(second));
        // Posting on the Forge bus runs the handlers synchronously, so isCanceled already reflects
        // their decision on the next line.
        MinecraftForge.EVENT_BUS.post(impact);
        helper.m_246336_(impact.isCanceled(), "An allied arrow collision must be canceled");

        // skillDamage returns a boolean, and false is required when the victim is an ally of the
        // leader.
        helper.m_246336_(!CommanderSkills.skillDamage(leader, second, 100.0f), "Skills must not select allies");
        helper.m_177412_();
    }

    /**
     * Checks that the commander keeps its health while one enlisted troop lives, against ordinary
     * damage, a direct m_21153_ call and AdvancedDamage. Once that troop dies, both hasGuards and
     * a small hit must show that the immunity has ended.
     */
    @GameTest(m_177046_ = "arena")
    public static void commanderUntouchableUntilLastGuardDies(GameTestHelper helper) {
        ZombieLeaderEntity leader = LegionGameTests.leader(helper);
        helper.m_177100_().m_7967_(leader);
        ArmyZombieEntity troop = soldier(helper, leader);
        float health = leader.m_21223_();
        // The m_21153_(0.0f) call comes after the damage call, and the assertion still expects the
        // starting value. Both paths must therefore be blocked by the guard rule.
        leader.m_6469_(leader.m_269291_().m_269341_(), 1000.0f);
        leader.m_21153_(0.0f);
        assertNear(helper, leader.m_21223_(), health, "Commander must ignore damage while a guard lives");

        // The attacker is never passed to m_7967_. The strike works on an entity that is not in
        // the level.
        Zombie attacker = new Zombie(EntityType.f_20501_, helper.m_177100_());
        // The strike uses 10,000 and 100 to show that the guard rule wins even over the largest
        // advanced values.
        AdvancedDamage.strike(attacker, leader, 10_000.0f, 100.0f);
        assertNear(helper, leader.m_21223_(), health, "Guard rule must win over Advanced Sharpness");

        // The troop is set to 0 and then given m_6667_ with the same source. hasGuards is read in
        // the same call with no tick in between, so the release must not wait for a later cleanup.
        troop.m_21153_(0.0f);
        troop.m_6667_(troop.m_269291_().m_269341_());
        helper.m_246336_(!ArmyRules.hasGuards(leader), "Dead final guard must release immunity immediately");
        // f_19802_ is cleared before the second m_6469_ call. The drop below health then comes
        // from this 2.0 hit alone.
        leader.f_19802_ = 0;
        leader.m_6469_(leader.m_269291_().m_269341_(), 2.0f);
        helper.m_246336_(leader.m_21223_() < health, "Commander must become damageable after final guard dies");
        helper.m_177412_();
    }

    /**
     * Checks that both skeleton types are refused by the leader's private isValidTarget, by an
     * explicit m_6710_ on a troop and by troop melee.
     */
    @GameTest(m_177046_ = "arena")
    public static void neutralSkeletonsAreNotTargets(GameTestHelper helper) throws Exception {
        ZombieLeaderEntity leader = LegionGameTests.leader(helper);
        ArmyZombieEntity troop = soldier(helper, leader);
        // getDeclaredMethod looks only at methods declared on ZombieLeaderEntity itself. If that
        // method is renamed or moved to a superclass, the test fails with NoSuchMethodException
        // before any check runs.
        Method valid = ZombieLeaderEntity.class.getDeclaredMethod("isValidTarget", LivingEntity.class);
        valid.setAccessible(true);
        for (EntityType<? extends AbstractSkeleton> type : List.of(
                EntityType.f_20524_, EntityType.f_20497_)) {
            // The skeletons are created but never added to the level. Filtering must rely on the
            // entity type alone.
            AbstractSkeleton skeleton = type.m_20615_(helper.m_177100_());
            helper.m_246336_(!(Boolean) valid.invoke(leader, skeleton),
                    "Original commander targeting must exclude skeletons");
            // After the explicit m_6710_ call, m_5448_ must still be null, so the filter runs
            // inside the setter and not on a later tick.
            troop.m_6710_(skeleton);
            helper.m_246336_(troop.m_5448_() == null,
                    "Explicit army retargets to skeletons must be filtered");
            helper.m_246336_(!troop.m_7327_(skeleton),
                    "Skeleton must not receive army attacks");
        }
        helper.m_177412_();
    }

    /**
     * RejectingMonster returns false from both m_6469_ and m_7301_. The drop in health and the
     * effect being present can only come from army paths that go around those overrides.
     */
    @GameTest(m_177046_ = "arena")
    public static void monsterImmunityPiercedButPlayersExcluded(GameTestHelper helper) {
        ZombieLeaderEntity leader = LegionGameTests.leader(helper);
        RejectingMonster monster = new RejectingMonster(helper.m_177100_());
        float before = monster.m_21223_();
        helper.m_246336_(leader.m_7327_(monster),
                "Real melee entry must hit an invulnerable monster");
        helper.m_246336_(monster.m_21223_() < before,
                "Invulnerable monster must lose health");
        ArmyEffects.apply(leader, monster,
                new MobEffectInstance(MobEffects.f_19615_, 100, 1));
        helper.m_246336_(monster.m_21023_(MobEffects.f_19615_),
                "Custom effect rejection must be bypassed for enemies");

        // The player is given m_20331_(true). The results of the leader's melee and skill are
        // ignored, and only hostileMob returning false and an unchanged player value are required.
        Player player = helper.m_246554_();
        player.m_20331_(true);
        float playerHealth = player.m_21223_();
        leader.m_7327_(player);
        CommanderSkills.skillDamage(leader, player, 50.0f);
        helper.m_246336_(!ArmyRules.hostileMob(leader, player),
                "Players must never use the innate piercing path");
        assertNear(helper, player.m_21223_(), playerHealth,
                "Player invulnerability must remain effective");
        helper.m_177412_();
    }

    /**
     * Replaces the private f_20945_ map on LivingEntity, first with Map.of() and then with
     * Map.copyOf(...). Both are immutable and throw UnsupportedOperationException on put, so
     * ArmyEffects.apply must still add or upgrade the effect without changing that map in place.
     */
    @GameTest(m_177046_ = "arena")
    public static void hostileEffectsHandleImmutableMap(GameTestHelper helper) throws Exception {
        ZombieLeaderEntity leader = LegionGameTests.leader(helper);
        RejectingMonster monster = new RejectingMonster(helper.m_177100_());
        // The field is found through a Forge reflection helper by its runtime name, because
        // LivingEntity declares it privately.
        Field activeEffects = ObfuscationReflectionHelper.findField(LivingEntity.class, "f_20945_");
        activeEffects.set(monster, Map.of());
        helper.m_246336_(ArmyEffects.apply(leader, monster,
                        new MobEffectInstance(MobEffects.f_19613_, 100, 1)),
                "An immutable empty effect map must not block suppression");
        helper.m_246336_(monster.m_21023_(MobEffects.f_19613_),
                "Suppression must remain active");
        // The copy holds the level 1 effect added just before. Applying amplifier 2 with a longer
        // duration must replace it, and m_19564_ must read 2 afterwards.
        activeEffects.set(monster, Map.copyOf(monster.m_21221_()));
        ArmyEffects.apply(leader, monster,
                new MobEffectInstance(MobEffects.f_19613_, 200, 2));
        helper.m_246336_(monster.m_21124_(MobEffects.f_19613_).m_19564_() == 2,
                "An immutable populated effect map must allow upgrades");
        helper.m_177412_();
    }

    /**
     * Strikes a CappedMonster, which passes on at most 1.0 per m_6469_ call, with 130 base and 0.3
     * extra. It checks that the whole amount still arrives exactly once, and that advanced
     * protection then reduces it.
     */
    @GameTest(m_177046_ = "arena")
    public static void advancedDamageIgnoresPartialCapsWithoutDoubleHit(GameTestHelper helper) {
        Zombie attacker = new Zombie(EntityType.f_20501_, helper.m_177100_());
        ExpansionGameTests.disableAttributeCriticalHits(attacker);
        CappedMonster target = new CappedMonster(helper.m_177100_());
        // Raising the max health to 500 before setting the value keeps a 130-point strike from
        // killing the target, so the remaining health stays measurable.
        target.m_21051_(Attributes.f_22276_).m_22100_(500.0);
        target.m_21153_(500.0f);

        AdvancedDamage.strike(attacker, target, 130.0f, 0.3f);
        // 500 - 369.40 = 130.60, the full 130 plus 0.3 true and 0.3 void damage. The capped 1 point
        // counts towards that total, not on top of it.
        assertNear(helper, target.m_21223_(), 369.40f,
                "A partial cap must be topped up, not ignored or double-counted");

        ItemStack armor = new ItemStack(Items.f_42408_);
        armor.m_41663_(LegionEnchantments.ADVANCED_PROTECTION.get(), 10);
        target.m_8061_(EquipmentSlot.CHEST, armor);
        // Health is reset to 500 so the second strike is measured from the same start as the
        // first.
        target.m_21153_(500.0f);
        AdvancedDamage.strike(attacker, target, 130.0f, 0.3f);
        // 486.94 is 500 minus 13.06, which is one tenth of the 130.60 total from the first strike.
        // That matches the 90% reduction that ordinaryProtectionDoesNotIncreaseAdvancedStack
        // requires for one level 10 advanced chest piece.
        assertNear(helper, target.m_21223_(), 486.94f,
                "Our protection must still apply to cap bypass");
        helper.m_177412_();
    }

    /**
     * A survival FakePlayer swings a sword that has no default modifiers and carries Advanced
     * Sharpness 10. Its attack attribute is set to 10. The target must lose (10 + bonus) × 12.5 +
     * 0.8, and the sword must take wear.
     */
    @GameTest(m_177046_ = "arena")
    public static void playerSharpnessStrengthensWeaponAndVanillaFive(GameTestHelper helper) {
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        try {
            // The position is offset from the test structure, so the player stands inside this
            // test's arena.
            BlockPos pos = helper.m_177449_(new BlockPos(1, 2, 1));
            player.m_6027_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            ItemStack sword = new ItemStack(Items.f_42388_);
            // An empty modifier list replaces the weapon's default attribute modifiers.
            sword.m_41784_().m_128365_("AttributeModifiers", new ListTag());
            sword.m_41663_(LegionEnchantments.ADVANCED_SHARPNESS.get(), 10);
            player.m_8061_(EquipmentSlot.MAINHAND, sword);
            player.m_21051_(Attributes.f_22281_).m_22100_(10.0);
            // m_9240_ is called thirty times before the attack. The assertion treats the following
            // m_5706_ as a full attack.
            for (int i = 0; i < 30; ++i) {
                player.m_9240_();
            }
            player.f_19789_ = 0.0f;

            CappedMonster target = new CappedMonster(helper.m_177100_());
            target.m_21051_(Attributes.f_22276_).m_22100_(500.0);
            target.m_21153_(500.0f);
            // The expected loss is derived from the bonus EnchantmentHelper reports for this sword
            // and target, not from a fixed number. With the minimum allowed bonus of 3.0, the
            // target should end at 500 - 13 × 12.5 - 0.8 = 336.7.
            float bonus = EnchantmentHelper.m_44833_(sword, target.m_6336_());
            helper.m_246336_(bonus >= 3.0f, "Sharpness V must retain at least its vanilla damage bonus");
            player.m_5706_(target);

            // CappedMonster hands at most 1.0 to its parent per m_6469_ call. A loss of more than
            // 160 therefore shows that the custom melee applies damage beyond a single capped
            // call.
            assertNear(helper, target.m_21223_(),
                    500.0f - (10.0f + bonus) * 12.5f - 0.8f,
                    "Full attack must multiply the installed Sharpness V bonus and retain both extra damage types");
            helper.m_246336_(sword.m_41773_() > 0,
                    "Custom melee must consume weapon durability");
        } finally {
            // Runs in finally so the fake player is removed even when an assertion throws.
            player.m_146870_();
        }
        helper.m_177412_();
    }

    /**
     * A cow with a level 10 advanced chest piece and a helmet with a vanilla enchantment at level
     * 10 must reduce 100 to 10. The vanilla piece adds nothing. Making the helmet advanced too
     * must stop at 5, the 95% cap, rather than reaching zero.
     */
    @GameTest(m_177046_ = "arena")
    public static void ordinaryProtectionDoesNotIncreaseAdvancedStack(GameTestHelper helper) {
        Cow target = helper.m_177176_(EntityType.f_20557_, new BlockPos(1, 2, 1));
        ItemStack chest = new ItemStack(Items.f_42408_);
        chest.m_41663_(LegionEnchantments.ADVANCED_PROTECTION.get(), 10);
        ItemStack helmet = new ItemStack(Items.f_42407_);
        helmet.m_41663_(Enchantments.f_44965_, 10);
        target.m_8061_(EquipmentSlot.CHEST, chest);
        target.m_8061_(EquipmentSlot.HEAD, helmet);
        assertNear(helper, AdvancedProtection.reduce(target, 100.0f), 10.0f,
                "Only advanced enchantments count towards 95% cap");

        // The advanced enchantment is added to the helmet while the vanilla one stays. The second
        // result must come from the advanced pieces alone.
        helmet.m_41663_(LegionEnchantments.ADVANCED_PROTECTION.get(), 10);
        assertNear(helper, AdvancedProtection.reduce(target, 100.0f), 5.0f,
                "Second advanced piece must reach 95% cap");
        helper.m_177412_();
    }

    /**
     * A single AnvilMenu is reused four times. Each round overwrites input slots 0 and 1 and calls
     * m_6640_ again, so slot 2 and m_39028_ reflect only the latest pair.
     */
    @GameTest(m_177046_ = "arena")
    public static void booksCanBeAppliedInSurvivalAnvil(GameTestHelper helper) {
        Player player = helper.m_246554_();
        // Container id 1 and the helper's player inventory are enough to compute results. No
        // screen is opened.
        AnvilMenu anvil = new AnvilMenu(1, player.m_150109_());
        anvil.m_38853_(0).m_5852_(new ItemStack(Items.f_42388_));
        anvil.m_38853_(1).m_5852_(LegionEnchantments.sharpnessBook());
        anvil.m_6640_();
        // The output must carry the enchantment at level 10, and the cost must stay under 40 for
        // each book.
        helper.m_246336_(EnchantmentHelper.m_44843_(
                        LegionEnchantments.ADVANCED_SHARPNESS.get(), anvil.m_38853_(2).m_7993_()) == 10
                && anvil.m_39028_() < 40, "Sharpness X must be anvil-applicable in survival");

        anvil.m_38853_(0).m_5852_(new ItemStack(Items.f_42473_));
        anvil.m_38853_(1).m_5852_(LegionEnchantments.protectionBook());
        anvil.m_6640_();
        helper.m_246336_(EnchantmentHelper.m_44843_(
                        LegionEnchantments.ADVANCED_PROTECTION.get(), anvil.m_38853_(2).m_7993_()) == 10
                && anvil.m_39028_() < 40, "Protection X must be anvil-applicable in survival");

        anvil.m_38853_(0).m_5852_(new ItemStack(Items.f_42411_));
        anvil.m_38853_(1).m_5852_(LegionEnchantments.rangedBook());
        anvil.m_6640_();
        helper.m_246336_(EnchantmentHelper.m_44843_(
                        LegionEnchantments.ADVANCED_SUPPRESSION.get(), anvil.m_38853_(2).m_7993_()) == 10
                && anvil.m_39028_() < 40, "Suppression X must work in survival");

        anvil.m_38853_(0).m_5852_(new ItemStack(Items.f_42473_));
        anvil.m_38853_(1).m_5852_(LegionEnchantments.survivalBook());
        anvil.m_6640_();
        helper.m_246336_(EnchantmentHelper.m_44843_(
                        LegionEnchantments.ADVANCED_RENEWAL.get(), anvil.m_38853_(2).m_7993_()) == 10
                && anvil.m_39028_() < 40, "Renewal X must work in survival");
        helper.m_177412_();
    }

    /**
     * Checks enchantment compatibility both ways, then that suppression applies effects, locks AI
     * and can expire. It also checks that Renewal 10 gives regeneration at amplifier 3, which the
     * message calls level IV.
     */
    @GameTest(m_177046_ = "arena")
    public static void newBooksAreDistinctAndSharpnessStacksWithDamageEnchants(GameTestHelper helper) {
        helper.m_246336_(LegionEnchantments.ADVANCED_SHARPNESS.get()
                        .m_44695_(Enchantments.f_44978_)
                        && LegionEnchantments.ADVANCED_SHARPNESS.get()
                        .m_44695_(Enchantments.f_44979_),
                "Advanced Sharpness must coexist with other damage-type enchantments");
        helper.m_246336_(LegionEnchantments.ADVANCED_PROTECTION.get()
                        .m_44695_(LegionEnchantments.ADVANCED_RENEWAL.get()),
                "Renewal must not replace Advanced Protection");

        Player archer = helper.m_246554_();
        ItemStack bow = new ItemStack(Items.f_42411_);
        bow.m_41663_(LegionEnchantments.ADVANCED_SUPPRESSION.get(), 10);
        archer.m_8061_(EquipmentSlot.MAINHAND, bow);
        // The cow's health is raised to 1000 so the suppression hit cannot kill it before the
        // status checks.
        Cow target = helper.m_177176_(EntityType.f_20557_, new BlockPos(1, 2, 1));
        target.m_21051_(Attributes.f_22276_).m_22100_(1000.0);
        target.m_21153_(1000.0f);
        helper.m_246336_(LegionEnchantments.applySuppression(archer, target)
                        && target.m_21023_(MobEffects.f_19597_)
                        && target.m_21023_(MobEffects.f_19599_)
                        && target.m_21525_() && SuppressionSilence.isSilenced(target),
                "Suppression must apply harmful effects and lock mob AI");
        // Setting zltSuppressedUntil to one tick before the current game time forces the next
        // SuppressionSilence.tick to treat the lock as expired, without waiting in real time.
        target.getPersistentData().m_128356_("zltSuppressedUntil",
                helper.m_177100_().m_46467_() - 1L);
        SuppressionSilence.tick(target);
        helper.m_246336_(!target.m_21525_() && !SuppressionSilence.isSilenced(target),
                "Suppression expiry must restore the target's previous AI state");

        ItemStack chest = new ItemStack(Items.f_42473_);
        chest.m_41663_(LegionEnchantments.ADVANCED_RENEWAL.get(), 10);
        archer.m_8061_(EquipmentSlot.CHEST, chest);
        archer.m_21153_(5.0f);
        // f_19797_ is set to 40 before tickRenewal. The refresh result is then checked straight
        // after a single call.
        archer.f_19797_ = 40;
        LegionEnchantments.tickRenewal(archer);
        helper.m_246336_(archer.m_21023_(MobEffects.f_19605_)
                        && archer.m_21124_(MobEffects.f_19605_).m_19564_() == 3,
                "Renewal X must continuously provide Regeneration IV");
        helper.m_177412_();
    }

    /**
     * Calls addDrops twice on the same leader and list. The total must stay at 5, so the second
     * call must add nothing.
     */
    @GameTest(m_177046_ = "arena")
    public static void commanderRelicsDropOnlyOnceAndGrantFullSetEffects(GameTestHelper helper) {
        ZombieLeaderEntity leader = LegionGameTests.leader(helper);
        ArrayList<ItemEntity> drops = new ArrayList<>();
        CommanderRelics.addDrops(leader, drops);
        CommanderRelics.addDrops(leader, drops);
        helper.m_246336_(drops.size() == 5, "Commander relic set must be awarded exactly once");

        Player wearer = helper.m_246554_();
        wearer.m_8061_(EquipmentSlot.HEAD, new ItemStack(LegionItems.COMMANDER_HELM.get()));
        wearer.m_8061_(EquipmentSlot.CHEST, new ItemStack(LegionItems.COMMANDER_CHESTPLATE.get()));
        wearer.m_8061_(EquipmentSlot.LEGS, new ItemStack(LegionItems.COMMANDER_LEGGINGS.get()));
        wearer.m_8061_(EquipmentSlot.FEET, new ItemStack(LegionItems.COMMANDER_BOOTS.get()));
        // f_19797_ is set to 40 before the single tick call that must grant the set effect at
        // amplifier 2.
        wearer.f_19797_ = 40;
        CommanderRelics.tick(wearer);
        helper.m_246336_(CommanderRelics.hasFullSet(wearer)
                        && wearer.m_21023_(MobEffects.f_19606_)
                        && wearer.m_21124_(MobEffects.f_19606_).m_19564_() == 2,
                "All four relic armor pieces must activate the set bonuses");
        // Only hasFullSet is checked after the helmet is removed. The effect already granted is
        // not expected to vanish at once.
        wearer.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        helper.m_246336_(!CommanderRelics.hasFullSet(wearer),
                "Removing one piece must disable future refreshes");
        helper.m_177412_();
    }

    /**
     * Both variants are created without being added to the level, and initializeLoadout is called
     * before their health, held item, hurt sound and immunity are read.
     */
    @GameTest(m_177046_ = "arena")
    public static void skeletonTraitsStatsAndSoundMatchFamily(GameTestHelper helper) {
        LegionVariantEntity stray = LegionEntities.STRAY_FROST_ARCHER
                .get().m_20615_(helper.m_177100_());
        LegionVariantEntity wither = LegionEntities.WITHER_LEGIONNAIRE
                .get().m_20615_(helper.m_177100_());
        stray.initializeLoadout();
        wither.initializeLoadout();
        helper.m_246336_(stray.m_21233_() >= 100.0f && wither.m_21233_() >= 120.0f,
                "Both armies must have enhanced health");
        helper.m_246336_(stray.m_21205_().m_150930_(Items.f_42411_)
                        && wither.m_21205_().m_150930_(Items.f_42425_),
                "Skeleton uses bow, wither uses sword");
        helper.m_246336_(stray.m_7975_(stray.m_269291_().m_269264_()) == SoundEvents.f_12381_
                        && wither.m_7975_(wither.m_269291_().m_269264_()) == SoundEvents.f_12561_,
                "Hurt sounds must match original skeleton families");
        helper.m_246336_(wither.m_5825_() && !wither.m_7301_(
                        new MobEffectInstance(MobEffects.f_19615_, 100)),
                "Wither troop must keep its fire/wither immunity");
        helper.m_177412_();
    }

    /**
     * Uses the battlefield structure with its own setup. It forces the variant chance to 1.0 and
     * calls the leader's private spawnReinforcement, which must yield exactly one living guard
     * that is a LegionVariantEntity.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "original_summon")
    public static void originalSummonCanProduceSkeletonVariants(GameTestHelper helper) throws Exception {
        ZombieLeaderEntity leader = ExpansionGameTests.placedLeader(helper, new BlockPos(24, 1, 24));
        // The config value is global, so it is saved here and restored in finally. A failing
        // assertion must not leave the 100% chance in place for later tests.
        double previous = TacticsConfig.VARIANT_SUMMON_CHANCE.get();
        TacticsConfig.VARIANT_SUMMON_CHANCE.set(1.0);
        try {
            // The method is picked by name only, so the first overload that getDeclaredMethods
            // returns is the one invoked.
            Method spawn = Arrays.stream(ZombieLeaderEntity.class.getDeclaredMethods())
                    .filter(m -> m.getName().equals("spawnReinforcement"))
                    .findFirst().orElseThrow();
            spawn.setAccessible(true);
            // new Object[] {null} passes one null argument. Passing a bare null would count as a
            // null argument array.
            spawn.invoke(leader, new Object[] {null});
            List<ArmyZombieEntity> recruits = ArmyRules.livingGuards(leader);
            // The failure message carries counts, duel state, nearby variants and config values,
            // to show why no skeletal troop appeared.
            helper.m_246336_(recruits.size() == 1
                            && recruits.get(0) instanceof LegionVariantEntity,
                    "The original summon entry must actually produce a skeletal troop at 100% chance: "
                            + "recruits=" + recruits.size()
                            + ", total=" + leader.getTotalArmySize()
                            + ", duel=" + CommanderDuel.hasStarted(leader)
                            + ", nearbyVariants=" + helper.m_177100_().m_6443_(
                            LegionVariantEntity.class, leader.m_20191_().m_82400_(96.0),
                            troop -> troop.m_6084_() && troop.m_7307_(leader)).size()
                            + ", limit=" + TacticsConfig.VARIANTS_PER_LEADER.get()
                            + ", chance=" + TacticsConfig.VARIANT_SUMMON_CHANCE.get()
                            + ", team=" + leader.getTeamName());
            // Recruits are removed before the config is restored and before finishLeader, so they
            // do not outlive the test.
            recruits.forEach(Entity::m_146870_);
        } finally {
            TacticsConfig.VARIANT_SUMMON_CHANCE.set(previous);
        }
        ExpansionGameTests.finishLeader(leader);
        helper.m_177412_();
    }

    /**
     * Rally must report one affected soldier and heal, buff and shield it. Suppress and shockwave
     * must then reach a RejectingMonster while leaving the same soldier's health unchanged.
     */
    @GameTest(m_177046_ = "arena")
    public static void supportAndOffensiveSkillsRespectFactions(GameTestHelper helper) {
        ZombieLeaderEntity leader = LegionGameTests.leader(helper);
        ArmyZombieEntity troop = soldier(helper, leader);
        // Halving the troop's health gives rally room to heal, so the rise above before is
        // measurable.
        troop.m_21153_(troop.m_21233_() / 2.0f);
        float before = troop.m_21223_();
        helper.m_246336_(CommanderSkills.rally(leader) == 1 && troop.m_21223_() > before
                        && troop.m_21023_(MobEffects.f_19600_)
                        && troop.m_6103_() > 0.0f,
                "Rally must heal, buff and shield its own soldier");

        float protectedHealth = troop.m_21223_();
        RejectingMonster enemy = new RejectingMonster(helper.m_177100_());
        BlockPos pos = helper.m_177449_(new BlockPos(3, 2, 1));
        enemy.m_6027_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        // Unlike the other RejectingMonster instances, this one is added to the level. suppress
        // and shockwave take only the leader, so their targets have to be found in the world.
        helper.m_177100_().m_7967_(enemy);
        CommanderSkills.suppress(leader);
        helper.m_246336_(enemy.m_21023_(MobEffects.f_19613_),
                "Suppression must affect an immunity-rejecting enemy");
        float enemyHealth = enemy.m_21223_();
        CommanderSkills.shockwave(leader);
        helper.m_246336_(enemy.m_21223_() < enemyHealth,
                "Shockwave must damage an invulnerable hostile");
        assertNear(helper, troop.m_21223_(), protectedHealth,
                "Shockwave must not harm its own soldier");
        helper.m_177412_();
    }

    /**
     * Spawns an army zombie one block along x from the leader and calls m_21557_(true) on it. It
     * records the leader's m_20148_ value as its commander and adds it to the level.
     * SquadBridge.assign must then succeed, and the soldier is joined to the entry the level
     * returns for the leader's getTeamName().
     */
    private static ArmyZombieEntity soldier(GameTestHelper helper, ZombieLeaderEntity leader) {
        ArmyZombieEntity entity = ModEntities.ARMY_ZOMBIE.get().m_20615_(helper.m_177100_());
        entity.m_6027_(leader.m_20185_() + 1.0, leader.m_20186_(), leader.m_20189_());
        entity.m_21557_(true);
        entity.setCommander(leader.m_20148_());
        helper.m_177100_().m_7967_(entity);
        helper.m_246336_(SquadBridge.assign(leader, entity), "Squad assignment must succeed");
        helper.m_177100_().m_6188_().m_6546_(entity.m_6302_(),
                helper.m_177100_().m_6188_().m_83489_(leader.getTeamName()));
        return entity;
    }

    /**
     * Passes when the values differ by less than 0.005. For example, 369.402 against 369.40
     * passes, while 369.41 fails. The message shows both values.
     */
    private static void assertNear(
            GameTestHelper helper, float actual, float expected, String detail) {
        helper.m_246336_(Math.abs(actual - expected) < 0.005f,
                detail + ": expected=" + expected + ", actual=" + actual);
    }

    /**
     * Zombie with health raised to 500 whose damage and effect overrides always refuse. Any loss
     * of health or new effect must come from code that does not call those overrides.
     */
    private static class RejectingMonster extends Zombie {
        RejectingMonster(Level level) {
            super(EntityType.f_20501_, level);
            m_21557_(true);
            m_21051_(Attributes.f_22276_).m_22100_(500.0);
            m_21153_(500.0f);
        }

        /**
         * Always returns false without calling the parent, so damage sent through this entry point
         * never changes health.
         */
        @Override
        public boolean m_6469_(DamageSource source, float amount) {
            return false;
        }

        /**
         * Always returns false, so an effect applied through this check is refused.
         */
        @Override
        public boolean m_7301_(MobEffectInstance effect) {
            return false;
        }
    }

    /**
     * Zombie whose damage entry point reduces every hit before the parent applies it.
     */
    private static class CappedMonster extends Zombie {
        CappedMonster(Level level) {
            super(EntityType.f_20501_, level);
        }

        /**
         * Passes on 1% of the amount, never more than 1.0. A hit of 50 becomes 0.5, and a hit of
         * 130 would be 1.3 but becomes 1.0.
         */
        @Override
        public boolean m_6469_(DamageSource source, float amount) {
            // A deterministic stand-in for a per-hit damage cap.
            return super.m_6469_(source, Math.min(1.0f, amount * 0.01f));
        }
    }
}
