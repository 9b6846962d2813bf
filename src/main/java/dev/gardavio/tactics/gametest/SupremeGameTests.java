/*
 * GameTests that drive the supreme-tier combat, enchantment, relic, commander and mutant-ally code
 * through a live test level and check their effects. Each method builds its own actors from the
 * helper: a leader, player, cow or mutants. It then calls the code under test directly and passes
 * each condition with a failure message to the helper. Most tests end with one closing helper
 * call. The mutant test instead defers its re-check and cleanup into a callback. Several tests
 * write persistent-data keys directly, such as duel, rend, loyalty and expiry stamps, to force a
 * state without playing it out.
 */
package dev.gardavio.tactics.gametest;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.ai.CommanderDuel;
import dev.gardavio.tactics.ai.CommanderGear;
import dev.gardavio.tactics.ai.CommanderSummons;
import dev.gardavio.tactics.ai.LoyalCommander;
import dev.gardavio.tactics.ai.SuperCommander;
import dev.gardavio.tactics.ai.SuperTrialLedger;
import dev.gardavio.tactics.combat.AdvancedDamage;
import dev.gardavio.tactics.combat.AdvancedProtection;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.combat.SupremeRelics;
import dev.gardavio.tactics.combat.VitalityRend;
import dev.gardavio.tactics.compat.MutantAllies;
import dev.gardavio.tactics.compat.SuperMutants;
import dev.gardavio.tactics.enchantment.LegionEnchantments;
import dev.gardavio.tactics.entity.LegionItems;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/** GameTests for the supreme-tier enchantments, relics, commanders and mutant allies. */
@GameTestHolder("zombie_legion_tactics")
@PrefixGameTestTemplate(false)
public final class SupremeGameTests {

    /**
     * Checks that a commander strike with huge amounts cannot kill or over-damage a player wearing
     * Advanced Protection X, and that a harmful effect is refused when it is added.
     */
    @GameTest(m_177046_ = "arena", m_177043_ = "supreme")
    public static void protectedPlayerSurvivesMultipartCommanderDamage(GameTestHelper helper) {
        ZombieLeaderEntity leader = LegionGameTests.leader(helper);
        // Sets the persisted duel flag directly, so the leader is treated as already dueling
        // without running a duel.
        leader.getPersistentData().m_128379_("zltDuelStarted", true);
        Player player = helper.m_246554_();
        ItemStack chestplate = new ItemStack(Items.f_42408_);
        chestplate.m_41663_(LegionEnchantments.ADVANCED_PROTECTION.get(), 10);
        player.m_8061_(EquipmentSlot.CHEST, chestplate);
        float before = player.m_21223_();

        AdvancedDamage.strike(leader, player, 10_000.0F, 10_000.0F);

        // Loss is capped at a quarter of maximum health, with a 0.001 tolerance; for example, at
        // 20 maximum and 20 before, health must stay at or above 15.
        helper.m_246336_(player.m_21223_() > 0.0F
                        && player.m_21223_() >= before - player.m_21233_() * 0.25F - 0.001,
                "Commander multipart damage must not bypass the advanced protection burst budget");
        helper.m_246336_(!player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 5)),
                "Protection must reject harmful effects at application time");
        helper.m_177412_();
    }

    /**
     * Checks that an ordinary strike is stopped by guard protection and a supreme strike is not.
     * It also checks that the bypass lasts only for that one hit.
     */
    @GameTest(m_177046_ = "arena", m_177043_ = "supreme")
    public static void supremeDamageBypassesCommanderButScopeCannotLeak(GameTestHelper helper) {
        ZombieLeaderEntity leader = LegionGameTests.leader(helper);
        helper.m_177100_().m_7967_(leader);
        // Raises the health base to 1000 and fills health, so a 100-point supreme hit leaves the
        // leader alive to inspect.
        leader.m_21051_(Attributes.f_22276_).m_22100_(1000.0D);
        leader.m_21153_(leader.m_21233_());
        // A no-AI soldier placed one block away and joined to the leader gives the leader an
        // active guard.
        ArmyZombieEntity soldier = ModEntities.ARMY_ZOMBIE.get().m_20615_(helper.m_177100_());
        soldier.m_21557_(true);
        soldier.m_6027_(leader.m_20185_() + 1.0D, leader.m_20186_(), leader.m_20189_());
        ExpansionGameTests.join(helper, leader, soldier);

        Player attacker = helper.m_246554_();
        float before = leader.m_21223_();
        AdvancedDamage.strike(attacker, leader, 100.0F, 0.0F);
        helper.m_246336_(leader.m_21223_() == before,
                "Ordinary rewards still respect guard protection");
        // Requires at least 99.99 of the 100 damage to land; the margin allows for float rounding.
        helper.m_246336_(AdvancedDamage.supremeStrike(attacker, leader, 100.0F, 0.0F, false)
                        && leader.m_21223_() <= before - 99.99F,
                "The upgraded strike must bypass guard immunity, adaptive mitigation and direct-health rejection");
        helper.m_246336_(!AdvancedDamage.bypassesDefenses(leader),
                "Authority must be removed after the hit");
        float after = leader.m_21223_();
        // Setting health to zero directly must have no effect, which shows the direct-health
        // rejection is back in force.
        leader.m_21153_(0.0F);
        helper.m_246336_(leader.m_21223_() == after,
                "Normal direct-health defenses must resume immediately");
        // Removes the soldier and dismisses the leader's summons, so nothing carries over into
        // other tests.
        soldier.m_146870_();
        CommanderSummons.dismiss(leader);
        helper.m_177412_();
    }

    /**
     * Stacks Vitality Rend on a no-AI cow with a 200 base, then checks the cap, persistence
     * through save and load, and restoration on expiry.
     */
    @GameTest(m_177046_ = "arena", m_177043_ = "supreme")
    public static void vitalityRendExpiresWithoutEditingBaseHealth(GameTestHelper helper) {
        var cow = helper.m_177176_(EntityType.f_20557_, new BlockPos(2, 2, 2));
        cow.m_21557_(true);
        cow.m_21051_(Attributes.f_22276_).m_22100_(200.0D);
        cow.m_21153_(200.0F);
        Player attacker = helper.m_246554_();
        for (int i = 0; i < 30; i++) {
            // Zeroing the next-hit stamp before each call stops the per-hit cooldown from skipping
            // an application, so all 30 calls stack.
            cow.getPersistentData().m_128356_("zltVitalityRendNextHit", 0L);
            VitalityRend.apply(attacker, cow);
        }
        // A 60% cap on 200 leaves 200 × 0.4 = 80 maximum, while the attribute's base must still
        // read 200.
        helper.m_246336_(Math.abs(cow.m_21233_() - 80.0F) < 0.01
                        && cow.m_21051_(Attributes.f_22276_).m_22115_() == 200.0D,
                "Stacked erosion must cap at 60% using a modifier, not permanently edit base health");
        // Saves the cow into a tag and loads the tag into a fresh cow, so the reduced maximum must
        // come back from saved data alone.
        CompoundTag persisted = new CompoundTag();
        cow.m_20240_(persisted);
        var restored = EntityType.f_20557_.m_20615_(helper.m_177100_());
        restored.m_20258_(persisted);
        helper.m_246336_(Math.abs(restored.m_21233_() - 80.0F) < 0.01,
                "Rend must survive save/load");
        // Sets the rend's expiry stamp to the level's current time value, so the next tick treats
        // it as due.
        restored.getPersistentData().m_128356_("zltVitalityRendUntil", helper.m_177100_().m_46467_());
        VitalityRend.tick(restored);
        helper.m_246336_(restored.m_21233_() == 200.0F,
                "Expired erosion must restore the original maximum");
        helper.m_177412_();
    }

    /**
     * Checks that Supreme Renewal gives unending regeneration only while it is worn. It also
     * checks enchantment compatibility rules and that an anvil can apply a supreme book.
     */
    @GameTest(m_177046_ = "arena", m_177043_ = "supreme")
    public static void permanentRenewalEndsOnUnequipAndUpgradeIsDistinct(GameTestHelper helper) {
        Player player = helper.m_246554_();
        ItemStack chestplate = new ItemStack(Items.f_42408_);
        chestplate.m_41663_(LegionEnchantments.SUPREME_RENEWAL.get(), 10);
        player.m_8061_(EquipmentSlot.CHEST, chestplate);
        // tickCount is set to 40, a multiple of the 20-tick interval renewal checks on, so the call
        // below is not skipped.
        player.f_19797_ = 40;
        LegionEnchantments.tickRenewal(player);
        // The amplifier is zero-based, so 7 is level VIII, and a duration of -1 is the unending
        // duration the message asks for.
        helper.m_246336_(player.m_21124_(MobEffects.f_19605_) != null
                        && player.m_21124_(MobEffects.f_19605_).m_19564_() == 7
                        && player.m_21124_(MobEffects.f_19605_).m_19557_() == -1,
                "Supreme Renewal X must provide infinite Regeneration VIII while equipped");
        // tickCount is still 40, so this second call also passes the interval check and sees the
        // empty chest slot.
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        LegionEnchantments.tickRenewal(player);
        helper.m_246336_(!player.m_21023_(MobEffects.f_19605_),
                "Unequipping must remove owned infinite regeneration");
        helper.m_246336_(!LegionEnchantments.SUPREME_SHARPNESS.get()
                        .m_44695_(LegionEnchantments.ADVANCED_SHARPNESS.get())
                        && LegionEnchantments.SUPREME_SHARPNESS.get().m_44695_(Enchantments.f_44978_),
                "Upgrade families exclude each other while vanilla damage-type enchantments coexist");
        // Puts an item in anvil slot 0 and the second supreme book (index 1) in slot 1,
        // recomputes, and then reads output slot 2.
        AnvilMenu menu = new AnvilMenu(1, player.m_150109_());
        menu.m_38853_(0).m_5852_(new ItemStack(Items.f_42393_));
        menu.m_38853_(1).m_5852_(LegionEnchantments.supremeBooks().get(1));
        menu.m_6640_();
        // Besides level X on the output, the cost must stay under 40, since vanilla survival
        // anvils refuse repairs costing 40 or more.
        helper.m_246336_(EnchantmentHelper.m_44843_(
                        LegionEnchantments.SUPREME_SHARPNESS.get(), menu.m_38853_(2).m_7993_()) == 10
                        && menu.m_39028_() < 40,
                "The upgraded level-X book must be applicable in a survival anvil");
        helper.m_177412_();
    }

    /**
     * Checks that each supreme armor piece gives its own effects, that a full set adds set
     * effects, and that set revival is blocked by a cooldown.
     */
    @GameTest(m_177046_ = "arena", m_177043_ = "supreme")
    public static void armorPiecesWorkIndependentlyAndRebirthHasCooldown(GameTestHelper helper) {
        Player player = helper.m_246554_();
        // 20 lines up with the relic tick's interval, so both tick calls below take effect.
        player.f_19797_ = 20;
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(LegionItems.SUPREME_COMMANDER_HELM.get()));
        SupremeRelics.tick(player);
        helper.m_246336_(!SupremeRelics.fullSet(player)
                        && player.m_21023_(MobEffects.f_19611_)
                        && AdvancedProtection.immuneToDebuffs(player),
                "Helmet alone must grant its own effects");
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(LegionItems.SUPREME_COMMANDER_CHESTPLATE.get()));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(LegionItems.SUPREME_COMMANDER_LEGGINGS.get()));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(LegionItems.SUPREME_COMMANDER_BOOTS.get()));
        SupremeRelics.tick(player);
        helper.m_246336_(SupremeRelics.fullSet(player)
                        && player.m_21023_(MobEffects.f_19600_)
                        && player.m_21023_(MobEffects.f_19608_),
                "Full set must retain individual and set effects");
        // The order of the two calls matters: the first must spend the revival and start the
        // cooldown, and the second, made at once, must then be refused.
        helper.m_246336_(SupremeRelics.preventDeath(player) && !SupremeRelics.preventDeath(player),
                "Set revival must not repeat during cooldown");
        helper.m_177412_();
    }

    /**
     * Checks that a newly prepared super commander is guarded and fully equipped, and that trial
     * ledger settlement survives serialization.
     */
    @GameTest(m_177046_ = "arena", m_177043_ = "supreme")
    public static void superCommanderStartsGuardedAndLedgerSurvivesReload(GameTestHelper helper) {
        ZombieLeaderEntity leader = LegionGameTests.leader(helper);
        // Marks, equips and then applies stats, in that order, before any check runs.
        SuperCommander.mark(leader);
        CommanderGear.apply(leader);
        SuperCommander.applyStats(leader);
        helper.m_246336_(!CommanderDuel.hasStarted(leader)
                        && ArmyRules.hasGuards(leader)
                        && SupremeRelics.fullSet(leader)
                        && SupremeRelics.hasBlade(leader),
                "New super commanders must await their independent army and be fully equipped");

        SuperTrialLedger ledger = new SuperTrialLedger();
        UUID player = UUID.randomUUID();
        UUID commander = leader.m_20148_();
        // Begins a trial at stamp 1000; asking again at 500 for the same player must be refused
        // while it is active.
        ledger.begin(player, commander, 1_000L);
        helper.m_246336_(!ledger.canStart(player, 500L),
                "An active challenge cannot be duplicated");
        // Serializes the ledger into a new tag and loads a second ledger from it, so the checks
        // below run against restored data only.
        SuperTrialLedger restored = SuperTrialLedger.load(ledger.m_7176_(new CompoundTag()));
        // Settlement for the commander must succeed once and fail the second time. After that, the
        // player may start again at 500.
        helper.m_246336_(restored.settle(commander)
                        && !restored.settle(commander)
                        && restored.canStart(player, 500L),
                "Reward settlement must remain once-only after save/load");
        helper.m_177412_();
    }

    /**
     * Checks that a loyal companion protects its owner but not another leader, and that it is
     * removed once its expiry is due.
     */
    @GameTest(m_177046_ = "arena", m_177043_ = "supreme")
    public static void companionDoesNotProtectHostileArmyAndExpires(GameTestHelper helper) {
        ZombieLeaderEntity companion = LegionGameTests.leader(helper);
        Player owner = helper.m_246554_();
        companion.getPersistentData().m_128362_("zltLoyalOwner", owner.m_20148_());
        // The expiry is set to the ledger's current time, so the following tick treats the
        // companion as expired.
        companion.getPersistentData().m_128356_("zltLoyalExpires", SuperTrialLedger.now(helper.m_177100_()));
        companion.getPersistentData().m_128379_("zltDuelStarted", true);
        ZombieLeaderEntity hostile = LegionGameTests.leader(helper);
        // The hostile leader must be neither protected nor excluded as a skill target, so the
        // companion can fight it.
        helper.m_246336_(ArmyRules.protectedTarget(companion, owner)
                        && !ArmyRules.protectedTarget(companion, hostile)
                        && ArmyRules.skillTarget(companion, hostile),
                "Loyal commander must protect its owner while fighting the hostile army");
        LoyalCommander.tick(companion);
        helper.m_246336_(companion.m_213877_(), "The expiry must bypass only companion removal protection");
        helper.m_177412_();
    }

    /**
     * Checks super mutant summons per family: extra health over the legion boost, one per family,
     * mythic boss data when that mod is loaded, and survival through later server ticks.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "supreme_mutants",
            m_177042_ = 80, m_177047_ = 20L)
    public static void superMutantsAreAdditionalBoostedMythicAllies(GameTestHelper helper) {
        ZombieLeaderEntity leader = ExpansionGameTests.placedLeader(helper, new BlockPos(24, 1, 24));
        SuperCommander.mark(leader);

        // Without the optional mods, every family summon must return null. The early return skips
        // the checks that need real mutants.
        if (!SuperMutants.available()) {
            for (MutantAllies.Family family : MutantAllies.Family.values()) {
                helper.m_246336_(MutantAllies.summonSuper(leader, family) == null,
                        "Both optional mods are required, with no placeholder summons");
            }
            CommanderSummons.dismiss(leader);
            helper.m_177412_();
            return;
        }

        ArrayList<Mob> allies = new ArrayList<>();
        for (MutantAllies.Family family : MutantAllies.Family.values()) {
            Mob mutant = MutantAllies.summonSuper(leader, family);
            helper.m_246336_(mutant != null
                            && SuperMutants.isSuper(mutant)
                            && ArmyRules.isControlledMutant(mutant),
                    "Every available family must create a super legion member: " + family);
            mutant.m_21557_(true);
            allies.add(mutant);

            // A same-type mutant with only the legion boost applied gives the baseline health the
            // super version must meet or beat.
            Mob baseline = (Mob) mutant.m_6095_().m_20615_(helper.m_177100_());
            MutantAllies.boost(baseline);
            // The fixed modifier id must be present on the super mutant's health attribute, which
            // shows the extra health comes from a separate modifier.
            UUID healthId = UUID.fromString("3cdbfbb9-776c-4579-8d7e-f6630f112321");
            helper.m_246336_(mutant.m_21051_(Attributes.f_22276_).m_22111_(healthId) != null,
                    "Super health must be an extra modifier on top of legion health");
            helper.m_246336_(mutant.m_21233_() >= baseline.m_21233_(),
                    "Super mutant health cannot be below legion health");
            // A second summon for a family that already has a member must return null.
            helper.m_246336_(MutantAllies.summonSuper(leader, family) == null,
                    "One member per family");
            if (ModList.get().isLoaded("apotheosis")) {
                helper.m_246336_(mutant.getPersistentData().m_128471_("apoth.boss")
                                && mutant.getPersistentData().m_128461_("apoth.rarity")
                                        .equals("apotheosis:mythic"),
                        "Super mutants must be actual mythic bosses, also with Ancient Reforging");
            }
        }

        // Mutant summons must not start the duel or remove the guards, and the roster must hold
        // exactly three living members.
        helper.m_246336_(!CommanderDuel.hasStarted(leader)
                        && ArmyRules.hasGuards(leader)
                        && ArmyRules.livingMembers(leader).size() == 3,
                "Mutants have their own roster and do not finish the initial guard phase");
        // The deferred block re-checks the allies and roster after 40 on the helper. The finally
        // block removes the allies and dismisses summons even if a check throws, and the closing
        // helper call runs only when every check passed.
        helper.m_177306_(40L, () -> {
            try {
                for (Mob ally : allies) {
                    helper.m_246336_(ally.m_6084_()
                                    && !ally.m_213877_()
                                    && ArmyRules.isControlledMutant(ally)
                                    && SuperMutants.isSuper(ally),
                            "All three super mutants must survive actual dedicated-server ticks");
                }
                helper.m_246336_(!CommanderDuel.hasStarted(leader)
                                && ArmyRules.hasGuards(leader)
                                && ArmyRules.livingMembers(leader).size() == 3,
                        "No-AI server ticks must retain the guarded phase and three distinct mutant slots");
            } finally {
                allies.forEach(Entity::m_146870_);
                CommanderSummons.dismiss(leader);
            }
            helper.m_177412_();
        });
    }

    /**
     * The private constructor stops instances, because every test is a static method.
     */
    private SupremeGameTests() {
    }
}
