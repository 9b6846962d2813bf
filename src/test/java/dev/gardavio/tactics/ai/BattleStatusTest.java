/*
 * Follows one commander's boss bar through the packets sent to the test player's connection. No
 * packet is sent while the player is 200 blocks away. Within range, one add packet carries the
 * guarded title and full progress, and progress then tracks health once the troops are gone.
 * Dismissing the commander sends a remove packet for the same event.
 */
package dev.gardavio.tactics.ai;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ZombieLeaderEntity;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.combat.CommanderDefense;
import dev.gardavio.tactics.config.TacticsConfig;
import java.util.List;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

/** J12 battle status boss bar. */
class BattleStatusTest {
    static { System.setProperty("mods", "zombie_legion,zombie_legion_tactics"); }

    /**
     * Collects the boss-event packets in send order, so index 0 is the first add and index 1 is
     * what follows it.
     */
    static List<ClientboundBossEventPacket> bars() {
        return player().f_8906_.m_6198_().sentPackets.stream()
            .filter(ClientboundBossEventPacket.class::isInstance).map(ClientboundBossEventPacket.class::cast).toList();
    }

    @Test
    void commanderShowsBossBarToNearbyPlayersAndDropsItOnLeave() {
        player().m_143403_(GameType.CREATIVE);
        clear();
        TacticsConfig.INITIAL_ARMY_SIZE.set(2);
        // The player is placed at x 200 before the summon and the leader at x 0, which puts them
        // beyond the 64-block range.
        player().m_6034_(200, player().m_20186_(), 0);
        run("zlt summon commander");
        ZombieLeaderEntity leader = all(ZombieLeaderEntity.class).get(0);
        leader.m_6034_(0, leader.m_20186_(), 0);
        tick(20);
        assertTrue(bars().isEmpty(), "no bar beyond 64 blocks");

        // At x 30 the player is inside the range, and exactly one add packet must follow.
        player().m_6034_(30, leader.m_20186_(), 0);
        tick(10);
        assertEquals(1, bars().size());
        ClientboundBossEventPacket added = bars().get(0);
        assertTrue(added.add());
        assertEquals("battle.zombie_legion_tactics.guarded",
            ((TranslatableContents) added.event().m_18861_().m_214077_()).m_237508_(), "a guarded commander");
        assertEquals(1.0F, added.event().m_142717_(), 1e-6);

        for (Mob troop : ArmyRules.livingMembers(leader)) troop.m_146870_(); // a guarded commander's health cannot drop
        tick(1);
        // With the troops gone, half the maximum is written through the damage path, and after 5
        // ticks the bar's progress must read 0.5 within 0.01.
        CommanderDefense.setHealthFromDamage(leader, leader.m_21233_() / 2);
        tick(5);
        // Progress is read from the event held by the first add packet, which is how the test
        // observes the live bar.
        assertEquals(0.5F, added.event().m_142717_(), 0.01, "progress follows health");

        CommanderSummons.dismiss(leader);
        tick(1);
        assertEquals(2, bars().size());
        assertFalse(bars().get(1).add(), "removed when the commander leaves");
        // assertSame proves the remove targets the very bar that was added earlier.
        assertSame(added.event(), bars().get(1).event());
    }
}
