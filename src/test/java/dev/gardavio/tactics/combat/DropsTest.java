/*
 * Kills entities with repeated hurt calls and, one tick later, reads the item entities and
 * experience orbs in the world. A player-killed leader must drop its five commander gear pieces, a
 * super commander trial and a war order fragment, plus experience. An army zombie must drop
 * nothing, even holding a sword with a main-hand value of 2.0 set through m_21409_. A loyal
 * companion killed by a player who is not its owner must leave neither items nor experience.
 */
package dev.gardavio.tactics.combat;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;
import com.mojang.authlib.GameProfile;
import dev.gardavio.tactics.entity.LegionItems;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.Main;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J29: LivingDropsEvent / LivingExperienceDropEvent after a kill through LivingEntity.hurt. */
class DropsTest {
    /**
     * Set again by fresh() before every test.
     */
    ServerPlayer player;

    @BeforeEach
    void fresh() {
        player = player();
        clear();
        player.m_143403_(GameType.CREATIVE);
    }

    /** Hits until dead; gear and buffs are taken off first so the capped commander hits add up. */
    static void killWith(LivingEntity victim, DamageSource source) {
        // Only the four armor slots are emptied; the main hand keeps whatever the test gave it.
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET))
            victim.m_8061_(slot, ItemStack.f_41583_);
        victim.m_21219_();
        victim.m_7911_(0);
        // Up to 200 hits, each asking for the victim's full max, because commander hits are
        // capped; zeroing the field before each one lets it land.
        for (int i = 0; i < 200 && victim.m_6084_(); i++) {
            victim.f_19802_ = 0;
            victim.m_6469_(source, victim.m_21233_());
        }
        assertFalse(victim.m_6084_());
    }

    static List<String> droppedItems() {
        // Only the registry path is kept, so the ids compare as plain names without a namespace.
        return all(ItemEntity.class).stream().map(item -> ForgeRegistries.ITEMS.getKey(item.m_32055_().m_41720_()).m_135815_()).toList();
    }

    @Test
    void playerKilledLeaderDropsRelicsTrialAndFragment() {
        ZombieLeaderEntity leader = spawn(ModEntities.ZOMBIE_LEADER.get(), 0, 64, 6);
        killWith(leader, player.m_269291_().m_269075_(player));
        // Drops and orbs appear in the world on the tick after death.
        tick(1);
        List<String> drops = droppedItems();
        for (String id : List.of("commander_blade", "commander_helm", "commander_chestplate", "commander_leggings",
                "commander_boots", "super_commander_trial", "war_order_fragment"))
            assertTrue(drops.contains(id), id + " in " + drops);
        assertFalse(all(ExperienceOrb.class).isEmpty());
    }

    @Test
    void armyUnitDropsNothing() {
        ArmyZombieEntity troop = spawn(ModEntities.ARMY_ZOMBIE.get(), 0, 64, 6);
        troop.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        troop.m_21409_(EquipmentSlot.MAINHAND, 2.0F);
        killWith(troop, player.m_269291_().m_269075_(player));
        tick(1);
        assertEquals(List.of(), droppedItems());
    }

    @Test
    void loyalCompanionLeavesNoExperience() {
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(LegionItems.LOYAL_STANDARD.get()));
        // Using the loyal standard spawns the companion, the only leader in a cleared world.
        player.m_21205_().m_41682_(level(), player, InteractionHand.MAIN_HAND);
        ZombieLeaderEntity companion = all(ZombieLeaderEntity.class).get(0);
        // A new player with a random id is not the companion's owner, so the kill comes from a
        // stranger.
        ServerPlayer stranger = new ServerPlayer(Main.server, level(), new GameProfile(UUID.randomUUID(), "Stranger"));
        killWith(companion, stranger.m_269291_().m_269075_(stranger));
        tick(1);
        assertEquals(List.of(), all(ExperienceOrb.class));
        assertEquals(List.of(), droppedItems());
    }
}
