/*
 * Game tests for optional mutant allies. They drive MutantAllies, ArmyRules and TacticalFormations
 * through real entities: leaders and guards are built with ExpansionGameTests helpers, mutants are
 * summoned or spawned, and roster, team, damage and timed-ability state is checked. Tests that
 * depend on optional mods query ModList first, then either check the absent-mod result and end
 * early, or exercise the loaded types. TacticsConfig.MUTANT_MORE_CHANCE is shared global state, so
 * tests that override it restore the old value in a finally block. Most tests end with
 * ExpansionGameTests.finishLeader so army state does not carry into later tests.
 */
package dev.gardavio.tactics.gametest;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.ai.TacticalFormations;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.compat.MutantAllies;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionEntities;
import dev.gardavio.tactics.entity.LegionVariantEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

@GameTestHolder("zombie_legion_tactics")
@PrefixGameTestTemplate(false)
public final class MutantGameTests {
    /**
     * Draws each family 400 times from one seeded random. With the chance forced to 0.4, about 160
     * zombie draws should come from mutantmore when both zombie providers are loaded. The accepted
     * window of 101 to 219 allows for sampling spread around that mean.
     */
    @GameTest(m_177046_ = "arena", m_177043_ = "mutants")
    public static void optionalFamiliesAndProbabilityNeverCrossWitherFamily(GameTestHelper helper) {
        boolean more = ModList.get().isLoaded("mutantmore");
        boolean monsters = ModList.get().isLoaded("mutantmonsters");
        // A fixed seed makes the count of mutantmore zombies the same on every run, so the range
        // check below cannot fail by chance.
        RandomSource random = RandomSource.m_216335_(1947286L);
        int moreZombies = 0;
        // The old chance is saved before it is overwritten, and the finally block puts it back
        // even if a check throws mid-loop.
        double previousChance = TacticsConfig.MUTANT_MORE_CHANCE.get();
        TacticsConfig.MUTANT_MORE_CHANCE.set(0.4D);
        try {
            for (int i = 0; i < 400; i++) {
                EntityType<?> wither = MutantAllies.selectType(MutantAllies.Family.WITHER, random);
                EntityType<?> skeleton = MutantAllies.selectType(MutantAllies.Family.SKELETON, random);
                EntityType<?> zombie = MutantAllies.selectType(MutantAllies.Family.ZOMBIE, random);
                // Wither must resolve to exactly the mutantmore wither skeleton when that mod is
                // loaded, and to null otherwise. The skeleton check does the same for the
                // mutantmonsters type.
                helper.m_246336_(more ? new ResourceLocation("mutantmore:mutant_wither_skeleton").equals(
                                ForgeRegistries.ENTITY_TYPES.getKey(wither)) : wither == null,
                        "Wither support must be 100% the actual mutant wither skeleton, or unavailable");
                helper.m_246336_(monsters ? new ResourceLocation("mutantmonsters:mutant_skeleton").equals(
                                ForgeRegistries.ENTITY_TYPES.getKey(skeleton)) : skeleton == null,
                        "Skeleton support must use Mutant Monsters only");
                // A zombie type must exist exactly when at least one provider is loaded, so
                // neither mod alone yields a null and no mod yields a placeholder.
                helper.m_246336_((zombie != null) == (more || monsters),
                        "Missing optional mods must not produce placeholder support");
                // The zombie provider is told apart by the namespace of its registry key, not by
                // the type object.
                if (zombie != null && ForgeRegistries.ENTITY_TYPES.getKey(zombie).m_135827_().equals("mutantmore")) {
                    moreZombies++;
                }
            }
        } finally {
            TacticsConfig.MUTANT_MORE_CHANCE.set(previousChance);
        }
        // Only two cases are asserted. With both mods loaded the count must fall in the window.
        // With mutantmore alone, all 400 draws must come from it. With only mutantmonsters loaded,
        // moreZombies stays at 0 and is not checked.
        if (more && monsters) {
            helper.m_246336_(moreZombies > 100 && moreZombies < 220,
                    "Both zombie providers must appear with the configured default chance: " + moreZombies);
        } else if (more) {
            helper.m_246336_(moreZombies == 400, "More-only installations must use their available zombie family");
        }
        helper.m_177412_();
    }
    /**
     * Runs the summon command from a source with no nearby commander. It checks that the result is
     * one standalone legion unit with its own faction and lasting buffs, and that a second summon
     * is neither quota-limited nor hostile to the first.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "mutants", m_177047_ = 20)
    public static void commandSummonsLegionWitherWithPermanentRally(GameTestHelper helper) {
        // Block (24, 1, 24) is relative to the test structure. The helper converts it to an
        // absolute position, and that point centres both the command source and the search boxes.
        Vec3 point = Vec3.m_82539_(helper.m_177449_(new BlockPos(24, 1, 24)));
        CommandSourceStack source = helper.m_177100_().m_7654_().m_129893_()
                .m_81327_(helper.m_177100_())
                .m_81348_(point).m_81325_(2);
        AABB search = new AABB(point, point).m_82400_(8.0D);
        // UUIDs of mobs already within 8 blocks are recorded before the command runs. The later
        // searches then count only units this test created.
        Set<UUID> previous = helper.m_177100_().m_45976_(Mob.class, search).stream()
                .map(Entity::m_20148_).collect(Collectors.toSet());
        // The command returns 0 when the mutantmore provider is missing, and the test ends there.
        // Otherwise it must return 1.
        int result = helper.m_177100_().m_7654_().m_129892_()
                .m_230957_(source, "zlt summon legion_mutant_wither_skeleton");
        if (!ModList.get().isLoaded("mutantmore")) {
            helper.m_246336_(result == 0, "The standalone wither command must report the missing provider");
            helper.m_177412_();
            return;
        }
        helper.m_246336_(result == 1, "The command must work without a nearby commander");
        // The remaining checks run in a deferred callback, so the summoned entity has been added
        // to the level before the search.
        helper.m_177306_(5, () -> {
            // Standalone units are found by the zltStandaloneMutant flag in persistent data, with
            // pre-existing UUIDs excluded.
            List<Mob> members = helper.m_177100_().m_6443_(Mob.class, search,
                    mob -> mob.getPersistentData().m_128471_("zltStandaloneMutant")
                            && !previous.contains(mob.m_20148_()));
            members.forEach(mob -> mob.m_21557_(true));
            helper.m_246336_(members.size() == 1, "One command must create one standalone unit");
            // Taking get(0) relies on the size check just above. If more than one unit matched,
            // that check fails first.
            Mob mutant = members.get(0);
            // A standalone unit must be a controlled mutant and must have a team. It must have no
            // zltCommander key, because no commander UUID exists to store.
            helper.m_246336_(new ResourceLocation("mutantmore:mutant_wither_skeleton")
                            .equals(ForgeRegistries.ENTITY_TYPES.getKey(mutant.m_6095_()))
                            && ArmyRules.isControlledMutant(mutant)
                            && !mutant.getPersistentData().m_128403_("zltCommander")
                            && mutant.m_5647_() != null,
                    "Standalone units must be legion members with their own faction, without a fake commander UUID");
            // The zltPermanentCommanderBuff flag must be set. The checked effect must last over
            // 1,000,000 ticks, and the head slot must hold the legion item.
            helper.m_246336_(mutant.getPersistentData().m_128471_("zltPermanentCommanderBuff")
                            && mutant.m_21124_(MobEffects.f_19600_) != null
                            && mutant.m_21124_(MobEffects.f_19600_).m_19557_() > 1_000_000
                            && mutant.m_6844_(EquipmentSlot.HEAD).m_150930_(Items.f_42480_),
                    "The summoned member must have lasting commander buffs and its legion equipment");
            // The effect is removed, and then a single tickMember call must restore it. This shows
            // the permanent flag, not the initial spawn, keeps the buff in place.
            mutant.m_21195_(MobEffects.f_19600_);
            mutant.m_21557_(true);
            mutant.f_19797_ = 100;
            MutantAllies.tickMember(mutant);
            helper.m_246336_(mutant.m_21023_(MobEffects.f_19600_),
                    "Permanent commander buffs must return after being removed");
            // The first unit moves 8 blocks along x. The second search box only extends 7 blocks
            // from the point, so the first unit lies outside it, and the mob != mutant filter
            // excludes it as well.
            mutant.m_6027_(point.f_82479_ + 8.0D, point.f_82480_, point.f_82481_);
            // A second summon at the same point must also succeed. Without a commander there is no
            // per-family quota to exhaust.
            helper.m_246336_(helper.m_177100_().m_7654_().m_129892_()
                            .m_230957_(source, "zlt summon legion_mutant_wither_skeleton") == 1,
                    "Independent summons must not be restricted by a nonexistent commander's family quota");
            helper.m_177306_(5, () -> {
                Mob another = helper.m_177100_().m_6443_(Mob.class,
                        new AABB(point, point).m_82400_(7.0D),
                        mob -> mob.getPersistentData().m_128471_("zltStandaloneMutant")
                                && !previous.contains(mob.m_20148_()) && mob != mutant).get(0);
                // Two independent standalone factions must still count as friendly to each other.
                helper.m_246336_(ArmyRules.friendly(mutant, another),
                        "Independent legion factions must still reject friendly fire");
                // Both units are discarded before the test finishes so they do not remain in the
                // shared level.
                another.m_146870_();
                mutant.m_146870_();
                helper.m_177412_();
            });
        });
    }

    /**
     * Builds a leader with three ordinary guards and a distant player target, then summons each
     * mutant family in turn. For each available family it checks roster membership, stat scaling,
     * friendly-fire rejection and the per-family cap. It also checks that family's timed ability
     * and, at the end, formation orders and guard release.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "mutants")
    public static void realMutantsJoinArmyGainEquipmentAndRejectFriendlyDamage(GameTestHelper helper) {
        ZombieLeaderEntity leader = ExpansionGameTests.placedLeader(helper, new BlockPos(24, 1, 24));
        // The wither legionnaire, army zombie and bone shield guard are placed 2, 3 and 4 blocks
        // from the leader. The soldier stays through the whole loop for the damage checks. The
        // other two are removed before the wither family.
        LegionVariantEntity soldier = LegionEntities.WITHER_LEGIONNAIRE.get().m_20615_(helper.m_177100_());
        soldier.initializeLoadout();
        soldier.m_21557_(true);
        soldier.m_6027_(leader.m_20185_() + 2.0D, leader.m_20186_(), leader.m_20189_());
        ExpansionGameTests.join(helper, leader, soldier);
        ArmyZombieEntity zombie = ModEntities.ARMY_ZOMBIE.get().m_20615_(helper.m_177100_());
        zombie.m_21557_(true);
        zombie.m_6027_(leader.m_20185_() + 3.0D, leader.m_20186_(), leader.m_20189_());
        ExpansionGameTests.join(helper, leader, zombie);
        LegionVariantEntity skeleton = LegionEntities.BONE_SHIELD_GUARD.get().m_20615_(helper.m_177100_());
        skeleton.initializeLoadout();
        skeleton.m_21557_(true);
        skeleton.m_6027_(leader.m_20185_() + 4.0D, leader.m_20186_(), leader.m_20189_());
        ExpansionGameTests.join(helper, leader, skeleton);
        // The player stands 15 blocks away along z and becomes the leader's target, so each
        // summoned mutant can be checked for adopting it.
        FakePlayer target = ExpansionGameTests.survivalPlayer(helper);
        target.m_6027_(leader.m_20185_(), leader.m_20186_(), leader.m_20189_() + 15.0D);
        leader.m_6710_(target);
        // Summoned mutants are collected here so the finally block can discard them if any check
        // throws.
        List<Mob> allies = new ArrayList<>();
        try {
            for (MutantAllies.Family family : MutantAllies.Family.values()) {
                // WITHER is handled after the other families. Removing the zombie and skeleton
                // leaves exactly one living guard, the count at which the threshold test shows
                // wither support unlocks.
                if (family == MutantAllies.Family.WITHER) {
                    zombie.m_146870_();
                    skeleton.m_146870_();
                    helper.m_246336_(ArmyRules.livingGuards(leader).size() == 1,
                            "Wither mutant may arrive only with one ordinary guard left");
                }
                // A freshly seeded selection is used only to learn whether the family is
                // available. A null type means summon must also return null, and the family is
                // skipped.
                EntityType<?> type = MutantAllies.selectType(family, RandomSource.m_216335_(34L));
                Mob mutant = MutantAllies.summon(leader, family);
                if (type == null) {
                    helper.m_246336_(mutant == null, "Missing family must skip safely");
                    continue;
                }
                helper.m_246336_(mutant != null, "Actual optional entity must spawn on clear terrain: " + family);
                mutant.m_21557_(true);
                allies.add(mutant);
                // With apotheosis loaded, a mutant must carry the apoth.boss flag. Its rarity must
                // be "apotheosis:ancient" when ancientreforging is also loaded, and
                // "apotheosis:mythic" otherwise.
                if (ModList.get().isLoaded("apotheosis")) {
                    String tier = ModList.get().isLoaded("ancientreforging") ? "ancient" : "mythic";
                    helper.m_246336_(mutant.getPersistentData().m_128471_("apoth.boss")
                                    && mutant.getPersistentData().m_128461_("apoth.rarity")
                                    .equals("apotheosis:" + tier),
                            "Controlled mutants must inherit the installed fixed boss tier");
                }
                helper.m_246336_(ArmyRules.isArmy(mutant) && ArmyRules.livingMembers(leader).contains(mutant),
                        "Mutant must join the real guard roster");
                helper.m_246336_(mutant.m_5647_() == leader.m_5647_()
                                && mutant.m_5448_() == target, "Mutant must adopt the owner's team and target");
                // A new, unspawned instance of the same type gives base values. For example, a
                // base maximum health of 150 requires at least 360 (2.4 times), while a base of
                // 500 is capped at requiring 1024. Attack must be at least 1.9 times the base when
                // the type has that attribute.
                Mob baseline = (Mob) mutant.m_6095_().m_20615_(helper.m_177100_());
                helper.m_246336_(mutant.m_21233_() >= Math.min(1024.0D, baseline.m_21233_() * 2.4D),
                        "Mutant health must be substantially enhanced");
                if (baseline.m_21051_(Attributes.f_22281_) != null) {
                    helper.m_246336_(mutant.m_21133_(Attributes.f_22281_)
                                    >= baseline.m_21133_(Attributes.f_22281_) * 1.9D,
                            "Mutant attack attribute must be enhanced");
                }
                // Each side hits the other for 20 with a mob-attack source. Health is compared
                // within ExpansionGameTests.near tolerance, so any damage that gets through fails
                // the test.
                float mutantHealth = mutant.m_21223_();
                float soldierHealth = soldier.m_21223_();
                mutant.m_6469_(soldier.m_269291_().m_269333_(soldier), 20.0F);
                soldier.m_6469_(mutant.m_269291_().m_269333_(mutant), 20.0F);
                ExpansionGameTests.near(helper, mutant.m_21223_(), mutantHealth,
                        "Soldiers must not damage mutant allies");
                ExpansionGameTests.near(helper, soldier.m_21223_(), soldierHealth,
                        "Mutants must not damage soldiers");
                // Setting an allied soldier as target must leave no target. The player target is
                // then restored for the ability checks below.
                mutant.m_6710_(soldier);
                helper.m_246336_(mutant.m_5448_() == null, "Mutant AI must reject allied targets");
                mutant.m_6710_(target);
                // Asking for the same family again while the first is alive must return null.
                helper.m_246336_(MutantAllies.summon(leader, family) == null,
                        "Per-family summon cap must prevent duplicate support");
                if (family == MutantAllies.Family.ZOMBIE) {
                    // The soldier is halved to give the support ability a wounded guard. The flag
                    // set earlier with m_21557_ is cleared while tickMember runs and set back
                    // afterwards.
                    soldier.m_21153_(soldier.m_21233_() * 0.5F);
                    float wounded = soldier.m_21223_();
                    mutant.m_21557_(false);
                    // Setting zltMutantSupportAt to 0 lets the first tick start the ability, which
                    // records a zltMutantSupportTarget warning without healing yet. Setting
                    // zltMutantSupportResolve to the current game time makes the next tick apply
                    // the heal and the checked effect.
                    mutant.getPersistentData().m_128356_("zltMutantSupportAt", 0L);
                    MutantAllies.tickMember(mutant);
                    helper.m_246336_(mutant.getPersistentData().m_128403_("zltMutantSupportTarget"),
                            "Zombie support must warn before reinforcing a guard");
                    mutant.getPersistentData().m_128356_("zltMutantSupportResolve", helper.m_177100_().m_46467_());
                    MutantAllies.tickMember(mutant);
                    helper.m_246336_(soldier.m_21223_() > wounded
                                    && soldier.m_21023_(MobEffects.f_19606_),
                            "Zombie support must protect an injured guard after the warning");
                    mutant.m_21557_(true);
                }
                if (family == MutantAllies.Family.SKELETON) {
                    // The target is moved 2 blocks along x and z from the mutant for the
                    // suppression. Its old position is saved and restored afterwards so later
                    // families still see the distant player.
                    Vec3 formerPosition = target.m_20182_();
                    target.m_6027_(mutant.m_20185_() + 2.0D, mutant.m_20186_(), mutant.m_20189_() + 2.0D);
                    mutant.m_21557_(false);
                    mutant.getPersistentData().m_128356_("zltMutantSupportAt", 0L);
                    // The same two steps apply: the first tick records the warning target, and the
                    // second, with zltMutantSupportResolve due now, must give the target both
                    // checked effects.
                    MutantAllies.tickMember(mutant);
                    helper.m_246336_(mutant.getPersistentData().m_128403_("zltMutantSupportTarget"),
                            "Skeleton support must warn before suppression");
                    mutant.getPersistentData().m_128356_("zltMutantSupportResolve", helper.m_177100_().m_46467_());
                    MutantAllies.tickMember(mutant);
                    helper.m_246336_(target.m_21023_(MobEffects.f_19597_)
                                    && target.m_21023_(MobEffects.f_19613_),
                            "Skeleton support must debuff its enemy after the warning");
                    mutant.m_21557_(true);
                    target.m_6027_(formerPosition.f_82479_, formerPosition.f_82480_, formerPosition.f_82481_);
                }
                if (family == MutantAllies.Family.WITHER) {
                    // The head, chest, legs, feet and both hand slots must each hold the specific
                    // item that makes up the expected loadout.
                    helper.m_246336_(mutant.m_6844_(EquipmentSlot.HEAD).m_150930_(Items.f_42480_)
                                    && mutant.m_6844_(EquipmentSlot.CHEST).m_150930_(Items.f_42481_)
                                    && mutant.m_6844_(EquipmentSlot.LEGS).m_150930_(Items.f_42482_)
                                    && mutant.m_6844_(EquipmentSlot.FEET).m_150930_(Items.f_42483_)
                                    && mutant.m_21205_().m_150930_(Items.f_42393_)
                                    && mutant.m_21206_().m_150930_(Items.f_42396_),
                            "Wither mutant must wear a full netherite loadout");
                    // EquipmentSlot.values() includes the hand slots, so weapons must be enchanted
                    // too, not just armour.
                    for (EquipmentSlot slot : EquipmentSlot.values()) {
                        helper.m_246336_(mutant.m_6844_(slot).m_41793_(),
                                "Every armor/weapon slot must be enchanted");
                    }
                    // 50 damage is first passed through reduceWitherArmor and then through the
                    // vanilla armour formula with the mutant's real armour and toughness. It is
                    // compared with 50 damage against 45 armour and the same toughness. The 0.005
                    // margin absorbs float rounding, so the mutant must protect at least as well
                    // as 45 armour would.
                    float incoming = 50.0F;
                    float effective = MutantAllies.reduceWitherArmor(mutant,
                            mutant.m_269291_().m_269264_(), incoming);
                    float actual = CombatRules.m_19272_(
                            effective, mutant.m_21230_(),
                            (float) mutant.m_21133_(Attributes.f_22285_));
                    float expected = CombatRules.m_19272_(
                            incoming, 45.0F,
                            (float) mutant.m_21133_(Attributes.f_22285_));
                    helper.m_246336_(actual <= expected + 0.005F,
                            "Wither mutant must have at least 45 effective armor, retaining stronger optional boss armor: "
                                    + actual);
                    // The husk sits 6 blocks along x from the leader's block. Its maximum and
                    // current health are both set to 1000, so any nova damage shows as health
                    // below exactly 1000.
                    Husk enemy = helper.m_177176_(EntityType.f_20458_, new BlockPos(30, 1, 24));
                    enemy.m_21557_(true);
                    enemy.m_21051_(Attributes.f_22276_).m_22100_(1000.0D);
                    enemy.m_21153_(1000.0F);
                    mutant.m_21557_(false);
                    mutant.m_6710_(enemy);
                    // With zltWitherNovaAt at 0, the first tick must schedule
                    // zltWitherNovaResolveAt and deal no damage. Setting that key to the current
                    // time makes the next tick apply damage and the checked effect.
                    mutant.getPersistentData().m_128356_("zltWitherNovaAt", 0L);
                    MutantAllies.tickMember(mutant);
                    helper.m_246336_(mutant.getPersistentData().m_128441_("zltWitherNovaResolveAt")
                                    && enemy.m_21223_() == 1000.0F,
                            "Wither nova must telegraph before dealing damage");
                    mutant.getPersistentData().m_128356_("zltWitherNovaResolveAt", helper.m_177100_().m_46467_());
                    MutantAllies.tickMember(mutant);
                    helper.m_246336_(enemy.m_21223_() < 1000.0F && enemy.m_21023_(MobEffects.f_19615_),
                            "Wither soul nova must damage and curse nearby enemies");
                    mutant.m_21557_(true);
                }
            }
            // Orders are issued once after all families are summoned, and every mutant that
            // actually spawned must then have an order.
            TacticalFormations.issueOrders(leader);
            for (Mob mutant : allies) {
                helper.m_246336_(TacticalFormations.orderFor(mutant) != null,
                        "Real optional mutants must receive mixed-army formation orders");
            }
            // The zombie and skeleton were already discarded in the wither step. Discarding the
            // mutants and the soldier here should leave the leader with no guards.
            allies.forEach(Entity::m_146870_);
            soldier.m_146870_();
            helper.m_246336_(!ArmyRules.hasGuards(leader),
                    "Destroyed mutant allies must release commander protection");
        } finally {
            allies.forEach(Entity::m_146870_);
            soldier.m_146870_();
            zombie.m_146870_();
            skeleton.m_146870_();
            target.m_146870_();
            ExpansionGameTests.finishLeader(leader);
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "battlefield", m_177043_ = "mutants")
    public static void resurrectingMutantZombieRemainsACommanderGuard(GameTestHelper helper) {
        // Without mutantmonsters there is nothing to revive. The test only checks that the
        // skeleton family resolves to null and ends.
        if (!ModList.get().isLoaded("mutantmonsters")) {
            helper.m_246336_(MutantAllies.selectType(
                            MutantAllies.Family.SKELETON, RandomSource.m_216327_()) == null,
                    "Optional absence must be safe");
            helper.m_177412_();
            return;
        }
        ZombieLeaderEntity leader = ExpansionGameTests.placedLeader(helper, new BlockPos(24, 1, 24));
        ArmyZombieEntity guard = ModEntities.ARMY_ZOMBIE.get().m_20615_(helper.m_177100_());
        guard.m_21557_(true);
        guard.m_6027_(leader.m_20185_() + 2.0D, leader.m_20186_(), leader.m_20189_());
        ExpansionGameTests.join(helper, leader, guard);
        double old = TacticsConfig.MUTANT_MORE_CHANCE.get();
        // A chance of 0 forces the ZOMBIE family to select the mutantmonsters type. The old value
        // is restored in finally.
        TacticsConfig.MUTANT_MORE_CHANCE.set(0.0D);
        Mob mutant;
        try {
            mutant = MutantAllies.summon(leader, MutantAllies.Family.ZOMBIE);
        } finally {
            TacticsConfig.MUTANT_MORE_CHANCE.set(old);
        }
        helper.m_246336_(mutant != null, "Mutant Monsters zombie must spawn");
        mutant.m_21557_(true);
        // Health is set to 0 directly. While MutantAllies reports the mutant as reviving, it must
        // still count toward hasGuards.
        mutant.m_21153_(0.0F);
        helper.m_246336_(MutantAllies.isReviving(mutant) && ArmyRules.hasGuards(leader),
                "A zombie with remaining lives still protects the commander while down");
        // Discarding the mutant is its final removal, so the zombie family count for the leader
        // must drop to 0.
        mutant.m_146870_();
        helper.m_246336_(MutantAllies.familyCount(leader, MutantAllies.Family.ZOMBIE) == 0,
                "Final removal must clear a reviving mutant from its family cap");
        guard.m_146870_();
        helper.m_246336_(!ArmyRules.hasGuards(leader),
                "Final ordinary guard removal must end commander protection");
        ExpansionGameTests.finishLeader(leader);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "battlefield", m_177043_ = "mutants")
    public static void summonThresholdsUseRemainingOrdinaryGuards(GameTestHelper helper) {
        ZombieLeaderEntity leader = ExpansionGameTests.placedLeader(helper, new BlockPos(24, 1, 24));
        List<Mob> guards = new ArrayList<>();
        LegionVariantEntity wither = LegionEntities.WITHER_LEGIONNAIRE.get().m_20615_(helper.m_177100_());
        wither.initializeLoadout();
        wither.m_21557_(true);
        wither.m_6027_(leader.m_20185_() + 1.0D, leader.m_20186_(), leader.m_20189_());
        ExpansionGameTests.join(helper, leader, wither);
        // The zombies are laid out in rows of four, i % 4 along x and i / 4 along z. For example,
        // i = 5 sits 3 blocks along x and 1 along z from the leader. Each is added to the level,
        // joined to the leader's scoreboard team and registered directly rather than through
        // ExpansionGameTests.join.
        for (int i = 0; i < 10; i++) {
            ArmyZombieEntity zombie = ModEntities.ARMY_ZOMBIE.get().m_20615_(helper.m_177100_());
            zombie.m_21557_(true);
            zombie.m_6027_(leader.m_20185_() + 2.0D + i % 4, leader.m_20186_(), leader.m_20189_() + i / 4);
            helper.m_177100_().m_7967_(zombie);
            helper.m_177100_().m_6188_().m_6546_(
                    zombie.m_6302_(), helper.m_177100_().m_6188_().m_83489_(leader.getTeamName()));
            ArmyRules.registerMember(leader, zombie);
            guards.add(zombie);
        }
        helper.m_246336_(ArmyRules.livingGuards(leader).size() == 11
                        && !MutantAllies.canSummon(leader, MutantAllies.Family.ZOMBIE)
                        && MutantAllies.summon(leader, MutantAllies.Family.ZOMBIE) == null,
                "No mutant support may spawn above ten ordinary guards");
        // guards.remove(0) takes the zombie out of the list as it is discarded, so the later
        // forEach does not touch it again.
        guards.remove(0).m_146870_();
        helper.m_246336_(ArmyRules.livingGuards(leader).size() == 10
                        && MutantAllies.canSummon(leader, MutantAllies.Family.ZOMBIE)
                        && !MutantAllies.canSummon(leader, MutantAllies.Family.WITHER),
                "Zombie support unlocks at ten; wither support remains locked");
        guards.forEach(Entity::m_146870_);
        helper.m_246336_(ArmyRules.livingGuards(leader).size() == 1
                        && MutantAllies.canSummon(leader, MutantAllies.Family.WITHER),
                "Wither support unlocks only at one remaining wither guard");
        wither.m_146870_();
        ExpansionGameTests.finishLeader(leader);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "battlefield", m_177043_ = "mutants")
    public static void naturalAndSpawnEggUndeadMutantsStayFriendlyAndJoin(GameTestHelper helper) {
        ZombieLeaderEntity leader = ExpansionGameTests.placedLeader(helper, new BlockPos(24, 1, 24));
        for (MutantAllies.Family family : MutantAllies.Family.values()) {
            // A seeded selection is used only to pick a type and to skip families whose provider
            // mod is absent.
            EntityType<?> type = MutantAllies.selectType(family, RandomSource.m_216335_(113L));
            if (type == null) {
                continue;
            }
            for (MobSpawnType source : new MobSpawnType[] {MobSpawnType.NATURAL, MobSpawnType.SPAWN_EGG}) {
                Mob mutant = (Mob) type.m_20615_(helper.m_177100_());
                // Each family is offset by its ordinal times 3 blocks along z, so mutants of
                // different families are placed apart.
                mutant.m_6027_(leader.m_20185_() + 3.0D, leader.m_20186_(), leader.m_20189_() + family.ordinal() * 3);
                // The spawn-initialisation call receives the spawn source under test, so both
                // paths run through the type's own setup before joining is checked.
                mutant.m_6518_(helper.m_177100_(), helper.m_177100_().m_6436_(mutant.m_20183_()),
                        source, null, null);
                mutant.m_21557_(true);
                helper.m_177100_().m_7967_(mutant);
                // Targeting the leader must be rejected, and ArmyRules.protectedTarget must treat
                // the leader as protected from this unaffiliated mutant.
                mutant.m_6710_(leader);
                helper.m_246336_(mutant.m_5448_() == null && ArmyRules.protectedTarget(leader, mutant),
                        "Wild and spawn-egg undead mutants must be neutral to both sides");
                float health = leader.m_21223_();
                leader.m_6469_(mutant.m_269291_().m_269333_(mutant), 20.0F);
                ExpansionGameTests.near(helper, leader.m_21223_(), health,
                        "Wild mutant damage must be blocked");
                // The mutant's tick count is set to 20 before the manual tickMember call. After
                // that call the mutant must be a controlled mutant on the leader's team and fill
                // exactly one slot of its family.
                mutant.f_19797_ = 20;
                MutantAllies.tickMember(mutant);
                helper.m_246336_(ArmyRules.isControlledMutant(mutant)
                                && mutant.m_5647_() == leader.m_5647_()
                                && MutantAllies.familyCount(leader, family) == 1,
                        "Natural and spawn-egg mutants must join their matching family");
                // Removal must bring the family count back to 0 before the next spawn source
                // reuses the same slot.
                mutant.m_146870_();
                helper.m_246336_(MutantAllies.familyCount(leader, family) == 0,
                        "Leaving mutants must release their one-per-family slot");
            }
        }
        ExpansionGameTests.finishLeader(leader);
        helper.m_177412_();
    }
}
