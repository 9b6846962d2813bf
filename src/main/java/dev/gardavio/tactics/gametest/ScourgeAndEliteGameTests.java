/*
 * Exercises elite commander and super mutant hardening, and the Scourge compatibility layer,
 * against real entities placed in structure templates. Most tests build a fake survival player and
 * a leader through ExpansionGameTests helpers, upgrade the leader with
 * SuperCommander.markCompanion followed by applyStats, then drive damage or recovery through
 * AdvancedDamage or SuperCommander and compare health with limits read from TacticsConfig. Scourge
 * tests end early when ScourgeCompat.available() is false; otherwise they call Scourge procedures
 * by reflection through procedure, and pair lucifer with release around a Lucifer fixture. Cleanup
 * sits in finally or catch blocks, so entities created by a test are removed even when a check
 * throws.
 */
package dev.gardavio.tactics.gametest;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.ai.BattleStatus;
import dev.gardavio.tactics.ai.CommanderSummons;
import dev.gardavio.tactics.ai.SuperCommander;
import dev.gardavio.tactics.combat.AdvancedDamage;
import dev.gardavio.tactics.combat.CommanderHeart;
import dev.gardavio.tactics.compat.ScourgeCompat;
import dev.gardavio.tactics.compat.SuperMutantRewards;
import dev.gardavio.tactics.compat.SuperMutants;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.enchantment.LegionEnchantments;
import dev.gardavio.tactics.entity.LegionItems;
import dev.gardavio.tactics.entity.LegionVariantEntity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Template names are used exactly as written, without a class-name prefix, so "battlefield" and
 * "arena" name the structures directly.
 */
@GameTestHolder("zombie_legion_tactics")
@PrefixGameTestTemplate(false)
public final class ScourgeAndEliteGameTests {
    /**
     * Holds only static test methods and is never instantiated.
     */
    private ScourgeAndEliteGameTests() {}

    /**
     * A Breach plus Advanced Sharpness 10 sword must still obey both commander caps. The first
     * strike may remove at most maxHealth * SUPER_HIT_CAP, plus 0.01 of float slack. Ten further
     * strikes must keep the total loss within maxHealth * SUPER_BURST_CAP, leave the boss alive,
     * and leave neither permission scope open.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "elite_hardening")
    public static void breachKeepsHitAndBurstCapsEvenWithAdvancedSharpness(GameTestHelper helper) {
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        ZombieLeaderEntity boss = ExpansionGameTests.placedLeader(helper, new BlockPos(24, 1, 24));
        // markCompanion runs before applyStats, the same order used wherever a commander is built
        // here.
        SuperCommander.markCompanion(boss);
        SuperCommander.applyStats(boss);
        ItemStack breach = new ItemStack(Items.f_42393_);
        breach.m_41663_(LegionEnchantments.COMMANDER_BREACH.get(), 1);
        breach.m_41663_(LegionEnchantments.ADVANCED_SHARPNESS.get(), 10);
        player.m_8061_(EquipmentSlot.MAINHAND, breach);
        boss.m_7911_(0.0F);
        try {
            float before = boss.m_21223_();
            // Asking for 100 times current health keeps the amount finite but far beyond any cap,
            // so only the caps can bound the loss.
            helper.m_246336_(AdvancedDamage.strike(player, boss, before * 100.0F, 0.0F),
                "Breach must accept finite, over-cap damage");
            float firstLoss = before - boss.m_21223_();
            helper.m_246336_(firstLoss > 0.0F
                && firstLoss <= boss.m_21233_() * TacticsConfig.SUPER_HIT_CAP.get() + 0.01,
                "Breach must open mitigation but keep the per-hit cap; loss=" + firstLoss);
            // Loss is measured from the original health, so the burst cap must bound the whole
            // sequence, not each hit; every later strike also passes 1000 as the second amount.
            for (int i = 0; i < 10; i++) {
                AdvancedDamage.strike(player, boss, before * 100.0F, 1000.0F);
            }
            helper.m_246336_(boss.m_6084_() && before - boss.m_21223_()
                    <= boss.m_21233_() * TacticsConfig.SUPER_BURST_CAP.get() + 0.01,
                "Repeated main/true/void components must keep the same short-term commander budget");
            // Checked after the strikes return: a scope still open here would leak into unrelated
            // damage.
            helper.m_246336_(!AdvancedDamage.opensCommanderDefense(boss)
                    && !AdvancedDamage.bypassesDefenses(boss),
                "Both permission scopes must end after the attack");
        } finally {
            // The player is removed and the boss dismissed whether or not a check failed.
            player.m_146870_();
            CommanderSummons.dismiss(boss);
        }
        helper.m_177412_();
    }

    /**
     * Max health must end above 1024 after applyStats, and eleven applyStats calls must give
     * exactly the health and attack of one. A plain zombie with 400 base health must reach at
     * least 400 * SUPER_MUTANT_HEALTH after boost, and ten more boosts must change nothing.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "elite_hardening")
    public static void eliteHealthReallyExceedsVanillaCeilingAndStatsDoNotStack(GameTestHelper helper) {
        ZombieLeaderEntity boss = ExpansionGameTests.placedLeader(helper, new BlockPos(24, 1, 24));
        Zombie mutant = helper.m_177176_(EntityType.f_20501_, new BlockPos(26, 1, 24));
        mutant.m_21557_(true);
        try {
            SuperCommander.markCompanion(boss);
            SuperCommander.applyStats(boss);
            float bossHealth = boss.m_21233_();
            double bossAttack = boss.m_21133_(Attributes.f_22281_);
            helper.m_246336_(bossHealth > 1024.0F,
                "The new boss health multiplier must not be clamped back to vanilla's 1024 ceiling");
            for (int i = 0; i < 10; i++) {
                SuperCommander.applyStats(boss);
            }
            // Exact equality is intended: replacing a modifier reproduces the same value, while
            // stacking would raise it at least once over ten calls.
            helper.m_246336_(boss.m_21233_() == bossHealth
                && boss.m_21133_(Attributes.f_22281_) == bossAttack,
                "Repeated joins/stat refreshes must replace modifiers rather than stack them");

            // Base and current health are both set to 400, so the expected bound depends only on
            // the multiplier; with a multiplier of 3 it is 1200, above the 1024 ceiling.
            mutant.m_21051_(Attributes.f_22276_).m_22100_(400.0);
            mutant.m_21153_(400.0F);
            SuperMutants.mark(mutant);
            SuperMutants.boost(mutant);
            float mutantHealth = mutant.m_21233_();
            helper.m_246336_(mutantHealth >= 400.0 * TacticsConfig.SUPER_MUTANT_HEALTH.get(),
                "Super mutant health must also exceed the vanilla ceiling");
            for (int i = 0; i < 10; i++) {
                SuperMutants.boost(mutant);
            }
            helper.m_246336_(mutant.m_21233_() == mutantHealth,
                "Super mutant refresh must not compound its attributes");
        } finally {
            mutant.m_146870_();
            CommanderSummons.dismiss(boss);
        }
        helper.m_177412_();
    }

    /**
     * Dresses the player in four upgraded mutantmore wither pieces, swings once with Breach alone,
     * resets the boss, then swings again after adding Advanced Sharpness 10. For example, with
     * maxHealth 2000 and SUPER_COMBAT_REGEN 0.01, recovery is 20: the weak hit must stay under
     * 12.5 (20 / 1.6) and the strong hit must exceed 20.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "elite_hardening")
    public static void targetLoadoutOutpacesCombatRecoveryWithoutAnEquipmentLock(GameTestHelper helper) {
        Item chestplate = ForgeRegistries.ITEMS.getValue(
            new ResourceLocation("mutantmore", "mutant_wither_skeleton_chestplate"));
        // A null or Items.f_41852_ lookup counts as the mod being absent, and the test ends
        // without checks.
        if (chestplate == null || chestplate == Items.f_41852_) {
            helper.m_177412_();
            return;
        }
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        ZombieLeaderEntity boss = ExpansionGameTests.placedLeader(helper, new BlockPos(24, 1, 24));
        SuperCommander.markCompanion(boss);
        SuperCommander.applyStats(boss);
        boss.m_7911_(0.0F);
        try {
            // Only the chestplate was checked above. The cast requires each of the four items to
            // be an ArmorItem, and each piece goes into the slot its own item reports.
            for (String id : List.of("mutant_wither_skeleton_skull",
                "mutant_wither_skeleton_chestplate", "mutant_wither_skeleton_leggings",
                "mutant_wither_skeleton_boots")) {
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("mutantmore", id));
                ItemStack mutantArmor = SuperMutantRewards.upgrade(new ItemStack(item),
                    "mutantmore:mutant_wither_skeleton");
                player.m_8061_(((ArmorItem) item).m_40402_(), mutantArmor);
            }
            // The second argument is true, and the count must be exactly 4, so every piece must
            // have been upgraded.
            helper.m_246336_(SuperMutantRewards.armorPieces(player, true) == 4,
                "The fixture must wear real upgraded native wither armor");
            ItemStack breach = new ItemStack(Items.f_42393_);
            breach.m_41663_(LegionEnchantments.COMMANDER_BREACH.get(), 1);
            player.m_8061_(EquipmentSlot.MAINHAND, breach);
            // The same thirty calls come before each swing, so both swings start from the same
            // player state and differ only in the enchantment.
            for (int i = 0; i < 30; i++) {
                player.m_9240_();
            }
            float before = boss.m_21223_();
            player.m_5706_(boss);
            float weak = before - boss.m_21223_();
            // Removing the burst marker and restoring health makes the second swing start from the
            // same budget and health as the first, so weak and strong are comparable.
            boss.getPersistentData().m_128473_("zltSuperBurstUntil");
            boss.m_21153_(before);
            // The hurt cooldown of the first swing is cleared too, or the second would land only
            // its excess over the first.
            boss.f_19802_ = 0;
            breach.m_41663_(LegionEnchantments.ADVANCED_SHARPNESS.get(), 10);
            for (int i = 0; i < 30; i++) {
                player.m_9240_();
            }
            player.m_5706_(boss);
            float strong = before - boss.m_21223_();
            // One recovery step is the fraction SUPER_COMBAT_REGEN of max health.
            float recovery = boss.m_21233_() * TacticsConfig.SUPER_COMBAT_REGEN.get().floatValue();
            helper.m_246336_(weak > 0.0F && strong > recovery && weak * 1.6F < recovery,
                "Advanced Sharpness must outpace recovery where low-tier Breach does not; weak="
                    + weak + ", strong=" + strong + ", recovery=" + recovery);
        } finally {
            player.m_146870_();
            CommanderSummons.dismiss(boss);
        }
        helper.m_177412_();
    }

    /**
     * After one recoverInCombat call, health must rise by maxHealth * SUPER_COMBAT_REGEN within
     * 0.1. A second call in the same server tick must leave health exactly unchanged.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "elite_hardening")
    public static void combatRecoveryIsRealAndCannotRepeatInOneTick(GameTestHelper helper) {
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        ZombieLeaderEntity boss = ExpansionGameTests.placedLeader(helper, new BlockPos(24, 1, 24));
        SuperCommander.markCompanion(boss);
        SuperCommander.applyStats(boss);
        try {
            boss.m_7911_(0.0F);
            // Halving health leaves room below the maximum, so a real recovery shows up as a rise
            // rather than being hidden at full health.
            AdvancedDamage.supremeStrike(player, boss, boss.m_21233_() / 2.0F, 0.0F, false);
            // The boss gets a target and f_19797_ is set to 20 before recovery is measured.
            boss.m_6710_(player);
            boss.m_21557_(false);
            boss.f_19797_ = 20;
            float before = boss.m_21223_();
            SuperCommander.recoverInCombat(boss);
            float recovered = boss.m_21223_();
            helper.m_246336_(recovered > before
                && Math.abs(recovered - before - boss.m_21233_()
                    * TacticsConfig.SUPER_COMBAT_REGEN.get()) < 0.1,
                "Recovery must actually change health by its configured amount");
            SuperCommander.recoverInCombat(boss);
            // Exact equality: any second application, however small, fails the check.
            helper.m_246336_(boss.m_21223_() == recovered,
                "Multiple calls in one server tick must not repeat recovery");
        } finally {
            player.m_146870_();
            CommanderSummons.dismiss(boss);
        }
        helper.m_177412_();
    }

    /**
     * A plain zombie tagged with both mutant markers and the leader each go through
     * BattleStatus.highlight, and each must then report the flag read by m_142038_.
     */
    @GameTest(m_177046_ = "arena", m_177043_ = "elite_hardening")
    public static void bossHighlightUsesRealTrackedEntityFlag(GameTestHelper helper) {
        ZombieLeaderEntity boss = ExpansionGameTests.placedLeader(helper, new BlockPos(4, 1, 4));
        Zombie mutant = helper.m_177176_(EntityType.f_20501_, new BlockPos(6, 1, 4));
        mutant.m_21557_(true);
        try {
            // Both tags are written before highlight is called, so the zombie is already marked
            // when BattleStatus inspects it.
            mutant.getPersistentData().m_128379_("zltControlledMutant", true);
            mutant.getPersistentData().m_128379_("zltStandaloneMutant", true);
            BattleStatus.highlight(boss);
            BattleStatus.highlight(mutant);
            helper.m_246336_(boss.m_142038_() && mutant.m_142038_(),
                "Both boss families must set the synchronized glowing flag");
        } finally {
            mutant.m_146870_();
            CommanderSummons.dismiss(boss);
        }
        helper.m_177412_();
    }

    /**
     * A 250-point supremeStrike from a player holding the Supreme Commander Heart in the offhand
     * must drop Lucifer by at least 249. Running LuciferDefenseProcedure afterwards may raise
     * health by at most 1. An unscoped writeHeartHealth must then return false and leave
     * heartAuthority off.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "scourge_heart", m_177042_ = 100)
    public static void heartDamageSurvivesLuciferNativeHealthReconciliation(GameTestHelper helper)
        throws Exception {
        if (!ScourgeCompat.available()) {
            helper.m_177412_();
            return;
        }
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        Mob boss = lucifer(helper);
        try {
            player.m_8061_(EquipmentSlot.OFFHAND,
                new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
            float before = boss.m_21223_();
            helper.m_246336_(AdvancedDamage.supremeStrike(player, boss, 250.0F, 0.0F, false),
                "The heart must damage Lucifer's real synced health");
            float immediate = boss.m_21223_();
            // The 1-point slack allows float rounding on the 250 hit without letting a cap shave
            // off a meaningful share.
            helper.m_246336_(immediate <= before - 249.0F,
                "Independent health and per-tick caps must not erase the authorized hit");
            // The receiver is null because procedure returns a static execute; its arguments are
            // the level, the boss coordinates and the boss itself.
            procedure("LuciferDefenseProcedure", LevelAccessor.class, double.class, double.class,
                double.class, Entity.class).invoke(null, helper.m_177100_(), boss.m_20185_(),
                    boss.m_20186_(), boss.m_20189_(), boss);
            helper.m_246336_(boss.m_21223_() <= immediate + 1.0F,
                "Native defense must not restore the pre-hit world health mirror");
            helper.m_246336_(!ScourgeCompat.writeHeartHealth(boss, 1.0F)
                    && !AdvancedDamage.heartAuthority(boss),
                "Unscoped writes must never receive the heart's compatibility authority");
        } finally {
            // Lucifer is released before the player's offhand is cleared and the player removed.
            release(boss);
            player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            player.m_146870_();
        }
        helper.m_177412_();
    }

    /**
     * With the heart equipped, full health must survive each of these in turn: Scourge damage
     * attributes, a true-health write of 10, a synced-health write of 0, hard cleaning,
     * forceRemove and an infinite-damage attack from Lucifer. Unequipping the heart must then turn
     * protectsHeart off at once.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "scourge_heart")
    public static void heartRejectsNativeDamageFalseHealthAndForceRemoval(GameTestHelper helper)
        throws Exception {
        if (!ScourgeCompat.available()) {
            helper.m_177412_();
            return;
        }
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        Mob boss = lucifer(helper);
        try {
            player.m_8061_(EquipmentSlot.OFFHAND,
                new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
            // One heart tick runs after equipping, so its guard is in place before any Scourge
            // effect is applied.
            CommanderHeart.tick(player);
            // Starting at max health makes before the value every later assault must leave
            // untouched.
            player.m_21153_(player.m_21233_());
            float before = player.m_21223_();
            for (String id : List.of("disintegration", "cursed",
                "void_corrosion_attribute")) {
                // Each id must resolve to an attribute the player actually has; its base is set to
                // 1.0 and a fresh +1.0 modifier with a random UUID is added.
                AttributeInstance attribute = player.m_21051_(ForgeRegistries.ATTRIBUTES.getValue(
                    new ResourceLocation("scourge", id)));
                helper.m_246336_(attribute != null,
                    "Scourge must attach its actual damage attributes");
                attribute.m_22100_(1.0);
                attribute.m_22118_(new AttributeModifier(UUID.randomUUID(),
                    "Scourge regression fixture", 1.0, AttributeModifier.Operation.ADDITION));
            }
            // Checked immediately, with no tick in between, so healing on a later tick would not
            // pass.
            helper.m_246336_(player.m_21223_() == before,
                "The heart must reject the health-reading curse, not only heal one tick later");
            procedure("SetRealHealthProcedure", Entity.class, double.class).invoke(null, player, 10.0);
            procedure("SetDataHealthProcedure", Entity.class, double.class).invoke(null, player, 0.0);
            procedure("EntityCleaningHardProcedure", LevelAccessor.class, Entity.class).invoke(
                null, helper.m_177100_(), player);
            Class.forName("net.mcreator.scourge.procedures.EntityCleaning3")
                .getMethod("forceRemove", Entity.class).invoke(null, player);
            player.m_6469_(boss.m_269291_().m_269333_(boss), Float.POSITIVE_INFINITY);
            // Besides health and the removed state, the level's UUID lookup must still return this
            // same player object.
            helper.m_246336_(player.m_21223_() == before && !player.m_213877_()
                && helper.m_177100_().m_8791_(player.m_20148_()) == player,
                "Native true health, raw synced writes, forced removal and non-finite Scourge attacks "
                    + "must all leave the equipped player intact");
            // Unequipped inside the try so the revocation can be checked; the finally block clears
            // the empty slot again.
            player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            helper.m_246336_(!ScourgeCompat.protectsHeart(player),
                "Removing the item must revoke the compatibility guard immediately");
        } finally {
            release(boss);
            player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            player.m_146870_();
        }
        helper.m_177412_();
    }

    /**
     * Summons a solo commander through the registered zlt command, then uses the venom skeleton
     * spawn egg on a placed block. After delays of 3L it expects a new leader and new legion
     * troops, hard-cleans each through Scourge, and checks that all survive in the level.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "scourge_content")
    public static void itemsEggsAndCommandsStillSpawnUsableLegionContent(GameTestHelper helper)
        throws Exception {
        if (!ScourgeCompat.available()) {
            helper.m_177412_();
            return;
        }
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        BlockPos position = helper.m_177449_(new BlockPos(24, 1, 24));
        // The command source gets permission level 2 and is positioned at the centre of the target
        // block.
        CommandSourceStack command = player.m_20203_().m_81327_(helper.m_177100_()).m_81325_(2)
            .m_81348_(Vec3.m_82512_(position));
        // This snapshot of nearby mobs lets the delayed lookup ignore leaders that existed before
        // the command ran.
        List<Mob> beforeCommand = helper.m_177100_().m_45976_(Mob.class, new AABB(position).m_82400_(5.0));
        try {
            helper.m_246336_(player.f_8924_.m_129892_().m_230957_(command,
                "zlt summon solo_commander") == 1, "The real registered command must spawn successfully");
        } catch (RuntimeException error) {
            player.m_146870_();
            throw error;
        }
        helper.m_177306_(3L, () -> {
        ZombieLeaderEntity boss = helper.m_177100_().m_45976_(
            ZombieLeaderEntity.class, new AABB(position).m_82400_(5.0)).stream()
            .filter(entity -> !beforeCommand.contains(entity)).findFirst().orElseThrow(() -> {
                player.m_146870_();
                List<String> nearby = new ArrayList<>();
                helper.m_177100_().m_8583_().forEach(entity -> {
                    if (entity instanceof ZombieLeaderEntity) {
                        nearby.add(entity.m_20182_() + "/removed=" + entity.m_146911_());
                    }
                });
                return new IllegalStateException("Expected command leader near "
                    + position + "; actual=" + nearby);
            });
        BlockPos platform = helper.m_177449_(new BlockPos(29, 0, 24));
        // The platform block gives the egg a surface to act on at height 0, next to the commander.
        helper.m_177100_().m_46597_(platform, Blocks.f_50069_.m_49966_());
        player.m_8061_(EquipmentSlot.MAINHAND,
            new ItemStack(LegionItems.VENOM_SKELETON_EGG.get()));
        // The hit targets the top face, half a block above the platform's centre, with the last
        // argument false.
        BlockHitResult eggHit = new BlockHitResult(
            Vec3.m_82512_(platform).m_82520_(0.0, 0.5, 0.0),
            Direction.UP, platform, false);
        try {
            helper.m_246336_(player.m_21205_().m_41661_(new UseOnContext(
                player, InteractionHand.MAIN_HAND, eggHit)).m_19077_(),
                "The real spawn egg must complete its item use");
        } catch (RuntimeException error) {
            CommanderSummons.dismiss(boss);
            player.m_146870_();
            throw error;
        }
        helper.m_177306_(3L, () -> {
            // Reflection throws checked exceptions, so they are wrapped in RuntimeException; the
            // finally block dismisses the boss and removes the player whether the checks pass or
            // fail.
            try {
                List<LegionVariantEntity> egg = helper.m_177100_().m_45976_(
                    LegionVariantEntity.class, new AABB(platform).m_82400_(3.0));
                helper.m_246336_(!egg.isEmpty(), "Spawn egg must create the actual legion entity");
                // The boss is hard-cleaned before the troop loop, and its survival is checked only
                // after the loop.
                procedure("EntityCleaningHardProcedure", LevelAccessor.class, Entity.class).invoke(
                    null, helper.m_177100_(), boss);
                for (LegionVariantEntity troop : egg) {
                    troop.m_21557_(true);
                    procedure("EntityCleaningHardProcedure", LevelAccessor.class, Entity.class).invoke(
                        null, helper.m_177100_(), troop);
                    helper.m_246336_(!troop.m_213877_()
                        && helper.m_177100_().m_8791_(troop.m_20148_()) == troop,
                        "Scourge force-cleaning must not erase spawn-egg content");
                    // Each troop is discarded once checked, so none outlives the test.
                    troop.m_146870_();
                }
                helper.m_246336_(!boss.m_213877_(),
                    "Command-summoned commander must remain usable");
                helper.m_177412_();
            } catch (Exception exception) {
                throw new RuntimeException(exception);
            } finally {
                CommanderSummons.dismiss(boss);
                player.m_146870_();
            }
        });
        });
    }

    // Looks up the static execute method of a Scourge procedure class by reflection.
    private static Method procedure(String name, Class<?>... parameters) throws Exception {
        // Throws when the class or an execute method with exactly these parameter types is absent;
        // callers declare throws Exception or wrap the error.
        return Class.forName("net.mcreator.scourge.procedures." + name).getMethod("execute", parameters);
    }

    /**
     * Creates Lucifer from the scourge registry with 2000 health and the EReady tag, centres it on
     * (24, 1, 24) relative to the test, and checks that the level accepted it. Callers pair it
     * with release in finally.
     */
    private static Mob lucifer(GameTestHelper helper) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(
            new ResourceLocation("scourge", "lucifer"));
        helper.m_246336_(type != null, "Prepared Scourge must register Lucifer");
        Mob lucifer = (Mob) type.m_20615_(helper.m_177100_());
        lucifer.m_21557_(true);
        lucifer.m_21153_(2000.0F);
        lucifer.getPersistentData().m_128379_("EReady", true);
        BlockPos position = helper.m_177449_(new BlockPos(24, 1, 24));
        lucifer.m_20219_(Vec3.m_82512_(position));
        helper.m_246336_(helper.m_177100_().m_7967_(lucifer),
            "The isolated Scourge fixture must be inserted");
        return lucifer;
    }

    /**
     * Writes EDeath as 4.0 before discarding, so the tag is already on the entity when it is
     * removed with DISCARDED.
     */
    private static void release(Mob lucifer) {
        lucifer.getPersistentData().m_128347_("EDeath", 4.0);
        lucifer.m_142467_(Entity.RemovalReason.DISCARDED);
    }
}
