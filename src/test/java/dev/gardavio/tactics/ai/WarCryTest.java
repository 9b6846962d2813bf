/*
 * Summons a commander with its skills off and a war cry radius of 8, then sets one troop 2 blocks
 * away with its health at 10 and another 30 blocks away, with a pillager in sight. On the leader's
 * 20th tick the cry must heal and buff only the near troop, and store the tick at which its next
 * cry is ready in the leader's persistent data.
 */
package dev.gardavio.tactics.ai;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ZombieLeaderEntity;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.config.TacticsConfig;
import java.util.List;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

class WarCryTest {
    @Test
    void warCryHealsAndBuffsTroopsInRadiusOnly() {
        player().m_143403_(GameType.CREATIVE);
        clear();
        TacticsConfig.ENABLE_COMMANDER_SKILLS.set(false);
        TacticsConfig.WAR_CRY_RADIUS.set(8.0);
        run("zlt summon commander");
        ZombieLeaderEntity leader = all(ZombieLeaderEntity.class).get(0);
        // 19 ticks leaves the leader one short of its cry, with the army already listed.
        tick(19);
        List<Mob> troops = ArmyRules.livingMembers(leader);
        // Every troop gets the same call, so none of them wanders out of or into the radius before
        // the check.
        troops.forEach(troop -> troop.m_21557_(true));
        Mob hurt = troops.get(0), far = troops.get(1);
        hurt.m_6034_(leader.m_20185_() + 2, leader.m_20186_(), leader.m_20189_());
        hurt.m_21153_(10);
        far.m_6034_(leader.m_20185_() + 30, leader.m_20186_(), leader.m_20189_());
        Pillager enemy = spawn(EntityType.f_20513_, leader.m_20185_() - 6, leader.m_20186_(), leader.m_20189_());
        enemy.m_21557_(true);
        enemy.m_21051_(Attributes.f_22276_).m_22100_(1000);
        enemy.m_21153_(1000);
        tick(2); // the leader's 20th tick, with a target in sight, cries

        // The near troop gains a quarter of the value m_21233_ returns; if that were 20, health
        // would go from 10 to 15.
        assertEquals(10 + hurt.m_21233_() * 0.25F, hurt.m_21223_(), 0.01F);
        assertEquals(4, hurt.m_21124_(MobEffects.f_19600_).m_19564_());
        assertEquals(2, hurt.m_21124_(MobEffects.f_19617_).m_19564_());
        assertFalse(far.m_21023_(MobEffects.f_19600_));
        long next = leader.getPersistentData().m_128454_("zltWarCryNextReadyTick");
        // The stored tick equals the current game time plus 600, so the cooldown counts from the
        // cry, not from the end of the two ticks.
        assertEquals(level().m_46467_() + 600, next); // cooldown starts at the cry
    }
}
