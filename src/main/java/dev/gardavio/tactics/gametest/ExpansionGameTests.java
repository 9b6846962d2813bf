/*
 * Runs in-world checks of the legion expansion: commander duel moves, war-order supply and armor
 * progression, formation timing, commander damage defense, recruitment of skeleton-family mobs,
 * optional mod integration and command-spawned commanders. Each test builds its own commander
 * through placedLeader, attaches troops through join, and drives the code under test in one of two
 * ways: calling its tick or action methods directly, or scheduling checks at fixed ticks after the
 * start. Much of the shared state lives in the commander's persistent data tag, which the tests
 * read and rewrite to jump timers forward instead of waiting. Tests that change the global armor
 * interval config restore the old value in a finally block, and most tests retire the commander
 * with finishLeader before finishing.
 */
package dev.gardavio.tactics.gametest;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ZombieLeaderEntity;
import com.mojang.authlib.GameProfile;

import dev.gardavio.tactics.ai.CommanderCombos;
import dev.gardavio.tactics.ai.CommanderDuel;
import dev.gardavio.tactics.ai.LegionEquipment;
import dev.gardavio.tactics.ai.LegionSpecialists;
import dev.gardavio.tactics.ai.SupplyLines;
import dev.gardavio.tactics.ai.TacticalFormations;
import dev.gardavio.tactics.ai.VariantSpawner;
import dev.gardavio.tactics.ai.WarOrderChallenges;
import dev.gardavio.tactics.ai.WarOrderRewards;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.combat.CommanderDefense;
import dev.gardavio.tactics.compat.BossCompat;
import dev.gardavio.tactics.compat.SquadBridge;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionEntities;
import dev.gardavio.tactics.entity.LegionVariantEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Tests register under the zombie_legion_tactics namespace, and the template prefix is switched
 * off, so structure names such as battlefield and arena are used exactly as written in each
 * annotation.
 */
@GameTestHolder("zombie_legion_tactics")
@PrefixGameTestTemplate(false)
public final class ExpansionGameTests {
    /**
     * Walks every duel move through begin, warning, resolution and recovery without waiting real
     * ticks. After begin, the test rewrites zltComboResolveAt to the current game time so that the
     * single tick which follows treats the move as due. Clearing zltComboRecoverUntil at the end
     * of each pass means no move's recovery window is still stored when the next move starts.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "expansion")
    public static void duelMovesWarnBeforeResolvingAndRecoverAfterward(GameTestHelper helper) {
        var leader = placedLeader(helper, new BlockPos(24, 1, 24));
        var target = helper.m_246554_();
        target.m_6027_(leader.m_20185_() + 5, leader.m_20186_(), leader.m_20189_());
        leader.m_21557_(true);
        for (var move : CommanderCombos.Move.values()) {
            CommanderCombos.begin(leader, target, move);
            var data = leader.getPersistentData();
            // The warning phase is proved by a resolve time strictly later than now; a move that
            // resolved at once would store the current time or none.
            helper.m_246336_(data.m_128461_("zltComboMove").equals(move.name())
                    && data.m_128454_("zltComboResolveAt") > helper.m_177100_().m_46467_(),
                    "Each duel move must enter a warned phase before an attack");
            // Pulling the deadline to now is what lets the one tick below resolve the move.
            data.m_128356_("zltComboResolveAt", helper.m_177100_().m_46467_());
            CommanderCombos.tick(leader, target);
            // SHIELD resolves into a brace first, so its brace deadline must also be forced to now
            // and ticked once more before its recovery window can be checked.
            if (move == CommanderCombos.Move.SHIELD) {
                helper.m_246336_(data.m_128441_("zltComboBraceUntil"), "Shield must visibly brace");
                data.m_128356_("zltComboBraceUntil", helper.m_177100_().m_46467_());
                CommanderCombos.tick(leader, target);
            }
            helper.m_246336_(CommanderCombos.isRecovering(leader),
                    "Each move must leave a recovery window");
            data.m_128473_("zltComboRecoverUntil");
        }
        finishLeader(leader);
        helper.m_177412_();
    }

    /**
     * With the upgrade interval set to 20 ticks, ten equipment ticks under the SUPPLY order must
     * reach tier 1, so progress counts double. The same leader is then switched to DUEL and ten
     * more ticks must leave the troop at tier 1: at the ordinary rate, ten ticks cover only half
     * of the next 20-tick step.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "expansion")
    public static void rapidSupplyDoublesOnlyItsSelectedArmorProgress(GameTestHelper helper) {
        var leader = placedLeader(helper, new BlockPos(24, 1, 24));
        var troop = LegionEntities.STRAY_FROST_ARCHER.get()
                .m_20615_(helper.m_177100_());
        troop.initializeLoadout();
        troop.m_21557_(true);
        troop.m_6027_(leader.m_20185_() + 2, leader.m_20186_(), leader.m_20189_());
        join(helper, leader, troop);
        // The interval is a shared config value, so the original is kept and restored in finally,
        // even when a check throws partway through.
        var oldInterval = TacticsConfig.ARMOR_UPGRADE_INTERVAL.get();
        TacticsConfig.ARMOR_UPGRADE_INTERVAL.set(20);
        try {
            // The troop's rate is read from its commander's zltWarOrder string, which holds the
            // enum constant's name.
            leader.getPersistentData().m_128359_("zltWarOrder",
                    WarOrderChallenges.Mode.SUPPLY.name());
            for (int index = 0; index < 10; index++) {
                LegionEquipment.tick(troop);
            }
            helper.m_246336_(troop.getEquipmentTier() == 1,
                    "Rapid Supply must advance armor in half the ordinary time");
            leader.getPersistentData().m_128359_("zltWarOrder",
                    WarOrderChallenges.Mode.DUEL.name());
            for (int index = 0; index < 10; index++) {
                LegionEquipment.tick(troop);
            }
            helper.m_246336_(troop.getEquipmentTier() == 1,
                    "The duel order must not also gain the supply bonus");
        } finally {
            TacticsConfig.ARMOR_UPGRADE_INTERVAL.set(oldInterval);
        }
        troop.m_146870_();
        finishLeader(leader);
        helper.m_177412_();
    }

    /**
     * Checks both the in-memory per-owner counts and the serialized form produced by the
     * saved-data write method, so grouping must hold in memory and on disk.
     */
    @GameTest(m_177046_ = "arena", m_177043_ = "expansion")
    public static void queuedChallengeRewardPersistsAsOwnerScopedWorldData(
            GameTestHelper helper
    ) {
        // Three stacks are queued for two owners. The saved tag must hold one "Claims" entry per
        // owner, so the list has size 2.
        var rewards = new WarOrderRewards();
        var first = UUID.randomUUID();
        var second = UUID.randomUUID();
        rewards.queue(first, new ItemStack(Items.f_42415_));
        rewards.queue(first, new ItemStack(Items.f_42616_));
        rewards.queue(second, new ItemStack(Items.f_42417_));
        var saved = rewards.m_7176_(new CompoundTag());
        helper.m_246336_(rewards.pendingCount(first) == 2
                && rewards.pendingCount(second) == 1
                && saved.m_128437_("Claims", Tag.TAG_COMPOUND).size() == 2,
                "Challenge rewards must persist separately per initiating player");
        helper.m_177412_();
    }

    /**
     * Branches on the installed mods. With apotheosis present, enhancing the leader must set the
     * boss flag and a rarity whose tier is ancient when ancientreforging is also loaded and mythic
     * otherwise, with the same tier in zltApothTier. The reward hook must add exactly one drop
     * carrying affixes, and randomDebuff must return true and leave the enemy with an effect
     * registered under the attributeslib or apotheosis namespace. Without apotheosis, only the
     * absence of the boss flag is checked.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "expansion")
    public static void preparedApotheosisBossTierAndSkillEffectMatchInstalledMods(
            GameTestHelper helper
    ) {
        var leader = placedLeader(helper, new BlockPos(24, 1, 24));
        if (ModList.get().isLoaded("apotheosis")) {
            BossCompat.enhance(leader);
            // Example: with both mods loaded the tier is ancient, so the rarity must read
            // apotheosis:ancient; with apotheosis alone it must read apotheosis:mythic.
            var tier = ModList.get().isLoaded("ancientreforging") ? "ancient" : "mythic";
            helper.m_246336_(
                    leader.getPersistentData().m_128471_("apoth.boss")
                    && leader.getPersistentData().m_128461_("apoth.rarity")
                            .equals("apotheosis:" + tier)
                    && leader.getPersistentData().m_128461_("zltApothTier").equals(tier),
                    "The exact loaded combination must produce its fixed Apotheosis boss tier");
            var reward = new ArrayList<ItemEntity>();
            BossCompat.addReward(leader, reward);
            helper.m_246336_(reward.size() == 1
                    && BossCompat.hasAffixes(reward.get(0).m_32055_()),
                    "The boss must drop affix equipment at its configured tier");
            var enemy = helper.m_177176_(EntityType.f_20458_,
                    new BlockPos(26, 1, 24));
            helper.m_246336_(BossCompat.randomDebuff(leader, enemy)
                            && enemy.m_21220_().stream().anyMatch(effect -> {
                                // A null key from the registry lookup counts as no match instead
                                // of failing inside the lambda.
                                var key = ForgeRegistries.MOB_EFFECTS
                                        .getKey(effect.m_19544_());
                                return key != null && (key.m_135827_().equals("attributeslib")
                                        || key.m_135827_().equals("apotheosis"));
                            }),
                    "A cast must add one registered Apotheosis-family harmful effect");
        } else {
            helper.m_246336_(!leader.getPersistentData().m_128471_("apoth.boss"),
                    "Missing optional Apotheosis must not alter the base commander");
        }
        finishLeader(leader);
        helper.m_177412_();
    }

    /**
     * Joins two troops, lets one supply tick pick an armorer, then kills that armorer. The leader
     * must report supply as interrupted and the survivor must be unable to upgrade. After the
     * cooldown deadline is moved into the past, one more tick must clear the interruption and make
     * the survivor the new armorer.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "expansion")
    public static void armorerLossInterruptsSupplyAndReassignsAfterCooldown(
            GameTestHelper helper
    ) {
        var leader = placedLeader(helper, new BlockPos(24, 1, 24));
        var first = LegionEntities.STRAY_FROST_ARCHER.get()
                .m_20615_(helper.m_177100_());
        var second = LegionEntities.WITHER_LEGIONNAIRE.get()
                .m_20615_(helper.m_177100_());
        for (var troop : List.of(first, second)) {
            troop.initializeLoadout();
            troop.m_21557_(true);
            troop.m_6027_(leader.m_20185_() + 2, leader.m_20186_(), leader.m_20189_());
            join(helper, leader, troop);
        }
        // The first supply tick picks one of the two joined troops. Which one is not fixed, so the
        // carrier is resolved from the stored UUID rather than assumed.
        SupplyLines.tick(leader);
        helper.m_246336_(leader.getPersistentData().m_128403_("zltArmorer"),
                "An existing guard must be assigned as the armorer");
        var carrier = leader.getPersistentData().m_128342_("zltArmorer")
                .equals(first.m_20148_()) ? first : second;
        var remaining = carrier == first ? second : first;
        helper.m_246336_(SupplyLines.isArmorer(carrier) && carrier.m_20151_(),
                "The assigned armorer must be targetable and visibly identified");
        // The death is reported through guardDied before the entity is removed; the interruption
        // checks that follow depend on that report.
        ArmyRules.guardDied(carrier);
        carrier.m_146870_();
        helper.m_246336_(SupplyLines.isInterrupted(leader)
                && !SupplyLines.canUpgrade(remaining),
                "Loss must pause the remaining guard's armor progression");
        // A block deadline one tick in the past means the cooldown has already expired, so the
        // next tick can reassign at once.
        leader.getPersistentData().m_128356_("zltSupplyBlockedUntil",
                helper.m_177100_().m_46467_() - 1);
        SupplyLines.tick(leader);
        helper.m_246336_(!SupplyLines.isInterrupted(leader)
                && SupplyLines.isArmorer(remaining)
                && SupplyLines.canUpgrade(remaining),
                "Supply must recover with the surviving guard after the cooldown");
        remaining.m_146870_();
        finishLeader(leader);
        helper.m_177412_();
    }

    /**
     * Recruits three skeleton-family sources in turn: index 0 a Skeleton, index 1 a
     * WitherSkeleton, and index 2 an entity the origin table below treats as a stray. For each
     * one, the army must treat the source as protected, recruit must return a variant and remove
     * the source, and the variant's wither flag must be true only at index 1. The specialist
     * origin must also match the source and survive a save and load.
     */
    @GameTest(m_177046_ = "arena", m_177043_ = "expansion")
    public static void inheritedSkeletonVariantsRecruitByFamily(GameTestHelper helper) {
        var leader = LegionGameTests.leader(helper);
        var sources = List.of(
                new Skeleton((EntityType) EntityType.f_20501_, helper.m_177100_()),
                new WitherSkeleton((EntityType) EntityType.f_20501_, helper.m_177100_()),
                EntityType.f_20481_.m_20615_(helper.m_177100_()));
        for (int index = 0; index < sources.size(); index++) {
            var source = sources.get(index);
            source.m_21557_(true);
            // Each source sits one block further along z by its index, so the three never share a
            // spot.
            source.m_6027_(leader.m_20185_() + 1, leader.m_20186_(), leader.m_20189_() + index);
            helper.m_177100_().m_7967_(source);
            helper.m_246336_(ArmyRules.protectedTarget(leader, source),
                    "Skeleton subclasses must be neutral to the army");
            var recruit = VariantSpawner.recruit(leader, source);
            helper.m_246336_(recruit != null && source.m_213877_(),
                    "Subclass/stray conversion must commit exactly once");
            helper.m_246336_(recruit.getVariantKind().isWither() == (index == 1),
                    "Random role must stay in its source family");
            // The mapping follows list order: 1 gives WITHER, 2 gives STRAY, and 0 gives SKELETON.
            var origin = index == 1 ? LegionSpecialists.Origin.WITHER
                    : index == 2 ? LegionSpecialists.Origin.STRAY
                    : LegionSpecialists.Origin.SKELETON;
            helper.m_246336_(LegionSpecialists.origin(recruit) == origin,
                    "Recruitment must preserve the source's tactical role");
            var saved = recruit.m_20240_(new CompoundTag());
            // The restored copy is a fresh entity of the recruit's own type loaded only from the
            // saved tag, so the origin must come from saved data, not live fields.
            var restored = (LegionVariantEntity) recruit.m_6095_().m_20615_(helper.m_177100_());
            restored.m_20258_(saved);
            helper.m_246336_(LegionSpecialists.origin(restored) == origin,
                    "Tactical role must survive saving and loading");
            recruit.m_21557_(true);
        }
        helper.m_177412_();
    }

    /**
     * With the interval at 20, each troop type must stay at tier 0 after 19 ticks and reach tier 1
     * on the 20th. It must not gain anything during 100 ticks far from the leader. Sixty more
     * ticks near the leader then add three 20-tick steps, reaching tier 4, which the armor and
     * reload checks expect; near-owner time totals 80 ticks, or 4 × 20.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "expansion")
    public static void armorAdvancesNearOwnerAndSurvivesSaving(GameTestHelper helper) {
        var leader = placedLeader(helper, new BlockPos(24, 1, 24));
        int interval = TacticsConfig.ARMOR_UPGRADE_INTERVAL.get();
        TacticsConfig.ARMOR_UPGRADE_INTERVAL.set(20);
        try {
            for (EntityType<LegionVariantEntity> type : List.of(
                    LegionEntities.STRAY_FROST_ARCHER.get(), LegionEntities.WITHER_LEGIONNAIRE.get())) {
                var troop = type
                        .m_20615_(helper.m_177100_());
                troop.initializeLoadout();
                troop.m_21557_(true);
                troop.m_6027_(leader.m_20185_() + 2, leader.m_20186_(), leader.m_20189_());
                join(helper, leader, troop);
                for (int index = 0; index < 19; index++) LegionEquipment.tick(troop);
                helper.m_246336_(troop.getEquipmentTier() == 0,
                        "Tier must not advance early");
                LegionEquipment.tick(troop);
                helper.m_246336_(troop.getEquipmentTier() == 1,
                        "Near-owner time must advance armor");
                // Eighty blocks along x from the leader counts as away; the 100 ticks spent there
                // must add no progress.
                troop.m_6027_(leader.m_20185_() + 80, leader.m_20186_(), leader.m_20189_());
                for (int index = 0; index < 100; index++) LegionEquipment.tick(troop);
                helper.m_246336_(troop.getEquipmentTier() == 1,
                        "Away from owner must pause armor growth");
                troop.m_6027_(leader.m_20185_() + 2, leader.m_20186_(), leader.m_20189_());
                // Sixty ticks at 20 per step take tier 1 to tier 4, the full set of four armor
                // pieces checked below.
                for (int index = 0; index < 60; index++) LegionEquipment.tick(troop);
                helper.m_246336_(troop.m_6844_(EquipmentSlot.HEAD).m_150930_(Items.f_42480_)
                        && troop.m_6844_(EquipmentSlot.CHEST).m_150930_(Items.f_42481_)
                        && troop.m_6844_(EquipmentSlot.LEGS).m_150930_(Items.f_42482_)
                        && troop.m_6844_(EquipmentSlot.FEET).m_150930_(Items.f_42483_),
                        "All four armor pieces must reach netherite");
                // Reloading into a new entity of the same type must keep tier 4, a main-hand stack
                // equal to the original, and the chest piece.
                var saved = troop.m_20240_(new CompoundTag());
                var restored = type.m_20615_(helper.m_177100_());
                restored.m_20258_(saved);
                helper.m_246336_(restored.getEquipmentTier() == 4
                        && ItemStack.m_41728_(restored.m_21205_(), troop.m_21205_())
                        && restored.m_6844_(EquipmentSlot.CHEST).m_150930_(Items.f_42481_),
                        "Reload must keep armor and racial weapon");
                troop.m_146870_();
            }
        } finally {
            TacticsConfig.ARMOR_UPGRADE_INTERVAL.set(interval);
        }
        finishLeader(leader);
        helper.m_177412_();
    }

    /**
     * The 300-tick limit covers the last scheduled check at 270. At 20 ticks per second, the
     * 30-tick gap between announcement and commit is the 1.5-second warning, and 240 ticks is the
     * 12-second hold.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "expansion", m_177042_ = 300)
    public static void formationHasThirtyTickWarningAndTwelveSecondHold(GameTestHelper helper) {
        var leader = placedLeader(helper, new BlockPos(24, 1, 20));
        var target = helper.m_246554_();
        // Twenty-two blocks ahead on z is the long-range case, which must produce ADVANCE.
        target.m_6027_(leader.m_20185_(), leader.m_20186_(), leader.m_20189_() + 22);
        leader.m_6710_(target);
        var archers = new ArrayList<LegionVariantEntity>();
        // Archers start at x offsets 0 to 3 on the leader's row; the split check later compares
        // their ordered x with the target's x.
        for (int i = 0; i < 4; i++) {
            var troop = LegionEntities.STRAY_FROST_ARCHER.get()
                    .m_20615_(helper.m_177100_());
            troop.initializeLoadout(); troop.m_21557_(true);
            troop.m_6027_(leader.m_20185_() + i, leader.m_20186_(), leader.m_20189_());
            join(helper, leader, troop); archers.add(troop);
        }
        var swordsman = LegionEntities.WITHER_LEGIONNAIRE.get()
                .m_20615_(helper.m_177100_());
        swordsman.initializeLoadout(); swordsman.m_21557_(true);
        swordsman.m_6027_(leader.m_20185_() - 2, leader.m_20186_(), leader.m_20189_());
        join(helper, leader, swordsman);

        // The first tick only announces: zltFormationPending is set while current still reports
        // HOLD.
        TacticalFormations.tick(leader);
        helper.m_246336_(leader.getPersistentData().m_128441_("zltFormationPending"),
                "Engagement must announce its formation");
        // At tick 29 the warning has not yet run its 30 ticks, so current must still be HOLD.
        helper.m_177306_(29, () -> {
            TacticalFormations.tick(leader);
            helper.m_246336_(TacticalFormations.current(leader) == TacticalFormations.Formation.HOLD,
                    "No early formation commit");
        });
        helper.m_177306_(30, () -> {
            TacticalFormations.tick(leader);
            helper.m_246336_(TacticalFormations.current(leader)
                    == TacticalFormations.Formation.ADVANCE, "Commit after 1.5 seconds");
            TacticalFormations.issueOrders(leader);
            long left = archers.stream().filter(a -> TacticalFormations.orderFor(a)
                    .position().f_82479_ < target.m_20185_()).count();
            long right = archers.stream().filter(a -> TacticalFormations.orderFor(a)
                    .position().f_82479_ > target.m_20185_()).count();
            // Four archers must split two on each side. An archer ordered exactly at the target's
            // x would count on neither side and fail this check.
            helper.m_246336_(left == 2 && right == 2, "Archers must split across both wings");
            // The forward line means an ordered z more than 10 blocks past the leader, toward the
            // target.
            helper.m_246336_(TacticalFormations.orderFor(swordsman).position().f_82481_
                    > leader.m_20189_() + 10, "Wither sword must take the forward line");
            // Moving the target to 13 blocks sets up the medium-distance case for the next
            // announcement.
            target.m_6027_(leader.m_20185_(), leader.m_20186_(), leader.m_20189_() + 13);
        });
        // Tick 239 is one tick short of 240, the 12-second mark after the first announcement at
        // tick 0, so no new pending formation may appear yet.
        helper.m_177306_(239, () -> {
            TacticalFormations.tick(leader);
            helper.m_246336_(!leader.getPersistentData().m_128441_("zltFormationPending"),
                    "No second announcement within 12 seconds");
        });
        helper.m_177306_(240, () -> {
            TacticalFormations.tick(leader);
            helper.m_246336_(leader.getPersistentData().m_128461_("zltFormationPending")
                    .equals("ENCIRCLE"), "Medium distance should announce encirclement");
        });
        // Tick 270 is 240 plus the 30-tick warning, so the encirclement announced at 240 must now
        // be committed.
        helper.m_177306_(270, () -> {
            TacticalFormations.tick(leader);
            helper.m_246336_(TacticalFormations.current(leader)
                    == TacticalFormations.Formation.ENCIRCLE, "Second formation also respects warning");
            // desired is queried directly with a distance of 5 to cover the close case without
            // moving the target again.
            helper.m_246336_(TacticalFormations.desired(leader, 5)
                    == TacticalFormations.Formation.HOLD, "Close approach should select hold");
            archers.forEach(Entity::m_146870_);
            swordsman.m_146870_(); finishLeader(leader); helper.m_177412_();
        });
    }

    /**
     * Checks that commander damage reduction scales with missing health, using two exact numbers.
     * It then fires a series of abnormal damage, removal and command attempts, none of which may
     * lower health or remove the entity. Normal chunk unloading must still remove it.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "expansion")
    public static void commanderDefenseRejectsCommandsButAllowsCombatAndUnloading(
            GameTestHelper helper
    ) {
        var leader = placedLeader(helper, new BlockPos(24, 1, 24));
        // Every equipment slot is emptied, so armor cannot change the hits and the expected
        // numbers depend only on CommanderDefense.
        for (var slot : EquipmentSlot.values()) leader.m_8061_(slot, ItemStack.f_41583_);
        float maximum = leader.m_21233_();
        // Example: 20 damage at full health with a 15% reduction removes 17, so health must end at
        // maximum minus 17.
        leader.m_6469_(leader.m_269291_().m_269341_(), 20F);
        near(helper, leader.m_21223_(), maximum - 17F,
                "At full health the initial reduction must be 15%");

        // At half health the reduction rises to 47.5%, so 20 × 0.525 = 10.5 is taken.
        CommanderDefense.setHealthFromDamage(leader, maximum / 2F);
        leader.f_19802_ = 0;
        leader.m_6469_(leader.m_269291_().m_269341_(), 20F);
        near(helper, leader.m_21223_(), (maximum / 2F) - 10.5F,
                "At half health the configured reduction must rise to 47.5%");

        // Every attempt from here must leave health at this captured value: an infinite hit, a hit
        // of another source worth three times maximum health, setting health to zero, the death
        // and removal calls, and kill and data merge commands run as the server.
        float before = leader.m_21223_();
        leader.f_19802_ = 0;
        leader.m_6469_(leader.m_269291_().m_269341_(), Float.POSITIVE_INFINITY);
        leader.m_6469_(leader.m_269291_().m_269264_(), maximum * 3F);
        leader.m_21153_(0); leader.m_6074_(); leader.m_146870_();
        leader.m_142467_(Entity.RemovalReason.DISCARDED);
        var commands = helper.m_177100_().m_7654_().m_129892_();
        var source = helper.m_177100_().m_7654_().m_129893_().m_81324_();
        commands.m_230957_(source, "kill " + leader.m_20148_());
        commands.m_230957_(source, "data merge entity "
                + leader.m_20148_() + " {Health:0.0f}");
        near(helper, leader.m_21223_(), before,
                "Abnormal hits, direct health deletion and OP kill/data must be rejected");
        helper.m_246336_(leader.m_6084_() && !leader.m_213877_(),
                "Live commander must survive forced removal");
        // Removal for chunk unloading must succeed, unlike the discarded removal attempted above.
        leader.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        helper.m_246336_(leader.m_213877_(), "Normal chunk unloading must remain possible");
        helper.m_177412_();
    }

    /**
     * Builds an open strip, sets the leader against a durable enemy seven blocks away, and forces
     * the solo duel phase. It then lets the real AI run. After 180 ticks the leader must have
     * moved more than 1 from its start, and the enemy must have lost health. Both failure messages
     * carry state values to help trace why the AI stalled.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "solo_chase", m_177042_ = 240)
    public static void soloCommanderActuallyChasesAndAttacks(GameTestHelper helper)
            throws Exception {
        // Lays a 12 by 5 floor (x 6 to 17, z 6 to 10) at y 0 and clears eight blocks of air above
        // it, so the path from x 8 to x 15 is open whatever the structure holds.
        for (int x = 6; x <= 17; x++) for (int z = 6; z <= 10; z++) {
            helper.m_177245_(new BlockPos(x, 0, z), Blocks.f_50069_);
            for (int y = 1; y <= 8; y++)
                helper.m_177245_(new BlockPos(x, y, z), Blocks.f_50016_);
        }
        var leader = placedLeader(helper, new BlockPos(8, 1, 8));
        var enemy = helper.m_177176_(EntityType.f_20458_,
                new BlockPos(15, 1, 8));
        enemy.m_21557_(true);
        var level = helper.m_177100_();
        var leaderGround = helper.m_177449_(new BlockPos(8, 1, 8));
        var enemyGround = helper.m_177449_(new BlockPos(15, 1, 8));
        // Both mobs are re-centered on their blocks before the open-space check below, which must
        // pass for both.
        leader.m_6027_(leaderGround.m_123341_() + 0.5, leaderGround.m_123342_(),
                leaderGround.m_123343_() + 0.5);
        enemy.m_6027_(enemyGround.m_123341_() + 0.5, enemyGround.m_123342_(),
                enemyGround.m_123343_() + 0.5);
        helper.m_246336_(level.m_45786_(leader) && level.m_45786_(enemy),
                "Solo chase fixture must start both mobs in open space");
        // Maximum and current health of 1,000 keep the enemy alive for the whole run, so any value
        // below 1,000 proves a hit landed.
        enemy.m_21051_(Attributes.f_22276_)
                .m_22100_(1_000); enemy.m_21153_(1_000);
        leader.m_21557_(false); leader.m_6710_(enemy); leader.f_19797_ = 200;
        // zltHadArmy is true while no troop has joined, and updatePhase must start the duel from
        // that state.
        leader.getPersistentData().m_128379_("zltHadArmy", true);
        silenceSkills(leader); CommanderDuel.updatePhase(leader);
        helper.m_246336_(CommanderDuel.hasStarted(leader), "No guards must enter the solo phase");
        // spawnReinforcement is found by name through reflection and invoked with a single null
        // argument; afterward the leader must still have no living members.
        var spawn = Arrays.stream(ZombieLeaderEntity.class.getDeclaredMethods())
                .filter(m -> m.getName().equals("spawnReinforcement")).findFirst().orElseThrow();
        spawn.setAccessible(true); spawn.invoke(leader, new Object[] {null});
        helper.m_246336_(ArmyRules.livingMembers(leader).isEmpty(),
                "Solo phase must not summon a replacement guard");
        var start = leader.m_20182_();
        helper.m_177306_(180, () -> {
            helper.m_246336_(leader.m_20182_().m_82546_(start).m_165925_() > 1,
                    "Actual AI must approach the enemy: moved="
                    + leader.m_20182_().m_82546_(start).m_165925_() + ", target="
                    + (leader.m_5448_() == null ? "none" : leader.m_5448_().m_6095_())
                    + ", action=" + leader.getPersistentData().m_128461_("zltDuelAction")
                    + ", pathDone=" + leader.m_21573_().m_26571_()
                    + ", guards=" + ArmyRules.hasGuards(leader)
                    + ", validTarget=" + CommanderDuel.validTarget(leader, leader.m_5448_())
                    + ", vehicle=" + leader.m_20202_()
                    + ", noAi=" + leader.m_21525_()
                    + ", duel=" + CommanderDuel.hasStarted(leader)
                    + ", ticks=" + leader.f_19797_
                    + ", distance=" + leader.m_20270_(enemy));
            helper.m_246336_(enemy.m_21223_() < 1_000, "Actual solo AI must land an attack: distance="
                    + leader.m_20270_(enemy) + ", action="
                    + leader.getPersistentData().m_128461_("zltDuelAction")
                    + ", pathDone=" + leader.m_21573_().m_26571_()
                    + ", ticks=" + leader.f_19797_ + ", health=" + enemy.m_21223_());
            enemy.m_146870_(); finishLeader(leader); helper.m_177412_();
        });
    }

    /**
     * Drops the commander to 40% health in a started duel and asks CommanderDuel for a supply. The
     * commander must then hold and be using the potion item. Thirty-eight ticks later, the normal
     * use cycle must have raised health and recorded exactly one potion used. The 65-tick limit
     * leaves room after that check.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "expansion", m_177042_ = 65)
    public static void commanderConsumesRealUndeadHealingPotion(GameTestHelper helper) {
        var leader = placedLeader(helper, new BlockPos(20, 1, 24));
        var target = helper.m_246554_();
        target.m_20331_(true);
        target.m_6027_(leader.m_20185_() + 14, leader.m_20186_(), leader.m_20189_());
        leader.m_6710_(target); leader.m_21557_(false);
        // The duel is marked started directly through zltDuelStarted instead of going through
        // updatePhase.
        leader.getPersistentData().m_128379_("zltDuelStarted", true);
        // Skill timers are pushed out so only the supply logic acts during the check.
        silenceSkills(leader);
        CommanderDefense.setHealthFromDamage(leader, leader.m_21233_() * 0.40F);
        float before = leader.m_21223_();
        helper.m_246336_(CommanderDuel.tryUseSupply(leader, helper.m_177100_().m_46467_()),
                "Low health must select a supply");
        helper.m_246336_(leader.m_21205_().m_150930_(Items.f_42589_) && leader.m_6117_(),
                "Potion must actually be held and used");
        helper.m_177306_(38, () -> {
            helper.m_246336_(leader.m_21223_() > before,
                    "The normal potion-use lifecycle must heal the undead commander");
            helper.m_246336_(leader.getPersistentData().m_128451_("zltDuelPotionsUsed") == 1,
                    "Use must consume one finite potion charge");
            finishLeader(leader);
            helper.m_177412_();
        });
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "expansion")
    public static void optionalRuntimeMatchesManagedTestProfile(GameTestHelper helper) {
        var expected = List.of(
                System.getProperty("zlt.test.optionals", "all").split(","));
        for (var id : List.of("curios", "mutantmore", "mutantmonsters",
                "goetyawaken", "goety_revelation", "scourge", "apotheosis")) {
            boolean present = expected.contains("all") || expected.contains(id);
            helper.m_246336_(ModList.get().isLoaded(id) == present,
                    "Runtime profile mismatch for " + id);
        }
        helper.m_177412_();
    }

    /**
     * Converts the structure-relative block to world coordinates and places the commander at its
     * center with the 0.5 offsets. Other tests measure their troop and target offsets from this
     * center.
     */
    static ZombieLeaderEntity placedLeader(GameTestHelper helper, BlockPos position) {
        var leader = LegionGameTests.leader(helper);
        var absolute = helper.m_177449_(position);
        leader.m_6027_(absolute.m_123341_() + 0.5, absolute.m_123342_(),
                absolute.m_123343_() + 0.5);
        helper.m_177100_().m_7967_(leader);
        return leader;
    }

    /**
     * Builds a fake player with a random UUID that is in survival mode, has a private ServerPlayer
     * field set to 0, and has the attributeslib critical-damage attribute neutralized. The player
     * stands at the center of relative block (1, 2, 1) and is added to the level. The anonymous
     * subclass answers one damage-source check with the player's ability flag or its own entity
     * check.
     */
    static FakePlayer survivalPlayer(GameTestHelper helper) {
        var player = new FakePlayer(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "zlt-test")) {
            @Override
            public boolean m_6673_(DamageSource source) {
                return this.m_150110_().f_35934_ || this.m_20147_();
            }
        };
        player.m_143403_(GameType.SURVIVAL);
        ObfuscationReflectionHelper.setPrivateValue(ServerPlayer.class, player, 0, "f_8921_");
        disableAttributeCriticalHits(player);
        var position = helper.m_177449_(new BlockPos(1, 2, 1));
        player.m_6027_(position.m_123341_() + 0.5, position.m_123342_(), position.m_123343_() + 0.5);
        helper.m_177100_().m_8834_(player);
        return player;
    }

    /**
     * Looks up attributeslib:crit_damage by id. The base is set to 1.0 only when that attribute is
     * registered and the entity has it; otherwise nothing changes, so the call works with or
     * without that library.
     */
    static void disableAttributeCriticalHits(LivingEntity attacker) {
        var attribute = ForgeRegistries.ATTRIBUTES.getValue(
                new ResourceLocation("attributeslib", "crit_damage"));
        if (attribute != null && attacker.m_21051_(attribute) != null) {
            attacker.m_21051_(attribute).m_22100_(1.0D);
        }
    }

    /**
     * Runs the zlt summon solo_commander command from a source placed at the structure block (24,
     * 1, 24). A return value of 1 counts as success. Exactly one commander must then be found
     * within the block's box grown by 3. It must already be in a guard-free duel with a team, and
     * neither hovering in the ritual nor flattening.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "expansion")
    public static void commandSummonsCommanderAlreadyInSoloPhase(GameTestHelper helper) {
        var position = helper.m_177449_(new BlockPos(24, 1, 24));
        var source = helper.m_177100_().m_7654_().m_129893_()
                .m_81327_(helper.m_177100_())
                .m_81348_(Vec3.m_82539_(position))
                .m_81325_(2);
        int result = helper.m_177100_().m_7654_().m_129892_()
                .m_230957_(source, "zlt summon solo_commander");
        helper.m_246336_(result == 1, "Solo commander command must execute");
        var leaders = helper.m_177100_().m_45976_(ZombieLeaderEntity.class,
                new AABB(position).m_82400_(3));
        helper.m_246336_(leaders.size() == 1, "Solo command must spawn exactly one commander");
        var leader = leaders.get(0);
        helper.m_246336_(CommanderDuel.hasStarted(leader) && leader.getTeamName() != null
                && leader.m_5647_() != null && !ArmyRules.hasGuards(leader)
                && !leader.isHoveringRitual() && !leader.isFlattening(),
                "Commanded leader must start in a guard-free duel, skipping the opening ritual");
        finishLeader(leader);
        helper.m_177412_();
    }

    /**
     * The three curios tests delegate to CuriosDuelGameTests only when curios is loaded, and
     * otherwise finish at once, so the same batch runs in profiles without that mod.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "curios", m_177042_ = 40, m_177047_ = 20L)
    public static void curiosAbilitiesAttributesAndItemsRoundTrip(GameTestHelper helper) {
        if (ModList.get().isLoaded("curios")) CuriosDuelGameTests.roundTrip(helper);
        else helper.m_177412_();
    }

    @GameTest(m_177046_ = "battlefield", m_177043_ = "curios", m_177047_ = 20L)
    public static void curiosSurviveDeathCloneAndFullInventory(GameTestHelper helper) {
        if (ModList.get().isLoaded("curios")) CuriosDuelGameTests.cloneAndFullInventory(helper);
        else helper.m_177412_();
    }

    @GameTest(m_177046_ = "battlefield", m_177043_ = "curios", m_177042_ = 40, m_177047_ = 20L)
    public static void curiosStaySealedUntilAllNearbyDuelsEnd(GameTestHelper helper) {
        if (ModList.get().isLoaded("curios")) CuriosDuelGameTests.overlappingDuels(helper);
        else helper.m_177412_();
    }

    /**
     * The commander UUID is set before the troop is added to the level, and SquadBridge.assign
     * runs afterward on a troop already in the level; assign must return true. The troop's
     * scoreboard name is then added to the team named by the leader's getTeamName.
     */
    static void join(GameTestHelper helper, ZombieLeaderEntity leader, ArmyZombieEntity troop) {
        troop.setCommander(leader.m_20148_());
        helper.m_177100_().m_7967_(troop);
        helper.m_246336_(SquadBridge.assign(leader, troop), "Squad assignment must succeed");
        helper.m_177100_().m_6188_().m_6546_(troop.m_6302_(),
                helper.m_177100_().m_6188_().m_83489_(leader.getTeamName()));
    }

    /**
     * Ends a test's commander by running the defense health step with 0 and then calling the
     * leader's handler with a damage source from its own damage sources.
     */
    static void finishLeader(ZombieLeaderEntity leader) {
        CommanderDefense.setHealthFromDamage(leader, 0);
        leader.m_6667_(leader.m_269291_().m_269264_());
    }

    /**
     * Stores Long.MAX_VALUE under zltSkillSupport, zltSkillCurse, zltSkillWave and zltSkillStrike.
     * No game time can reach that value, so any skill gated on one of these timestamps never
     * becomes due.
     */
    static void silenceSkills(ZombieLeaderEntity leader) {
        for (var skill : List.of("Support", "Curse", "Wave", "Strike")) {
            leader.getPersistentData().m_128356_("zltSkill" + skill, Long.MAX_VALUE);
        }
    }

    /**
     * Float health values are compared within 0.01, not exactly; a failure reports both the
     * expected and the actual value.
     */
    static void near(GameTestHelper helper, float actual, float expected, String detail) {
        helper.m_246336_(Math.abs(actual - expected) < 0.01,
                detail + ": expected=" + expected + ", actual=" + actual);
    }
}
