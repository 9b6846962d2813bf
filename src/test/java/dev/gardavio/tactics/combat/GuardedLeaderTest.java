package dev.gardavio.tactics.combat;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ZombieLeaderEntity;
import dev.gardavio.tactics.enchantment.LegionEnchantments;
import dev.gardavio.tactics.entity.LegionItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J24-J26 on a commander raised by /zlt summon commander, hit through LivingEntity.hurt and the player attack. */
class GuardedLeaderTest {
    ZombieLeaderEntity leader;
    ServerPlayer player;

    static float life(LivingEntity entity) { return entity.m_21223_() + entity.m_6103_(); }

    @BeforeEach
    void commanderWithArmy() {
        player = player();
        clear();
        player.m_143403_(GameType.CREATIVE);
        player.m_21051_(Attributes.f_22281_).m_22100_(20);
        run("zlt summon commander");
        tick(40);
        leader = all(ZombieLeaderEntity.class).get(0);
    }

    ItemStack sword(int breach) {
        ItemStack sword = new ItemStack(Items.f_42393_);
        if (breach > 0) sword.m_41663_(LegionEnchantments.COMMANDER_BREACH.get(), breach);
        return sword;
    }

    @Test
    void friendlyFireRefusedAndGuardedLeaderOpenedOnlyByBreach() {
        ArmyZombieEntity a = all(ArmyZombieEntity.class).get(0), b = all(ArmyZombieEntity.class).get(1);
        float troop = life(b), before = life(leader);
        assertFalse(b.m_6469_(a.m_269291_().m_269333_(a), 6));
        assertFalse(leader.m_6469_(a.m_269291_().m_269333_(a), 6));
        assertEquals(troop, life(b));
        assertFalse(leader.m_6469_(player.m_269291_().m_269075_(player), 10));
        player.m_8061_(EquipmentSlot.MAINHAND, sword(0));
        tick(10);
        player.m_5706_(leader);
        assertEquals(before, life(leader), "a plain sword cannot open a guarded leader");
        player.m_8061_(EquipmentSlot.MAINHAND, sword(1));
        tick(10);
        player.m_5706_(leader);
        float breached = life(leader);
        assertTrue(breached < before, "Commander Breach opens the guard");
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(LegionItems.SUPREME_COMMANDER_BLADE.get()));
        tick(10);
        player.m_5706_(leader);
        assertTrue(life(leader) < breached, "a supreme hit opens the guard");
    }

    @Test
    void guardedLeaderSurvivesItsDeath() {
        leader.m_21153_(0);
        leader.m_6667_(player.m_269291_().m_269075_(player));
        assertTrue(leader.m_6084_());
        assertEquals(1, leader.m_21223_());
        for (ArmyZombieEntity guard : all(ArmyZombieEntity.class)) guard.m_146870_();
        tick(1);
        leader.m_21153_(0);
        leader.m_6667_(player.m_269291_().m_269075_(player));
        assertFalse(leader.m_6084_(), "without guards a commander at zero health dies");
    }
}
