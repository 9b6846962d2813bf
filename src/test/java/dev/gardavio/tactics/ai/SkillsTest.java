/*
 * Checks that commander skills are shown as telegraph discs before they take effect. With war cry
 * and awaken off, the commander's 20th tick queues rally, curse, wave and soul strike as discs
 * with no effect yet, and 20 ticks later the curse, the damage and the troop buffs land. Troops,
 * leader and enemy are held in place so distances and the enemy's survival stay fixed.
 */
package dev.gardavio.tactics.ai;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ZombieLeaderEntity;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.presentation.SkillTelegraphs;
import java.util.List;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

class SkillsTest {
    @Test
    void commanderSkillsTelegraphThenLand() {
        player().m_143403_(GameType.CREATIVE);
        clear();
        TacticsConfig.ENABLE_WAR_CRY.set(false);
        TacticsConfig.ENABLE_AWAKEN.set(false); // no Goety Awaken servants joining the fight
        run("zlt summon commander");
        ZombieLeaderEntity leader = all(ZombieLeaderEntity.class).get(0);
        // 19 ticks leave the army spawned while the leader is still short of its 20th tick, when
        // skills are queued.
        tick(19);
        // The members list is taken once here, and the later checks use these same troops.
        List<Mob> troops = ArmyRules.livingMembers(leader);
        troops.forEach(troop -> troop.m_21557_(true));
        leader.m_21051_(Attributes.f_22279_).m_22100_(0); // the leader stays put: its blows would kill the enemy before the curse lands
        Pillager enemy = spawn(EntityType.f_20513_, leader.m_20185_() + 6, leader.m_20186_(), leader.m_20189_());
        enemy.m_21557_(true);
        // Maximum and current health of 1000 let the enemy survive the soul strike, so its health
        // can be checked below 1000.
        enemy.m_21051_(Attributes.f_22276_).m_22100_(1000);
        enemy.m_21153_(1000);

        tick(2); // the leader's 20th tick queues every skill: discs first, no effect yet
        for (String key : List.of("rally", "curse", "wave", "soul_strike"))
            assertNotNull(SkillTelegraphs.get(leader, key), key);
        assertEquals(10.0, SkillTelegraphs.get(leader, "wave").radius());
        // The soul strike disc is centered on the enemy's position at the moment it is queued.
        assertEquals(enemy.m_20182_(), SkillTelegraphs.get(leader, "soul_strike").center());
        assertFalse(enemy.getPersistentData().m_128403_("zltCurseSource"));
        assertFalse(troops.get(0).m_21023_(MobEffects.f_19598_));

        tick(20); // the discs end and the skills land
        assertEquals(leader.m_20148_(), enemy.getPersistentData().m_128342_("zltCurseSource"));
        // Once the curse lands, the enemy has the curse source recorded and an effect at amplifier
        // 2.
        assertEquals(2, enemy.m_21124_(MobEffects.f_19613_).m_19564_());
        assertTrue(enemy.m_21223_() < 1000);
        // Every troop gets the rally effect at amplifier 1; the first troop also carries a second
        // effect at 4.
        for (Mob troop : troops) assertEquals(1, troop.m_21124_(MobEffects.f_19598_).m_19564_());
        assertEquals(4, troops.get(0).m_21124_(MobEffects.f_19600_).m_19564_());
    }
}
