/*
 * Checks the target director. After the next decision tick, the leader and every troop aim at the
 * same enemy: the nearer of two pillagers and not the peaceful cow. Once the cow hurts a troop,
 * the next decision switches all of them to the cow.
 */
package dev.gardavio.tactics.ai;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ZombieLeaderEntity;
import dev.gardavio.tactics.config.TacticsConfig;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

/** J10 target director. */
class TargetingTest {
    static { System.setProperty("mods", "zombie_legion,zombie_legion_tactics"); }

    @Test
    void directorAimsLeaderAndArmyAtTheHighestThreat() {
        player().m_143403_(GameType.CREATIVE);
        clear();
        TacticsConfig.INITIAL_ARMY_SIZE.set(3);
        run("zlt summon commander");
        ZombieLeaderEntity leader = all(ZombieLeaderEntity.class).get(0);
        tick(10);
        double x = leader.m_20185_(), y = leader.m_20186_(), z = leader.m_20189_();
        // The farther pillager is 30 blocks out and the nearer one 14.
        Pillager far = spawn(EntityType.f_20513_, x + 30, y, z);
        Pillager near = spawn(EntityType.f_20513_, x, y, z - 14);
        Cow cow = spawn(EntityType.f_20557_, x - 12, y, z);
        int interval = TacticsConfig.DECISION_INTERVAL.get();
        // Advances to one tick past the leader's next multiple of the decision interval; an
        // interval of 20 at tick 10 gives 20 - 10 + 1 = 11 ticks.
        tick(interval - leader.f_19797_ % interval + 1);
        assertSame(near, leader.m_5448_(), "the nearer monster outscores the farther; a peaceful cow is no enemy");
        for (ArmyZombieEntity troop : all(ArmyZombieEntity.class)) assertSame(near, troop.m_5448_());

        // a cow that strikes a troop is remembered by its commander and outranks the monsters
        ArmyZombieEntity troop = all(ArmyZombieEntity.class).get(0);
        // Invulnerability is off and the hurt counter is zeroed so the cow's blow is sure to land,
        // as the assertion requires.
        troop.m_20331_(false);
        troop.f_19802_ = 0;
        assertTrue(troop.m_6469_(level().m_269111_().m_269333_(cow), 1.0F));
        // One full interval later a new decision is made.
        tick(interval);
        assertSame(cow, leader.m_5448_());
        for (Mob member : all(ArmyZombieEntity.class)) assertSame(cow, member.m_5448_());
    }
}
