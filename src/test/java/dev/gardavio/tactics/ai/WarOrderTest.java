/*
 * Uses the war order item by calling its use method directly, sneaking first when the mode should
 * change, and checks the challenge it starts: a leader targeting the player, with eight guards on
 * its team. Killing the guards and then the leader must deliver one war order fragment and one of
 * another item to the inventory. An unfinished challenge must expire after the configured timeout,
 * queue no reward, and in creative leave the order in hand.
 */
package dev.gardavio.tactics.ai;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ZombieLeaderEntity;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.combat.CommanderDefense;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionItems;
import java.util.List;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

class WarOrderTest {
    /**
     * Sums stack sizes over the main inventory list, so a reward split over several stacks still
     * counts in full.
     */
    private static int count(Item item) {
        int n = 0;
        for (ItemStack stack : player().m_150109_().f_35974_) if (stack.m_41720_() == item) n += stack.m_41613_();
        return n;
    }

    /**
     * With sneakFirst the item is used twice: the sneaking use picks the next mode and the plain
     * use starts the challenge. It returns the first leader in the world, so callers clear()
     * beforehand.
     */
    private static ZombieLeaderEntity useOrder(boolean sneakFirst) {
        var player = player();
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(LegionItems.WAR_ORDER.get()));
        ItemStack order = player.m_21205_();
        if (sneakFirst) {
            player.m_20260_(true);
            order.m_41720_().m_7203_(level(), player, InteractionHand.MAIN_HAND);
            player.m_20260_(false);
        }
        order.m_41720_().m_7203_(level(), player, InteractionHand.MAIN_HAND);
        return all(ZombieLeaderEntity.class).get(0);
    }

    @Test
    void warOrderStartsChallengeAndVictoryDeliversRewards() {
        clear();
        player().m_143403_(GameType.SURVIVAL);
        // Writes 10000 through the attribute and the entity so the survival player outlasts the
        // guards and the leader; it is set to 20 again at the end.
        player().m_21051_(Attributes.f_22276_).m_22100_(10000);
        player().m_21153_(10000);
        ZombieLeaderEntity leader = useOrder(true); // sneak-use picks the next mode: rapid supply
        assertTrue(toldKeys().contains("item.zombie_legion_tactics.war_order.mode.rapid_supply"));
        assertTrue(toldKeys().contains("challenge.zombie_legion_tactics.started.rapid_supply"));
        assertTrue(player().m_21205_().m_41619_(), "one order is spent");
        assertTrue(WarOrderChallenges.isMode(leader, WarOrderChallenges.Mode.SUPPLY));
        List<ArmyZombieEntity> guards = ArmyRules.livingGuards(leader);
        assertEquals(8, guards.size());
        assertTrue(guards.stream().allMatch(guard -> guard.m_7307_(leader)));
        assertEquals(player(), leader.m_5448_());

        tick(5);
        // The guards go first because the leader only takes the final blow once it is alone.
        guards.forEach(guard -> guard.m_6074_());
        tick(1);
        leader.m_21219_(); // worn down to its last point, buffs gone: the owner lands the final blow
        leader.m_7911_(0);
        CommanderDefense.setHealthFromDamage(leader, 1); // a direct write is refused
        // Up to 20 swings of 50, one tick apart; the field is zeroed before each swing so each one
        // counts, and the loop stops as soon as the leader is dead.
        for (int swing = 0; swing < 20 && leader.m_6084_(); swing++) {
            leader.f_19802_ = 0;
            leader.m_6469_(player().m_269291_().m_269075_(player()), 50);
            tick(1);
        }
        assertFalse(leader.m_6084_());
        assertTrue(toldKeys().contains("challenge.zombie_legion_tactics.completed"));
        assertEquals(1, count(LegionItems.WAR_ORDER_FRAGMENT.get()));
        assertEquals(1, count(Items.f_42690_));
        player().m_21153_(20);
        player().m_143403_(GameType.CREATIVE);
    }

    @Test
    void unfinishedChallengeExpiresAndCreativeKeepsTheOrder() {
        clear();
        player().m_143403_(GameType.CREATIVE);
        // With a timeout of 1200, 1199 ticks leave the challenge running and two more pass its
        // deadline.
        TacticsConfig.CHALLENGE_TIMEOUT.set(1200);
        ZombieLeaderEntity leader = useOrder(false); // a fresh order starts rapid recruitment
        assertEquals(LegionItems.WAR_ORDER.get(), player().m_21205_().m_41720_());
        assertTrue(WarOrderChallenges.isMode(leader, WarOrderChallenges.Mode.RECRUIT));
        tick(1199);
        assertFalse(toldKeys().contains("challenge.zombie_legion_tactics.expired"));
        tick(2);
        assertTrue(toldKeys().contains("challenge.zombie_legion_tactics.expired"));
        assertFalse(WarOrderChallenges.isMode(leader, WarOrderChallenges.Mode.RECRUIT));
        // Completing an expired challenge must queue nothing for the player and send no completion
        // message.
        WarOrderChallenges.complete(leader);
        assertEquals(0, WarOrderRewards.get(level()).pendingCount(player().m_20148_()));
        assertFalse(toldKeys().contains("completed"));
    }
}
