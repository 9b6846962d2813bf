/*
 * Checks supply lines. A commander names one guard armorer, keeps its id in the leader's
 * persistent data under SupplyLines.CARRIER, and while the line stands other guards can upgrade.
 * When the armorer dies, the leader stores a blocked-until tick 200 ticks after the death, and
 * both upgrades and a new armorer wait for it. A death while the commander is unloaded is recorded
 * in SupplyLosses and applied once when the commander returns.
 */
package dev.gardavio.tactics.ai;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;
import dev.gardavio.tactics.config.TacticsConfig;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J13 supply lines. */
class SupplyTest {
    static { System.setProperty("mods", "zombie_legion,zombie_legion_tactics"); }

    /**
     * True if the player got a translatable message with this key; plain text messages never
     * match.
     */
    static boolean toldKey(String key) {
        return player().receivedMessages.stream().anyMatch(m -> m.text().m_214077_() instanceof TranslatableContents t && t.m_237508_().equals(key));
    }

    /**
     * Looks up the stored armorer id in the server level, or returns null when no id is stored.
     */
    static ArmyZombieEntity armorer(ZombieLeaderEntity leader) {
        CompoundTag data = leader.getPersistentData();
        return data.m_128403_(SupplyLines.CARRIER) ? (ArmyZombieEntity) level().m_8791_(data.m_128342_(SupplyLines.CARRIER)) : null;
    }

    @BeforeEach
    void armyOfThree() {
        player().m_143403_(GameType.CREATIVE);
        clear();
        // Three guards and a 200-tick interruption, which both tests rely on in died + 200.
        TacticsConfig.INITIAL_ARMY_SIZE.set(3);
        TacticsConfig.SUPPLY_INTERRUPTION.set(200);
    }

    @Test
    void armorerDeathBlacksOutArmorUpgradesUntilTheLineRecovers() {
        run("zlt summon commander");
        ZombieLeaderEntity leader = all(ZombieLeaderEntity.class).get(0);
        tick(10);
        ArmyZombieEntity carrier = armorer(leader);
        assertNotNull(carrier, "a guard is named armorer");
        assertTrue(SupplyLines.isArmorer(carrier));
        assertTrue(toldKey("supply.zombie_legion_tactics.ready"));
        ArmyZombieEntity other = all(ArmyZombieEntity.class).stream().filter(t -> t != carrier).findFirst().orElseThrow();
        assertTrue(SupplyLines.canUpgrade(other));

        long died = level().m_46467_() + 1; // the level drops the killed guard on its next tick
        carrier.m_6074_();
        tick(1);
        // Worked case: a death at tick 1000 blocks upgrades until tick 1200.
        assertEquals(died + 200, leader.getPersistentData().m_128454_(SupplyLines.BLOCKED_UNTIL));
        assertTrue(toldKey("supply.zombie_legion_tactics.interrupted"));
        assertFalse(SupplyLines.canUpgrade(other), "blackout");
        // 101 ticks after the death the line is still blocked; 110 more reach 211, past the
        // 200-tick blackout.
        tick(100);
        assertNull(armorer(leader), "no new armorer during the blackout");
        tick(110);
        assertTrue(SupplyLines.canUpgrade(other));
        assertNotNull(armorer(leader), "a new armorer once the line recovers");
    }

    @Test
    void armorerLostWhileCommanderUnloadedIsAppliedOnReturn() {
        run("zlt summon commander");
        ZombieLeaderEntity leader = all(ZombieLeaderEntity.class).get(0);
        tick(10);
        ArmyZombieEntity carrier = armorer(leader);
        UUID id = leader.m_20148_();
        // The tag saved before unloading is what the returning leader, with the same id, is loaded
        // from.
        CompoundTag saved = leader.m_20240_(new CompoundTag());
        // The leader leaves the level as unloaded, so the armorer's later death finds no loaded
        // commander and no interruption is told.
        leader.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        tick(1);
        long died = level().m_46467_() + 1; // the level drops the killed guard on its next tick
        carrier.m_6074_();
        tick(40);
        assertFalse(toldKey("supply.zombie_legion_tactics.interrupted"));

        // A new leader entity loaded from the saved tag carries the old id and is added back to
        // the level.
        ZombieLeaderEntity back = (ZombieLeaderEntity) ModEntities.ZOMBIE_LEADER.get().m_20615_(level());
        back.m_20258_(saved);
        assertEquals(id, back.m_20148_());
        level().m_7967_(back);
        tick(1);
        assertNull(armorer(back));
        // Measured from the death tick, not from the return about 40 ticks later.
        assertEquals(died + 200, back.getPersistentData().m_128454_(SupplyLines.BLOCKED_UNTIL), "measured from the death");
        assertNull(SupplyLosses.get(level()).take(id), "the loss is consumed once");
    }
}
