/*
 * Tests the Commander Heart worn in the offhand. Its passives must come and go with the item, and
 * a sneaking use cycles the selected spell while a standing use casts it. Any hit the wearer lands
 * also becomes a supreme strike. The fresh setup puts the player in survival, turns the flight
 * flag off, empties every slot and all persistent data, then gives the heart, so no spell choice
 * or earlier state carries over.
 */
package dev.gardavio.tactics.combat;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.gardavio.tactics.entity.LegionItems;
import java.util.Set;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J30: the Commander Heart worn in the offhand, used as an item, and striking through LivingAttackEvent. */
class HeartTest {
    ServerPlayer player;

    @BeforeEach
    void fresh() {
        player = player();
        clear();
        player.m_143403_(GameType.SURVIVAL);
        player.m_150110_().f_35936_ = false;
        for (EquipmentSlot slot : EquipmentSlot.values()) player.m_8061_(slot, ItemStack.f_41583_);
        for (String key : Set.copyOf(player.getPersistentData().m_128431_())) player.getPersistentData().m_128473_(key);
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
    }

    /**
     * Sneaking is set only for the one use call and reset after it; the single tick lets the
     * selection or cast take effect before the caller checks.
     */
    void useHeart(boolean sneaking) {
        player.m_20260_(sneaking);
        player.m_21120_(InteractionHand.OFF_HAND).m_41682_(level(), player, InteractionHand.OFF_HAND);
        player.m_20260_(false);
        tick(1);
    }

    @Test
    void heartPassivesComeAndGoWithTheOffhand() {
        tick(20);
        // +200 from the heart, then x1.5 because the heart counts as the full supreme set (Supreme Ward)
        assertEquals(330, player.m_21233_());
        assertTrue(player.m_150110_().f_35936_, "flight");
        assertTrue(player.m_6103_() >= 80);
        assertTrue(player.m_21023_(MobEffects.f_19605_));
        // Taking the heart off and ticking once must undo every passive: back to 20 and 20, and no
        // flight.
        player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        tick(1);
        assertEquals(20, player.m_21233_());
        assertEquals(20, player.m_21223_());
        assertFalse(player.m_150110_().f_35936_);
    }

    @Test
    void spellsCycleCastBarrierAndStopTheWorld() {
        Zombie zombie = spawn(EntityType.f_20501_, 0, 64, 20);
        // The first sneaking use selects LAVA and reports it on the action bar; two more sneaking
        // uses reach BARRIER.
        useHeart(true);
        assertEquals(HeartAscendancy.Spell.LAVA, HeartAscendancy.selected(player));
        assertTrue(player.receivedMessages.get(player.receivedMessages.size() - 1).actionBar());
        useHeart(true);
        useHeart(true);
        assertEquals(HeartAscendancy.Spell.BARRIER, HeartAscendancy.selected(player));
        // A standing use casts BARRIER, raising the second value to at least 160 and refusing the
        // zombie's 5-point hit.
        useHeart(false);
        assertTrue(player.m_6103_() >= 160);
        assertFalse(player.m_6469_(zombie.m_269291_().m_269333_(zombie), 5), "barrier ward");
        // One more sneaking use moves the selection on, and casting it stops the world, so the
        // zombie's tick count must stay fixed for five ticks.
        useHeart(true);
        useHeart(false);
        assertTrue(HeartStasis.worldStopped());
        int age = zombie.f_19797_;
        tick(5);
        assertEquals(age, zombie.f_19797_, "stasis freezes other mobs");
    }

    @Test
    void imbuedStrikeTurnsAnyHitIntoASupremeStrike() {
        Zombie zombie = spawn(EntityType.f_20501_, 0, 64, 20);
        zombie.m_21051_(Attributes.f_22276_).m_22100_(1000);
        zombie.m_21153_(1000);
        // A 1-point hit from the player's damage source becomes the supreme strike; the zombie's
        // 1000 health makes the 74-point loss measurable.
        zombie.m_6469_(player.m_269291_().m_269075_(player), 1);
        // 1 x 50 as the strike, then 12 true and 12 void damage
        assertEquals(1000 - 74, zombie.m_21223_(), 0.01F);
        assertTrue(zombie.m_21023_(MobEffects.f_19615_), "heart strikes wither the victim");
    }
}
