/*
 * Tests the zlt commands as run through the server: summons for commanders, mutants and a boss,
 * the config switches that refuse them, and dismiss. Before each test the level is cleared, the
 * player is put in creative, and every awarded criterion of the two summon advancements is
 * revoked, so award checks see only the current test. Helpers look up advancements by path in the
 * zombie_legion_tactics namespace and check whether the player has completed them.
 */
package dev.gardavio.tactics.command;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.example.ModConfig;
import com.example.entity.ArmyZombieEntity;
import com.example.entity.ZombieLeaderEntity;
import dev.gardavio.tactics.ai.CommanderDuel;
import dev.gardavio.tactics.ai.SuperCommander;
import dev.gardavio.tactics.compat.AwakenLegion;
import dev.gardavio.tactics.compat.MutantAllies;
import dev.gardavio.tactics.compat.SuperMutants;
import dev.gardavio.tactics.config.TacticsConfig;
import net.minecraft.advancements.Advancement;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LegionCommandsTest {
    private static final String KEY = "command.zombie_legion_tactics.";

    @BeforeEach
    void emptyLevel() {
        player().m_143403_(GameType.CREATIVE);
        clear();
        for (String path : List.of("summon_commander", "summon_super_commander")) {
            // Criteria are collected first and revoked afterwards, so revoking does not happen
            // while the progress is being walked.
            List<String> done = new ArrayList<>();
            player().m_8960_().m_135996_(advancement(path)).m_8220_().forEach(done::add);
            done.forEach(criterion -> player().m_8960_().m_135998_(advancement(path), criterion));
        }
    }

    private static ZombieLeaderEntity onlyLeader() {
        List<ZombieLeaderEntity> leaders = all(ZombieLeaderEntity.class);
        // Fails the test unless exactly one leader exists, so callers can rely on get(0).
        assertEquals(1, leaders.size());
        return leaders.get(0);
    }

    private static Advancement advancement(String path) {
        return Main.server.m_129889_().m_136041_(new ResourceLocation("zombie_legion_tactics", "legion/" + path));
    }

    private static boolean awarded(String path) {
        return player().m_8960_().m_135996_(advancement(path)).m_8193_();
    }

    @Test
    void summonCommanderPlacesLeaderRaisesArrivalArmyAndAwards() {
        // The command returns 1 on success; the leader stands at the player's position, neither
        // super nor duelling.
        assertEquals(1, run("zlt summon commander"));
        ZombieLeaderEntity leader = onlyLeader();
        assertEquals(player().m_20182_(), leader.m_20182_());
        assertFalse(SuperCommander.isSuper(leader));
        assertFalse(CommanderDuel.hasStarted(leader));
        tick(40);
        // Only units naming this leader as commander count; their number must equal the configured
        // initial size capped by MAX_ARMY_SIZE, and each must share the leader's team object.
        List<ArmyZombieEntity> army = all(ArmyZombieEntity.class).stream().filter(unit -> leader.m_20148_().equals(unit.getCommander())).toList();
        assertEquals(Math.min(ModConfig.MAX_ARMY_SIZE, TacticsConfig.INITIAL_ARMY_SIZE.get()), army.size());
        army.forEach(unit -> assertSame(leader.m_5647_(), unit.m_5647_()));
        assertTrue(toldKeys().contains(KEY + "commander_success"));
        assertTrue(awarded("summon_commander"));
    }

    @Test
    void summonSoloCommanderGetsOwnTeamWithoutFriendlyFireAndDuels() {
        assertEquals(1, run("zlt summon solo_commander"));
        ZombieLeaderEntity leader = onlyLeader();
        // The team name is zlt_ plus the first 8 characters of the leader's UUID string, so a UUID
        // starting 1a2b3c4d- gives zlt_1a2b3c4d.
        String team = "zlt_" + leader.m_20148_().toString().substring(0, 8);
        assertEquals(team, leader.getTeamName());
        Team joined = leader.m_5647_();
        assertEquals(team, joined.m_5758_());
        // The team flag read here must be false, which is the lack of friendly fire the test name
        // states.
        assertFalse(joined.m_6260_());
        assertTrue(CommanderDuel.hasStarted(leader));
        tick(40);
        assertTrue(all(ArmyZombieEntity.class).isEmpty(), "a solo commander raises no army");
        assertTrue(toldKeys().contains(KEY + "solo_success"));
    }

    @Test
    void summonSuperCommanderIsMarkedBeforeItEntersTheWorld() {
        List<Boolean> superAtJoin = new ArrayList<>();
        // A highest-priority listener records, as each leader joins the level, whether it is
        // already marked super; exactly one true is expected.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, EntityJoinLevelEvent.class, event -> {
            if (event.getEntity() instanceof ZombieLeaderEntity leader) superAtJoin.add(SuperCommander.isSuper(leader));
        });
        assertEquals(1, run("zlt summon super_commander"));
        assertEquals(List.of(true), superAtJoin);
        assertTrue(SuperCommander.isSuper(onlyLeader()));
        assertTrue(onlyLeader().m_21233_() > 1024, "its max health passes the attribute's cap");
        assertTrue(toldKeys().contains("super.zombie_legion_tactics.begin"));
        assertTrue(awarded("summon_super_commander"));
        assertFalse(awarded("summon_commander"));
    }

    @Test
    void summonLegionMutantWitherSkeletonsStandAloneAndSuper() {
        assertEquals(1, run("zlt summon legion_mutant_wither_skeleton"));
        assertEquals(1, run("zlt summon super_legion_mutant_wither_skeleton"));
        // MutantAllies.isWither picks out the summoned mutants; each must carry the standalone
        // flag and the team flag false, and exactly one may be super.
        List<Mob> withers = all(Mob.class).stream().filter(MutantAllies::isWither).toList();
        assertEquals(2, withers.size());
        for (Mob wither : withers) {
            assertTrue(wither.getPersistentData().m_128471_("zltStandaloneMutant"));
            assertFalse(wither.m_5647_().m_6260_());
        }
        assertEquals(1, withers.stream().filter(SuperMutants::isSuper).count());
        assertTrue(toldKeys().contains(KEY + "standalone_success"));
    }

    @Test
    void summonNamelessCommanderRaisesGoetyAwakenBossAsLegionLeader() {
        assertEquals(1, run("zlt summon nameless_commander"));
        // Nothing else is in the cleared level, so the only mob must be the summoned boss.
        List<Mob> bosses = all(Mob.class);
        assertEquals(1, bosses.size());
        Mob boss = bosses.get(0);
        assertEquals(new ResourceLocation("goetyawaken", "nameless_one"), ForgeRegistries.ENTITY_TYPES.getKey(boss.m_6095_()));
        assertTrue(AwakenLegion.isLeader(boss));
        assertEquals(player().m_20182_(), boss.m_20182_());
        assertTrue(toldKeys().contains("awaken.zombie_legion_tactics.summoned"));
    }

    @Test
    void summonsRefusedWhenTurnedOffInConfig() {
        // The expected replies, in order, are duel_disabled for the solo commander, summon_failed
        // for the super commander, and mutants_disabled for both mutant summons. The finally block
        // turns all four switches back on for later tests.
        TacticsConfig.ENABLE_DUEL.set(false);
        TacticsConfig.ENABLE_SUPER_TRIAL.set(false);
        TacticsConfig.ENABLE_SUPER_MUTANTS.set(false);
        try {
            assertEquals(0, run("zlt summon solo_commander"));
            assertEquals(0, run("zlt summon super_commander"));
            assertEquals(0, run("zlt summon super_legion_mutant_wither_skeleton"));
            TacticsConfig.ENABLE_MUTANTS.set(false);
            assertEquals(0, run("zlt summon legion_mutant_wither_skeleton"));
            assertEquals(String.join("\n", KEY + "duel_disabled", KEY + "summon_failed", KEY + "mutants_disabled",
                KEY + "mutants_disabled"), toldKeys());
            assertTrue(all(Mob.class).isEmpty());
        } finally {
            TacticsConfig.ENABLE_DUEL.set(true);
            TacticsConfig.ENABLE_SUPER_TRIAL.set(true);
            TacticsConfig.ENABLE_SUPER_MUTANTS.set(true);
            TacticsConfig.ENABLE_MUTANTS.set(true);
        }
    }

    @Test
    void dismissRemovesLeadersAndArmyOnlyAndCountsThem() {
        run("zlt summon commander");
        tick(40);
        ZombieLeaderEntity leader = onlyLeader();
        int army = all(ArmyZombieEntity.class).size();
        assertTrue(army > 0);
        // A plain zombie placed apart that dismiss must leave alone.
        Zombie bystander = spawn(EntityType.f_20501_, 30.5, -60, 30.5);
        player().receivedMessages.clear();
        // below permission level 2 the command does not exist for the source
        assertEquals(0, Main.server.m_129892_().m_230957_(player().m_20203_().m_81325_(0), "zlt dismiss @e"));
        assertTrue(leader.m_6084_() && !leader.m_213877_());
        // Dismiss returns the number of entities it removed: the leader plus its army.
        assertEquals(1 + army, run("zlt dismiss @e"));
        tick(1);
        // The removed leader carries the zltTransientDespawn flag in its persistent data.
        assertTrue(leader.getPersistentData().m_128471_("zltTransientDespawn"));
        assertTrue(all(ZombieLeaderEntity.class).isEmpty());
        assertTrue(all(ArmyZombieEntity.class).isEmpty());
        assertFalse(bystander.m_213877_());
        assertFalse(player().m_213877_());
        // The last message must be the dismissed key, with the same count as its first argument.
        Component told = player().receivedMessages.get(player().receivedMessages.size() - 1).text();
        TranslatableContents reply = (TranslatableContents) told.m_214077_();
        assertEquals(KEY + "dismissed", reply.m_237508_());
        assertEquals(1 + army, reply.m_237523_()[0]);
    }
}
