/*
 * Checks the Super Trial item from use to expiry. useTrial puts the item in the main hand, uses
 * it, and reports whether the stack is now empty, meaning spent. The test follows one super
 * commander through its army of one quartermaster and 18 guards. The phase rises from 1 to 2 when
 * the quartermaster dies and to 3 when the guards die, and the commander is dismissed once its
 * stored expiry is set to 0.
 */
package dev.gardavio.tactics.ai;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ZombieLeaderEntity;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.entity.LegionItems;
import java.util.List;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

/** J20: the Super Trial item raises a super commander with its super legion, phases follow the losses, the trial expires. */
class SuperTrialTest {
    private static boolean useTrial() {
        player().m_8061_(EquipmentSlot.MAINHAND, new ItemStack(LegionItems.SUPER_TRIAL.get()));
        player().m_21205_().m_41720_().m_7203_(level(), player(), InteractionHand.MAIN_HAND);
        // True only when the use emptied the stack, which tells a spent trial from a refused one.
        return player().m_21205_().m_41619_();
    }

    @Test
    void trialRaisesSuperLegionWhosePhasesFollowItsLossesAndExpires() {
        clear();
        player().m_143403_(GameType.SURVIVAL);
        assertTrue(useTrial(), "the trial item is spent");
        ZombieLeaderEntity leader = all(ZombieLeaderEntity.class).get(0);
        assertTrue(SuperCommander.isSuper(leader));
        assertEquals(18000.0F, leader.m_21233_(), "the boosted 1500 twelve times over, past the attribute's 1024 cap");
        assertTrue(toldKeys().contains("super.zombie_legion_tactics.begin"));
        // 20 ticks let the super legion spawn before it is counted.
        tick(20);
        List<Mob> army = ArmyRules.livingMembers(leader);
        assertEquals(1, army.stream().filter(SuperLegion::isQuartermaster).count());
        assertEquals(18, army.stream().filter(SuperLegion::isGuard).count());
        assertEquals(1, SuperCommander.phase(leader));
        // A second use while this trial runs is refused, so the item is kept.
        assertFalse(useTrial(), "one trial at a time");
        army.stream().filter(SuperLegion::isQuartermaster).forEach(Mob::m_6074_);
        tick(2);
        assertEquals(2, SuperCommander.phase(leader));
        army.stream().filter(SuperLegion::isGuard).forEach(Mob::m_6074_);
        tick(2);
        assertEquals(3, SuperCommander.phase(leader));
        // An expiry of tick 0 is already in the past, so the next tick finds the trial expired.
        leader.getPersistentData().m_128356_("zltSuperTrialExpires", 0L);
        tick(1);
        // Passes if the leader is dead or gone from the world, since either counts as dismissed.
        assertFalse(leader.m_6084_() && all(ZombieLeaderEntity.class).contains(leader), "an expired trial is dismissed");
        assertTrue(leader.getPersistentData().m_128471_("zltSuperTrialExpired"));
    }
}
