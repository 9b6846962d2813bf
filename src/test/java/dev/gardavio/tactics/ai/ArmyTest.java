/*
 * Summons commanders with the zlt command and checks the stat boost, commander gear and arrival
 * army. The first test covers the join-time health bonus and enchanted gear, and their renewal
 * after gear loss and a config change. It then checks the shield being raised against a nearby
 * enemy. The second test covers the recruit rate, the cap from the base mod's MAX_ARMY_SIZE, team
 * and commander links, the variant recruit, and that losses stay unfilled once arrival is
 * complete.
 */
package dev.gardavio.tactics.ai;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.ModConfig;
import com.example.entity.ArmyZombieEntity;
import com.example.entity.ZombieLeaderEntity;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionItems;
import dev.gardavio.tactics.entity.LegionVariantEntity;
import java.util.UUID;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J8 stat boosts and commander gear, J9 arrival army. */
class ArmyTest {
    static { System.setProperty("mods", "zombie_legion,zombie_legion_tactics"); }

    @BeforeEach
    void creative() {
        player().m_143403_(GameType.CREATIVE);
        clear();
    }

    /**
     * The level was just cleared, so index 0 is the commander this summon created.
     */
    static ZombieLeaderEntity summon() {
        assertEquals(1, run("zlt summon commander"));
        return all(ZombieLeaderEntity.class).get(0);
    }

    /**
     * For example, with f_19797_ at 37 and a period of 100, it ticks 100 - 37 + 1 = 64 times.
     */
    static void tickUntil(ZombieLeaderEntity leader, int period) {
        // the tick event sees the count before the entity tick raises it
        tick(period - leader.f_19797_ % period + 1);
    }

    @Test
    void commanderJoinsBoostedAndGearedAndRenewsEvery100Ticks() {
        TacticsConfig.INITIAL_ARMY_SIZE.set(2);
        ZombieLeaderEntity leader = summon();
        double bonus = TacticsConfig.LEADER_HEALTH_BONUS.get();
        // The maximum must equal the base value plus LEADER_HEALTH_BONUS within 1e-6; the next
        // assertion shows current health was raised to match.
        assertEquals(leader.m_21051_(Attributes.f_22276_).m_22115_() + bonus, leader.m_21233_(), 1e-6);
        assertEquals(leader.m_21233_(), leader.m_21223_(), 1e-6, "join raised current health once");
        ItemStack helm = leader.m_6844_(EquipmentSlot.HEAD);
        assertTrue(helm.m_150930_(LegionItems.COMMANDER_HELM.get()));
        assertEquals(10, EnchantmentHelper.m_44843_(Enchantments.f_44965_, helm));
        assertTrue(leader.m_21205_().m_150930_(LegionItems.COMMANDER_BLADE.get()));
        assertEquals(10, EnchantmentHelper.m_44843_(Enchantments.f_44977_, leader.m_21205_()));
        assertTrue(leader.m_21206_().m_150930_(Items.f_42740_));

        // lost gear and a retuned bonus come back on the next 100-tick renewal
        tick(3);
        leader.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        leader.m_21206_().m_41721_(50);
        // Raising the bonus by 7 makes the renewal prove that it reads the current config value
        // rather than the one from join time.
        TacticsConfig.LEADER_DAMAGE_BONUS.set(TacticsConfig.LEADER_DAMAGE_BONUS.get() + 7.0);
        // Two ticks later the helm is still missing, which shows restoration waits for the renewal
        // instead of happening every tick.
        tick(2);
        assertTrue(leader.m_6844_(EquipmentSlot.HEAD).m_41619_());
        tickUntil(leader, 100);
        assertTrue(leader.m_6844_(EquipmentSlot.HEAD).m_150930_(LegionItems.COMMANDER_HELM.get()));
        assertFalse(leader.m_21206_().m_41768_(), "damaged shield replaced");
        // The modifier is found by its fixed UUID, and its amount must equal the raised bonus.
        assertEquals(TacticsConfig.LEADER_DAMAGE_BONUS.get(), leader.m_21051_(Attributes.f_22281_)
            .m_22111_(UUID.fromString("981878a1-3b5f-4859-a7d0-278db1935ac2")).m_22218_(), 1e-6);

        // a threat within 12 blocks makes the leader raise its shield at the start of each 80-tick cycle
        tick(80 - leader.f_19797_ % 80);
        Pillager enemy = spawn(EntityType.f_20513_, leader.m_20185_() + 6, leader.m_20186_(), leader.m_20189_());
        leader.m_6710_(enemy);
        // The shield stays down until the next tick, when the cycle start sees the target.
        assertFalse(leader.m_6117_());
        tick(1);
        assertTrue(leader.m_6117_());
        assertEquals(InteractionHand.OFF_HAND, leader.m_7655_());
        tick(30);
        // 30 ticks is more than the 24-tick hold, so the shield must be down again.
        assertFalse(leader.m_6117_(), "lowered after 24 ticks");
    }

    @Test
    void arrivalArmyRecruitsOneEveryTwoTicksUpToTheBaseModLimit() {
        TacticsConfig.INITIAL_ARMY_SIZE.set(12);
        // The base mod's cap is a plain static field and is set directly; the cap of 5 wins over
        // the requested 12.
        ModConfig.MAX_ARMY_SIZE = 5;
        ZombieLeaderEntity leader = summon();
        tick(4);
        int early = all(ArmyZombieEntity.class).size();
        // A range of 1 to 3 is accepted because the phase of the two-tick recruit rhythm relative
        // to the summon is not fixed.
        assertTrue(early >= 1 && early <= 3, "one recruit per two ticks, got " + early);
        tick(40);
        assertEquals(5, all(ArmyZombieEntity.class).size(), "min(12, 5)");
        // Every recruit must be counted in a squad, not merely spawned.
        assertEquals(5, leader.getTotalArmySize(), "all assigned to squads");
        assertTrue(leader.getPersistentData().m_128471_("zltArrivalComplete"));
        var team = leader.m_5647_();
        assertNotNull(team);
        assertFalse(team.m_6260_(), "friendly fire off");
        for (ArmyZombieEntity troop : all(ArmyZombieEntity.class)) {
            assertSame(team, troop.m_5647_());
            assertEquals(leader.m_20148_(), troop.getCommander());
        }
        // the third recruit (two living) is a wither legionnaire
        assertEquals(1, all(LegionVariantEntity.class).size());
        assertEquals(LegionVariantEntity.Kind.WITHER_LEGIONNAIRE, all(LegionVariantEntity.class).get(0).getVariantKind());
        // losses are not refilled once arrival is complete
        all(ArmyZombieEntity.class).get(0).m_146870_();
        tick(20);
        assertEquals(4, all(ArmyZombieEntity.class).size());
    }
}
