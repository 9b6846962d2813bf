/*
 * Exercises the supreme-commander encounter with Forge game tests. Each test places a zombie
 * leader, marks it supreme and drives SuperLegion, SuperMutants or advancement code, either by
 * hand or through real server ticks, then asserts on army members, phase numbers and
 * persistent-data flags. Most tests turn AI on only while they tick or update the leader and
 * freeze it again, so only the called code changes state. Persistence is checked by saving a
 * leader to NBT and loading it into a fresh entity of the same type. The mutant test chains one
 * phase per game-test sequence, recursing up to phase three, and the advancement test uses a real
 * server player and fires the inventory-changed trigger.
 */
package dev.gardavio.tactics.gametest;

import com.example.entity.ZombieLeaderEntity;
import com.mojang.authlib.GameProfile;

import dev.gardavio.tactics.advancement.LegionAdvancements;
import dev.gardavio.tactics.ai.CommanderDuel;
import dev.gardavio.tactics.ai.CommanderSummons;
import dev.gardavio.tactics.ai.SuperCommander;
import dev.gardavio.tactics.ai.SuperLegion;
import dev.gardavio.tactics.ai.SuperLegionLosses;
import dev.gardavio.tactics.ai.SupplyLines;
import dev.gardavio.tactics.combat.AdvancedDamage;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.compat.MutantAllies;
import dev.gardavio.tactics.compat.SuperMutants;
import dev.gardavio.tactics.enchantment.LegionEnchantments;
import dev.gardavio.tactics.entity.LegionItems;
import dev.gardavio.tactics.presentation.BattleMusicPlan;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * With template prefixing turned off, template names such as battlefield and arena are used as
 * written.
 */
@GameTestHolder("zombie_legion_tactics")
@PrefixGameTestTemplate(false)
public final class SuperLegionGameTests {

    /**
     * Uses its own batch with a 100-tick limit, so the 60-tick delay below leaves 40 ticks of
     * slack.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "super_legion_live", m_177042_ = 100)
    public static void realServerTicksDoNotAddNativeRecruitsBeyondEighteen(GameTestHelper helper) {
        ZombieLeaderEntity leader = ExpansionGameTests.placedLeader(helper, new BlockPos(24, 1, 24));
        SuperCommander.mark(leader);
        // AI stays on so the server's own entity ticks drive recruitment, with no manual
        // SuperLegion.tick calls.
        leader.m_21557_(false);
        // Waits 60 ticks so native ticks have time to try recruiting past the cap before anything
        // is checked.
        helper.m_177306_(60L, () -> {
            // Snapshot taken once and used by every assertion and by the cleanup.
            var members = new ArrayList<>(ArmyRules.livingMembers(leader));
            try {
                // 19 is 18 guards plus 1 quartermaster; checking the total as well as both
                // filtered counts rules out any member that is neither.
                helper.m_246336_(members.size() == 19
                        && members.stream().filter(SuperLegion::isGuard).count() == 18
                        && members.stream().filter(SuperLegion::isQuartermaster).count() == 1,
                        "Actual server ticks must keep exactly 18 guards plus one officer; actual="
                                + members.size());
                helper.m_246336_(SuperCommander.phase(leader) == 1 && ArmyRules.hasGuards(leader),
                        "The opening encounter must stay guarded under native entity ticks");
                var guard = members.stream().filter(SuperLegion::isGuard).findFirst().orElseThrow();
                float before = guard.m_21223_();
                // A 20-point mob-attack hit credited to the leader must be refused, so hurt
                // returns false and health stays the same.
                helper.m_246336_(!guard.m_6469_(leader.m_269291_().m_269333_(leader), 20F)
                        && guard.m_21223_() == before, "Supreme troops must retain the faction's zero-friendly-fire contract");
            } finally {
                members.forEach(Entity::m_146870_);
                CommanderSummons.dismiss(leader);
            }
            // Reached only if every assertion passed.
            helper.m_177412_();
        });
    }

    @GameTest(m_177046_ = "battlefield", m_177043_ = "super_legion", m_177042_ = 120)
    public static void eighteenGuardsAndOfficerTransitionPersistAndDoNotRespawn(GameTestHelper helper) {
        ZombieLeaderEntity leader = ExpansionGameTests.placedLeader(helper, new BlockPos(24, 1, 24));
        SuperCommander.mark(leader);
        // AI is on only during the manual ticks and frozen afterwards, so members stay put while
        // the assertions run.
        leader.m_21557_(false);
        // Sets tickCount before each call, giving eight calls at ticks 2, 4, up to 16.
        for (int tick = 2; tick <= 16; tick += 2) {
            leader.f_19797_ = tick;
            SuperLegion.tick(leader);
        }
        leader.m_21557_(true);
        var members = ArmyRules.livingMembers(leader);
        members.forEach(member -> member.m_21557_(true));
        helper.m_246336_(members.stream().filter(SuperLegion::isGuard).count() == 18
                        && members.stream().filter(SuperLegion::isQuartermaster).count() == 1,
                "A clear arena must spawn exactly eighteen combat guards plus one independent quartermaster; actual=" + members.size());
        helper.m_246336_(SuperCommander.phase(leader) == 1 && ArmyRules.hasGuards(leader)
                        && !CommanderDuel.hasStarted(leader),
                "The opening army must protect its commander before the duel");
        var officer = members.stream().filter(SuperLegion::isQuartermaster).findFirst().orElseThrow();
        var guard = members.stream().filter(SuperLegion::isGuard).findFirst().orElseThrow();
        // While the quartermaster lives, guards may upgrade armor.
        helper.m_246336_(SupplyLines.canUpgrade(guard), "The live quartermaster must allow armor upgrades");

        officer.m_146870_();
        // Called by hand because no tick runs between the discard and the assertion.
        SuperLegion.updatePhase(leader);
        helper.m_246336_(SuperCommander.phase(leader) == 2 && !SupplyLines.canUpgrade(guard),
                "Losing the quartermaster must change phase and stop upgrades");
        // Saves the leader to NBT and loads it into a new entity of the same type; one tick at
        // tickCount 20 then checks that loading neither recruits again nor resets the phase.
        var saved = leader.m_20240_(new CompoundTag());
        ZombieLeaderEntity restored = (ZombieLeaderEntity) leader.m_6095_().m_20615_(helper.m_177100_());
        restored.m_20258_(saved);
        restored.m_21557_(false);
        restored.f_19797_ = 20;
        SuperLegion.tick(restored);
        // 18 is the original 19 minus the discarded quartermaster.
        helper.m_246336_(ArmyRules.livingMembers(leader).size() == 18
                        && SuperCommander.phase(restored) == 2,
                "Loading an initialized commander must neither duplicate its army nor reset its phase");

        // Discards every member from the earlier list, leaving the leader with no guards for the
        // phase-3 change.
        for (var member : members) member.m_146870_();
        SuperLegion.updatePhase(leader);
        helper.m_246336_(SuperCommander.phase(leader) == 3 && CommanderDuel.hasStarted(leader)
                        && !ArmyRules.hasGuards(leader),
                "The last combat guard must release the commander into the final duel");
        leader.m_21557_(false);
        // One more tick at tickCount 24 after all deaths; an empty army shows no slot is refilled.
        leader.f_19797_ = 24;
        SuperLegion.tick(leader);
        leader.m_21557_(true);
        helper.m_246336_(ArmyRules.livingMembers(leader).isEmpty(),
                "Deaths never replenish completed combat slots");
        // The asserted values: supreme phase 1 gives track 3, supreme phase 3 gives 5, ordinary
        // phase 3 gives 2.
        helper.m_246336_(BattleMusicPlan.track(true, 1) == 3
                        && BattleMusicPlan.track(true, 3) == 5
                        && BattleMusicPlan.track(false, 3) == 2,
                "Ordinary encounters have two tracks; supreme encounters have three and an 0.8-second crossfade");
        CommanderSummons.dismiss(leader);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "super_legion")
    public static void unloadedCasualtiesAndLegacyDuelKeepTheirProgress(GameTestHelper helper) {
        ZombieLeaderEntity leader = LegionGameTests.leader(helper);
        // Sets the supreme and duel flags by hand, like a saved commander whose duel had already
        // started; migrate must then go straight to phase 3 with no protection.
        leader.getPersistentData().m_128379_("zltSuperCommander", true);
        leader.getPersistentData().m_128379_("zltDuelStarted", true);
        SuperLegion.migrate(leader);
        helper.m_246336_(SuperCommander.phase(leader) == 3 && !SuperLegion.protects(leader),
                "Existing solo encounters must not receive a fresh army after upgrading");

        var data = new SuperLegionLosses();
        var owner = UUID.randomUUID();
        var soldier = UUID.randomUUID();
        // The same soldier is recorded twice; because take returns a set, the first take must give
        // exactly that one soldier.
        data.record(owner, soldier);
        data.record(owner, soldier);
        // Round trip through save and load; the && makes the first take run before the second,
        // which must then be empty.
        var restored = SuperLegionLosses.load(data.m_7176_(new CompoundTag()));
        helper.m_246336_(restored.take(owner).equals(Set.of(soldier)) && restored.take(owner).isEmpty(),
                "Offline casualties must survive saving and be consumed exactly once");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "battlefield", m_177043_ = "super_waves")
    public static void mutantsSpawnOncePerPhaseAndCannotOccupyCombatSlots(GameTestHelper helper) {
        // Rebuilds a 33 by 33 area from 8 to 40 on both axes, placing the floor block at y 0 and
        // air from y 1 to 10.
        for (int x = 8; x <= 40; x++)
            for (int z = 8; z <= 40; z++) {
                helper.m_177245_(new BlockPos(x, 0, z), Blocks.f_50752_);
                for (int y = 1; y <= 10; y++) helper.m_177245_(new BlockPos(x, y, z), Blocks.f_50016_);
            }
        ZombieLeaderEntity leader = ExpansionGameTests.placedLeader(helper, new BlockPos(24, 1, 24));
        SuperCommander.mark(leader);
        leader.m_21557_(false);
        // The target is spawned two blocks east with AI off so it stays put, then set as the
        // leader's target.
        var enemy = helper.m_177176_(EntityType.f_20458_, new BlockPos(26, 1, 24));
        enemy.m_21557_(true);
        leader.m_6710_(enemy);
        // Without the optional mutant mods the summoner must do nothing, and the test ends early.
        if (!SuperMutants.available()) {
            helper.m_246336_(!SuperMutants.tickSummoner(leader),
                    "Missing optional mods must leave the base battle playable");
            CommanderSummons.dismiss(leader);
            enemy.m_146870_();
            helper.m_177412_();
            return;
        }
        // The leader is frozen between phases; the area covers the rebuilt region and is closed
        // only after the last phase.
        leader.m_21557_(true);
        var area = new LoadedTestArea(helper, new BlockPos(8, 0, 8), new BlockPos(40, 10, 40));
        runMutantPhase(helper, leader, enemy, 1, area);
    }

    /**
     * Runs one phase: sets the phase and a zero ready time, ticks the summoner once for the
     * warning, sets the resolve time, ticks again, then waits until the army size equals the
     * phase. Its callback proves the phase cannot summon twice, then recurses with phase + 1, so
     * phases 1 to 3 run in nested sequences and only phase 3 ends the test.
     */
    private static void runMutantPhase(GameTestHelper helper, ZombieLeaderEntity leader,
                                       LivingEntity enemy, int phase,
                                       LoadedTestArea area) {
        var data = leader.getPersistentData();
        leader.m_21557_(false);
        leader.m_6710_(enemy);
        data.m_128405_("zltSuperPhase", phase);
        // A zero ready time means no cooldown can block the summoner call.
        data.m_128356_("zltSuperMutantReadyAt", 0L);
        if (phase == 3) {
            // Full health first, so the refused call proves the gate is on health.
            leader.m_21153_(leader.m_21233_());
            helper.m_246336_(!SuperMutants.tickSummoner(leader),
                    "Final wither reinforcement must wait for 10% health");
            // Damage equals health minus 9.9% of max: with max 200 at full health it is 200 − 19.8
            // = 180.2, leaving 19.8 if applied in full, just below 10%.
            AdvancedDamage.supremeStrike(enemy, leader, leader.m_21223_() - leader.m_21233_() * 0.099F, 0F, false);
        }
        helper.m_246336_(SuperMutants.tickSummoner(leader), "Each phase must open a warning: " + phase);
        // Each earlier phase left one mutant, so at the phase-2 warning exactly 1 member is
        // expected.
        helper.m_246336_(ArmyRules.livingMembers(leader).size() == phase - 1,
                "Warning must occur before the summon");
        // The resolve time is set to the current game time, so the next summoner call finds the
        // summon due.
        data.m_128356_("zltSuperMutantResolveAt", helper.m_177100_().m_46467_());
        SuperMutants.tickSummoner(leader);
        leader.m_21557_(true);
        // Polls until the army size equals the phase; the message prints the target, members and
        // data for diagnosis.
        helper.m_177425_().m_177552_(() -> helper.m_246336_(ArmyRules.livingMembers(leader).size() == phase,
                        "One successful reinforcement per phase: " + phase + "; targetAlive=" + enemy.m_6084_()
                                + "; members=" + ArmyRules.livingMembers(leader) + "; state=" + data))
                .m_177562_(() -> {
                    ArmyRules.livingMembers(leader).forEach(member -> member.m_21557_(true));
                    // Phase and ready time are reset to the values they had, so only a spent-phase
                    // record can refuse the next call, not a cooldown or phase change.
                    data.m_128405_("zltSuperPhase", phase);
                    data.m_128356_("zltSuperMutantReadyAt", 0L);
                    leader.m_21557_(false);
                    helper.m_246336_(!SuperMutants.tickSummoner(leader), "The same phase must not summon twice");
                    leader.m_21557_(true);
                    if (phase < 3) {
                        // Recursing inside the callback starts the next phase only after this
                        // one's summon is confirmed.
                        runMutantPhase(helper, leader, enemy, phase + 1, area);
                        return;
                    }
                    // Mutants must not count as guards or raise the spawned-guard counter.
                    helper.m_246336_(SuperLegion.remainingGuards(leader) == 0
                            && data.m_128451_("zltSuperGuardsSpawned") == 0,
                            "Mutants must never consume the eighteen combat slots");
                    // Each mutant family must appear exactly once among the summoned allies.
                    for (var family : MutantAllies.Family.values())
                        helper.m_246336_(MutantAllies
                                        .familyCount(leader, family) == 1,
                                "The three stages must use distinct mutant families");

                    var saved = leader.m_20240_(new CompoundTag());
                    ZombieLeaderEntity restored =
                            (ZombieLeaderEntity) leader.m_6095_().m_20615_(helper.m_177100_());
                    restored.m_20258_(saved);
                    restored.m_21557_(false);
                    restored.m_6710_(enemy);
                    // The ready time is cleared on the loaded copy, so only the saved spent-phase
                    // record can stop a summon.
                    restored.getPersistentData().m_128356_("zltSuperMutantReadyAt", 0L);
                    helper.m_246336_(!SuperMutants.tickSummoner(restored),
                            "Saving must preserve spent phase summons");
                    // Copied before discarding so the loop walks its own list.
                    new ArrayList<>(ArmyRules.livingMembers(leader)).forEach(Entity::m_146870_);
                    CommanderSummons.dismiss(leader);
                    enemy.m_146870_();
                    area.close();
                    helper.m_177412_();
                });
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "legion_advancements")
    public static void everyBookAndCompleteArmorSetGrantCorrectAdvancements(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        // A server player with a game packet listener, in survival at the centre of test block
        // (1,1,1), added to the level so its advancement progress is tracked.
        ServerPlayer player = new ServerPlayer(server, helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "zlt-progress"));
        player.f_8906_ = new ServerGamePacketListenerImpl(server,
                new Connection(PacketFlow.SERVERBOUND), player);
        player.m_143403_(GameType.SURVIVAL);
        BlockPos pos = helper.m_177449_(new BlockPos(1, 1, 1));
        player.m_6027_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
        helper.m_177100_().m_8834_(player);

        // The supreme books plus five ordinary books are each checked.
        var books = new ArrayList<>(LegionEnchantments.supremeBooks());
        books.addAll(List.of(LegionEnchantments.protectionBook(), LegionEnchantments.sharpnessBook(),
                LegionEnchantments.rangedBook(), LegionEnchantments.survivalBook(),
                LegionEnchantments.breachBook()));
        for (var book : books) {
            // Cleared each time, so each trigger sees a single book in slot 0.
            player.m_150109_().m_6211_();
            player.m_150109_().m_6836_(0, book);
            CriteriaTriggers.f_10571_.m_43149_(player, player.m_150109_(), book);
            // The advancement id comes from the registry path of the book's first enchantment:
            // path p maps to legion/book_p.
            String enchantment = ForgeRegistries.ENCHANTMENTS.getKey(
                    EnchantmentHelper.m_44831_(book)
                            .keySet().iterator().next()).m_135815_();
            var advancement = helper.m_177100_().m_7654_().m_129889_()
                    .m_136041_(new ResourceLocation("zombie_legion_tactics",
                            "legion/book_" + enchantment));
            // The "obtained" criterion's trigger is read only for the failure message; a missing
            // advancement gives null.
            var trigger = advancement == null ? null
                    : advancement.m_138325_().get("obtained").m_11416_();
            helper.m_246336_(advancement != null && player.m_8960_()
                            .m_135996_(advancement).m_8193_(),
                    "Book acquisition must award book_" + enchantment
                            + "; book=" + book.m_41783_() + ", trigger=" + trigger
                            + ", progress=" + (advancement == null ? "missing"
                                    : player.m_8960_().m_135996_(advancement)));
        }
        player.m_150109_().m_6211_();
        var armor = List.of(LegionItems.SUPREME_COMMANDER_HELM.get(),
                LegionItems.SUPREME_COMMANDER_CHESTPLATE.get(),
                LegionItems.SUPREME_COMMANDER_LEGGINGS.get(), LegionItems.SUPREME_COMMANDER_BOOTS.get());
        // The four armor pieces go into slots 0 to 3, but the trigger gets only slot 3 as the
        // changed item, so the set award must depend on the whole inventory.
        for (int i = 0; i < armor.size(); i++) player.m_150109_().m_6836_(i, new ItemStack(armor.get(i)));
        CriteriaTriggers.f_10571_.m_43149_(player, player.m_150109_(),
                player.m_150109_().m_8020_(3));
        assertAward(helper, player, "set_supreme_commander");

        ZombieLeaderEntity commander = LegionGameTests.leader(helper);
        // summoned is called before and after marking, so the same leader must give the ordinary
        // award and then the supreme one.
        LegionAdvancements.summoned(player, commander);
        assertAward(helper, player, "summon_commander");
        SuperCommander.mark(commander);
        LegionAdvancements.summoned(player, commander);
        assertAward(helper, player, "summon_super_commander");
        player.m_146870_();
        helper.m_177412_();
    }

    private static void assertAward(GameTestHelper helper, ServerPlayer player, String name) {
        // Looks up legion/<name> under the mod namespace; a missing advancement fails the
        // assertion instead of throwing.
        Advancement advancement = helper.m_177100_().m_7654_().m_129889_()
                .m_136041_(new ResourceLocation("zombie_legion_tactics",
                        "legion/" + name));
        helper.m_246336_(advancement != null && player.m_8960_().m_135996_(advancement).m_8193_(),
                "The actual advancement must be awarded: " + name);
    }
}
