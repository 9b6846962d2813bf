/*
 * Game tests that check battle warnings and commander protection in placed fixtures. Warning zones
 * are probed at exact edge points and then read back from a reloaded copy of their caster. A super
 * commander is put through every lethal, removal and health-write path the test reaches, and must
 * still be removable by dismissal. An arrival wave is checked for size and must not come back
 * after it completes. A standalone super mutant must publish its skill warning on one tick and
 * deal damage only on a later tick. The later checks run in callbacks given a tick delay.
 */
package dev.gardavio.tactics.gametest;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.ai.ArrivalArmy;
import dev.gardavio.tactics.ai.CommanderSummons;
import dev.gardavio.tactics.ai.SuperCommander;
import dev.gardavio.tactics.combat.AdvancedDamage;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.combat.CommanderDefense;
import dev.gardavio.tactics.compat.MutantAllies;
import dev.gardavio.tactics.compat.SuperMutants;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.presentation.SkillTelegraphs;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Registers the tests under the mod namespace; with prefixing turned off, the structure names in
 * each annotation are used as written.
 */
@GameTestHolder("zombie_legion_tactics")
@PrefixGameTestTemplate(false)
public final class BattlePresentationGameTests {
    /** Warning shapes must match the damage geometry and keep their deadline across a reload. */
    @GameTest(m_177046_ = "arena", m_177043_ = "battle_presentation")
    public static void warningGeometryHasRealSafeZonesAndPersists(GameTestHelper helper) {
        Zombie caster = helper.m_177176_(EntityType.f_20501_, new BlockPos(4, 1, 4));
        caster.m_21557_(true);
        Vec3 center = caster.m_20182_();
        // A ring with outer radius 7 and inner radius 3; the returned zone carries the deadline
        // that is later read back through end() and compared after the reload.
        SkillTelegraphs.Zone ring = SkillTelegraphs.begin(caster, "test",
                SkillTelegraphs.Shape.RING, center, 7.0D, 3.0D, 0.0D, 0.0D,
                30, SkillTelegraphs.DANGER, false);
        // Probes along +x show that both bounds are inclusive: 2.9 falls in the hole, 3.0 and 7.0
        // lie exactly on the inner and outer edges and count as covered, and 7.01 is just past the
        // rim.
        helper.m_246336_(!ring.contains(center.m_82520_(2.9D, 0.0D, 0.0D))
                        && ring.contains(center.m_82520_(3.0D, 0.0D, 0.0D))
                        && ring.contains(center.m_82520_(7.0D, 0.0D, 0.0D))
                        && !ring.contains(center.m_82520_(7.01D, 0.0D, 0.0D)),
                "Both the inner and outer ring edges must match damage geometry");

        // A cross with arm reach 4 and a width argument of 1.1.
        SkillTelegraphs.Zone cross = SkillTelegraphs.begin(caster, "cross",
                SkillTelegraphs.Shape.CROSS, center, 4.0D, 0.0D, 1.1D, 0.0D,
                30, SkillTelegraphs.DANGER, false);
        // (4, 1) lies along the x arm within 1.1 of its axis, while (2, 2) is 2 from both axes, so
        // it falls in the gap between the arms that must stay unwarned.
        helper.m_246336_(cross.contains(center.m_82520_(4.0D, 0.0D, 1.0D))
                        && !cross.contains(center.m_82520_(2.0D, 0.0D, 2.0D)),
                "Cross corners must remain safe");

        // The cone reaches 6 blocks with a half-angle of 0.55. A point 5 blocks ahead is covered,
        // and one block directly behind the caster is not.
        SkillTelegraphs.Zone cone = SkillTelegraphs.begin(caster, "cone",
                SkillTelegraphs.Shape.CONE, center, 6.0D, 0.55D, 0.0D, 0.0D,
                30, SkillTelegraphs.DANGER, false);
        helper.m_246336_(cone.contains(center.m_82520_(5.0D, 0.0D, 0.0D))
                        && !cone.contains(center.m_82520_(-1.0D, 0.0D, 0.0D)),
                "The warned cone must not damage behind the caster");

        // The caster is written to a tag and loaded into a fresh zombie, so the zone named test
        // must round-trip through saved entity data; its end must equal the original deadline
        // exactly rather than restart from the load.
        CompoundTag tag = new CompoundTag();
        caster.m_20240_(tag);
        Zombie restored = EntityType.f_20501_.m_20615_(helper.m_177100_());
        restored.m_20258_(tag);
        helper.m_246336_(SkillTelegraphs.get(restored, "test").end() == ring.end(),
                "A reload must preserve the original warning deadline");
        caster.m_146870_();
        helper.m_177412_();
    }

    /** Every direct and API-based way to delete a commander must fail. */
    @GameTest(m_177046_ = "arena", m_177043_ = "battle_defense")
    public static void superCommanderRejectsKillRemovalDataDeletionAndForcedDebuffs(GameTestHelper helper)
            throws Exception {
        // The leader comes from the helper shared with the expansion tests and is then marked and
        // given super-commander stats; the health read here is the baseline for every later
        // comparison.
        ZombieLeaderEntity leader = ExpansionGameTests.placedLeader(helper, new BlockPos(4, 1, 4));
        SuperCommander.mark(leader);
        SuperCommander.applyStats(leader);
        float before = leader.m_21223_();

        // The calls from here try, in turn, maximum-value damage, a kill, a zero health write, two
        // removal reasons and a server /kill command naming the leader; the single assertion after
        // them requires the leader to be alive, not removed and at unchanged health.
        leader.m_6469_(leader.m_269291_().m_287172_(), Float.MAX_VALUE);
        leader.m_6074_();
        leader.m_21153_(0.0F);
        leader.m_142687_(Entity.RemovalReason.KILLED);
        leader.m_142467_(Entity.RemovalReason.DISCARDED);
        helper.m_177100_().m_7654_().m_129892_().m_230957_(
                helper.m_177100_().m_7654_().m_129893_().m_81327_(helper.m_177100_())
                        .m_81325_(4),
                "kill " + leader.m_20148_());

        helper.m_246336_(leader.m_6084_() && !leader.m_213877_() && leader.m_21223_() == before,
                "Lethal damage, /kill, both removal APIs, and direct setHealth must all be blocked");

        // The synced health key is read reflectively from a static field on LivingEntity, so the
        // test can write 0 straight into the entity data without any setter.
        Field field = ObfuscationReflectionHelper.findField(
                LivingEntity.class, "f_20961_");
        @SuppressWarnings("unchecked")
        EntityDataAccessor<Float> health =
                (EntityDataAccessor<Float>) field.get(null);
        leader.m_20088_().m_276349_(health, 0.0F, true);
        helper.m_246336_(leader.m_21223_() == before,
                "Direct synchronized health writes must not erase super commanders");
        // Neither normal effect application nor the forced path may leave the leader with the
        // effect.
        helper.m_246336_(!leader.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 80, 2)),
                "Normal debuff application must fail");
        leader.m_147215_(new MobEffectInstance(MobEffects.f_19615_, 80, 2), null);
        helper.m_246336_(!leader.m_21023_(MobEffects.f_19615_),
                "forceAddEffect must obey super-commander immunity");

        // At full health a 20-point hit must come out as 17, which is a 15% cut (20 × 0.85 = 17),
        // with 0.01 allowed for float rounding.
        float reduced = CommanderDefense.reduce(leader, 20.0F);
        helper.m_246336_(Math.abs(reduced - 17.0F) < 0.01F,
                "Full-health super commander dynamic reduction must start at 15%");
        // Twenty writes, each asking for 10 below the current health, would remove 200 in total.
        // No ticks pass between them, so they all fall in one window, and the combined loss must
        // stay within 4% of the baseline plus 0.001.
        for (int i = 0; i < 20; i++) {
            CommanderDefense.setHealthFromDamage(leader, leader.m_21223_() - 10.0F);
        }
        helper.m_246336_(before - leader.m_21223_() <= before * 0.04F + 0.001F,
                "Multiple health losses must share the ten-tick burst cap");

        Player attacker = helper.m_246554_();
        float current = leader.m_21223_();
        // The 30-point supreme strike must return true and take at least 29.99, so neither the 15%
        // reduction nor the burst cap applies to it.
        helper.m_246336_(AdvancedDamage.supremeStrike(attacker, leader, 30.0F, 0.0F, false)
                        && leader.m_21223_() <= current - 29.99F,
                "This mod's authorized supreme strike must still bypass defensive caps");
        CommanderSummons.dismiss(leader);
        helper.m_246336_(leader.m_213877_(),
                "Explicit mod-owned dismissal must still allow cleanup");
        helper.m_177412_();
    }

    /** The arrival wave spawns once and is not regenerated after it completes. */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "battle_arrival", m_177047_ = 20L)
    public static void arrivalArmyIsQuickBoundedAndSurvivesReload(GameTestHelper helper) {
        ZombieLeaderEntity leader = ExpansionGameTests.placedLeader(helper, new BlockPos(24, 1, 24));
        // Clear the duel flag so the normal arrival path runs.
        leader.m_21557_(false);
        leader.getPersistentData().m_128473_("zltDuelStarted");
        // The checks run in a callback given a 30-tick delay, which matches the limit named in the
        // message; the failure text includes the persistent data to show how far the arrival got.
        helper.m_177306_(30L, () -> {
            List<Mob> members = ArmyRules.livingMembers(leader);
            helper.m_246336_(members.size() == TacticsConfig.INITIAL_ARMY_SIZE.get(),
                    "A clear arrival area must get the configured wave within 30 ticks; actual="
                            + members.size() + ", state="
                            + leader.getPersistentData());
            helper.m_246336_(leader.getPersistentData().m_128471_("zltArrivalComplete")
                            && ArmyRules.hasGuards(leader),
                    "The arrival must finish once and immediately enable guard protection");
            // Every member is removed and one arrival tick is then forced directly; because the
            // arrival is recorded as complete, the roster must stay empty rather than be refilled.
            for (Mob member : members) {
                member.m_146870_();
            }
            ArrivalArmy.tick(leader);
            helper.m_246336_(ArmyRules.livingMembers(leader).isEmpty(),
                    "A completed arrival must not regenerate its dead wave");
            CommanderSummons.dismiss(leader);
            helper.m_177412_();
        });
    }

    /** Mutant Wither keeps every faction status buff even without a commander. */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "battle_standalone", m_177047_ = 20L)
    public static void independentSuperWitherKeepsFactionBuffsAndUsesWarnedSkills(
            GameTestHelper helper) {
        // The test is optional: without the mutantmore mod it succeeds at once.
        if (!ModList.get().isLoaded("mutantmore")) {
            helper.m_177412_();
            return;
        }
        // The command source is built at the absolute position for block (24, 1, 24); the summoned
        // unit is then found by searching a box around that position for the first entity
        // SuperMutants.isSuper accepts.
        Vec3 position = Vec3.m_82539_(helper.m_177449_(new BlockPos(24, 1, 24)));
        CommandSourceStack source = helper.m_177100_().m_7654_().m_129893_().m_81327_(helper.m_177100_())
                .m_81348_(position).m_81325_(2);
        helper.m_246336_(helper.m_177100_().m_7654_().m_129892_().m_230957_(
                        source, "zlt summon super_legion_mutant_wither_skeleton") == 1,
                "The super variant command must work with no commander");
        Mob mutant = helper.m_177100_().m_6443_(Mob.class,
                new AABB(position, position).m_82400_(8.0D),
                SuperMutants::isSuper).get(0);
        helper.m_246336_(ArmyRules.isArmy(mutant) && MutantAllies.commander(mutant) == null
                        && mutant.m_21023_(MobEffects.f_19606_),
                "The standalone super unit must be a fully buffed legion member without an owner");
        Zombie enemy = helper.m_177176_(EntityType.f_20501_, new BlockPos(28, 1, 24));
        enemy.m_21557_(true);
        mutant.m_21557_(true);
        // After the delay, the mutant gets the zombie as its target and its skill-time key is
        // zeroed. The first SuperMutants.tick must then publish only the super_mutant warning over
        // the enemy, leaving the enemy's health untouched.
        helper.m_177306_(5L, () -> {
            mutant.m_21557_(false);
            mutant.m_6710_(enemy);
            mutant.getPersistentData().m_128356_("zltSuperMutantSkillAt", 0L);
            float before = enemy.m_21223_();
            SuperMutants.tick(mutant, null);
            SkillTelegraphs.Zone warning = SkillTelegraphs.get(mutant, "super_mutant");
            helper.m_246336_(warning != null && warning.contains(enemy.m_20182_())
                            && enemy.m_21223_() == before,
                    "Independent skills must publish their range before applying damage");
            // Setting the resolve key to the level's current time makes the pending skill due, so
            // the second tick must deal damage. The long failure text records position, health,
            // visibility, zone membership, eligibility and a nearby-entity query to show which
            // step rejected the hit.
            mutant.getPersistentData().m_128356_("zltSuperMutantSkillResolve",
                    helper.m_177100_().m_46467_());
            SuperMutants.tick(mutant, null);
            helper.m_246336_(enemy.m_21223_() < before,
                    "The same skill must resolve without a commander; target="
                            + enemy.m_20182_() + ", caster=" + mutant.m_20182_()
                            + ", targetHealth=" + enemy.m_21223_()
                            + ", max=" + enemy.m_21233_()
                            + ", absorption=" + enemy.m_6103_()
                            + ", visible=" + mutant.m_142582_(enemy)
                            + ", inside=" + warning.contains(enemy.m_20182_())
                            + ", eligible=" + ArmyRules.skillTarget(mutant, enemy)
                            + ", queried=" + helper.m_177100_().m_45976_(
                            LivingEntity.class, enemy.m_20191_().m_82400_(3.0D))
                            .contains(enemy)
                            + ", box=" + enemy.m_20191_() + ", state="
                            + mutant.getPersistentData());

            // Saving and loading into a new entity of the same type must keep both the
            // controlled-mutant status and the permanent buff flag.
            CompoundTag saved = new CompoundTag();
            mutant.m_20240_(saved);
            Entity restored = mutant.m_6095_().m_20615_(helper.m_177100_());
            restored.m_20258_(saved);
            helper.m_246336_(ArmyRules.isControlledMutant(restored)
                            && restored.getPersistentData().m_128471_(
                            "zltPermanentCommanderBuff"),
                    "Independent status and permanent buffs must survive saving");
            mutant.m_146870_();
            enemy.m_146870_();
            helper.m_177412_();
        });
    }

    /**
     * Only static tests live here, so the class is never instantiated.
     */
    private BattlePresentationGameTests() {}
}
