/*
 * Runs one commander and four recruits against a pillager that is refilled to full health every
 * tick, and follows the formation flow. An action-bar warning appears first, then HOLD applies
 * after FORMATION_WARNING ticks with a slot for every troop and blocking for melee troops. Plain
 * troops must reach their slots, and once the enemy is placed 26 blocks off, ADVANCE applies at
 * the next interval with blocking dropped. The variant must then walk toward its slot through
 * FormationMoveGoal.
 */
package dev.gardavio.tactics.ai;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ZombieLeaderEntity;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionVariantEntity;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

/** J11 formations HOLD / ENCIRCLE / ADVANCE. */
class FormationTest {
    static { System.setProperty("mods", "zombie_legion,zombie_legion_tactics"); }

    /**
     * Keeps only action-bar messages, mapped to translation keys when translatable and to plain
     * text otherwise.
     */
    static List<String> actionBarKeys() {
        return player().receivedMessages.stream().filter(Player.Message::actionBar)
            .map(m -> m.text().m_214077_() instanceof TranslatableContents t ? t.m_237508_() : m.text().getString()).toList();
    }

    /** Ticks while keeping the (invulnerable) enemy at full health, so the army cannot end the fight. */
    static void hold(LivingEntity enemy, int ticks) {
        // Health is refilled before each tick, undoing the previous tick's damage.
        for (int i = 0; i < ticks; i++) { enemy.m_21153_(enemy.m_21233_()); tick(1); }
    }

    @Test
    void formationsAreWarnedThenOrderedToTheArmy() {
        player().m_143403_(GameType.CREATIVE);
        clear();
        TacticsConfig.INITIAL_ARMY_SIZE.set(4);
        run("zlt summon commander");
        ZombieLeaderEntity leader = all(ZombieLeaderEntity.class).get(0);
        tick(10);
        Pillager enemy = spawn(EntityType.f_20513_, leader.m_20185_() + 5, leader.m_20186_(), leader.m_20189_());
        enemy.m_21557_(true);
        enemy.m_20331_(true);
        // A maximum of 1000, refilled by hold, keeps the army from ending the fight mid-test.
        enemy.m_21051_(Attributes.f_22276_).m_22100_(1000);
        leader.m_6710_(enemy);
        // Two ticks in, the warning must already be on the action bar while zltFormation is still
        // absent.
        hold(enemy, 2);
        assertTrue(actionBarKeys().contains("formation.zombie_legion_tactics.warning"), actionBarKeys().toString());
        assertFalse(leader.getPersistentData().m_128441_("zltFormation"), "not applied before the warning delay");
        // FORMATION_WARNING plus 10 ticks gets past the delay with slack.
        hold(enemy, TacticsConfig.FORMATION_WARNING.get() + 10);
        assertEquals("HOLD", leader.getPersistentData().m_128461_("zltFormation"));
        assertTrue(actionBarKeys().contains("formation.zombie_legion_tactics.active"));
        for (ArmyZombieEntity troop : all(ArmyZombieEntity.class)) {
            assertNotNull(troop.getCommandPos(), "every troop got a slot");
            // Ranged troops are exempt: blocking must equal not being ranged.
            assertEquals(!TacticalFormations.isRanged(troop), troop.shouldBlock(), "melee blocks in HOLD");
        }
        // plain army zombies (the armorer aside) walk to their slots, though each order also hands them the target;
        // walking ends at the centre of the slot's block, so within 0.75 blocks of the slot
        Map<ArmyZombieEntity, Double> closest = new HashMap<>();
        // merge with Math::min keeps each troop's closest approach over 40 ticks, so a troop that
        // reached its slot still counts if chasing the target later pulls it away.
        for (int i = 0; i < 40; i++) {
            hold(enemy, 1);
            for (ArmyZombieEntity troop : all(ArmyZombieEntity.class)) if (!(troop instanceof LegionVariantEntity) && !SupplyLines.isArmorer(troop))
                closest.merge(troop, troop.m_20182_().m_82554_(TacticalFormations.orderFor(troop).position()), Math::min);
        }
        // The non-empty check stops the assertion from passing vacuously when no plain troop was
        // measured.
        assertTrue(!closest.isEmpty() && closest.values().stream().allMatch(distance -> distance < 0.75), "plain troops reach their slots: " + closest.values());

        // an enemy beyond the far distance turns HOLD into ADVANCE at the next interval
        hold(enemy, (int) (leader.getPersistentData().m_128454_("zltFormationNextAt") - level().m_46467_()) - 1);
        assertEquals("HOLD", leader.getPersistentData().m_128461_("zltFormation"), "no change before the interval");
        enemy.m_6034_(leader.m_20185_() + 26, leader.m_20186_(), leader.m_20189_());
        hold(enemy, TacticsConfig.FORMATION_WARNING.get() + 2);
        assertEquals("ADVANCE", leader.getPersistentData().m_128461_("zltFormation"));
        // At least one variant must be among the four recruits, or this get(0) throws.
        LegionVariantEntity variant = all(LegionVariantEntity.class).get(0);
        for (ArmyZombieEntity troop : all(ArmyZombieEntity.class)) assertFalse(troop.shouldBlock());

        // the variant's FormationMoveGoal walks it to its slot ahead of the leader
        TacticalFormations.Order order = TacticalFormations.orderFor(variant);
        assertNotNull(order);
        // The starting distance is measured to the ADVANCE slot so progress can be compared after
        // 20 ticks.
        double before = variant.m_20182_().m_82554_(order.position());
        boolean moving = false;
        for (int i = 0; i < 20; i++) {
            hold(enemy, 1);
            // Checks each tick whether a FormationMoveGoal appears among the goals that m_25386_
            // streams.
            moving |= variant.f_21345_.m_25386_().anyMatch(goal -> goal.m_26015_() instanceof FormationMoveGoal);
        }
        assertTrue(moving, "FormationMoveGoal ran");
        // The order is re-read because the slot can move along with the leader.
        order = TacticalFormations.orderFor(variant);
        assertTrue(variant.m_20182_().m_82554_(order.position()) < before - 2.0,
            "moved toward its slot: " + before + " -> " + variant.m_20182_().m_82554_(order.position()));
    }
}
