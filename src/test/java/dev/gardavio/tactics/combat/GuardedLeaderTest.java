/*
 * Tests that a commander summoned with its army refuses every path that would hurt, kill or remove
 * it while guarded. It gives way only to a Commander Breach sword, a supreme blade, unloading, or
 * the loss of its guards. Each test starts from commanderWithArmy, which clears the level, puts
 * the test player in creative with a raised attack attribute, runs the summon command and waits
 * for the arrival army. Damage is judged through life(), so a drop in either value it reads counts
 * as a hit.
 */
package dev.gardavio.tactics.combat;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ZombieLeaderEntity;
import dev.gardavio.tactics.ai.SuperCommander;
import dev.gardavio.tactics.enchantment.LegionEnchantments;
import dev.gardavio.tactics.entity.LegionItems;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J24-J26 on a commander raised by /zlt summon commander, hit through LivingEntity.hurt and the player attack. */
class GuardedLeaderTest {
    ZombieLeaderEntity leader;
    ServerPlayer player;

    /**
     * Adds the two values read from the entity, so a hit that lowers only one of them still shows
     * as a drop in the total the tests compare.
     */
    static float life(LivingEntity entity) { return entity.m_21223_() + entity.m_6103_(); }

    @BeforeEach
    void commanderWithArmy() {
        player = player();
        clear();
        player.m_143403_(GameType.CREATIVE);
        player.m_21051_(Attributes.f_22281_).m_22100_(20);
        run("zlt summon commander");
        // Forty ticks give the summon time to raise its army; the tests take units at index 0 and
        // 1, so at least two must exist by then.
        tick(40);
        leader = all(ZombieLeaderEntity.class).get(0);
    }

    ItemStack sword(int breach) {
        ItemStack sword = new ItemStack(Items.f_42393_);
        // A level of zero leaves the sword unenchanted, which is the plain-sword case below.
        if (breach > 0) sword.m_41663_(LegionEnchantments.COMMANDER_BREACH.get(), breach);
        return sword;
    }

    @Test
    void friendlyFireRefusedAndGuardedLeaderOpenedOnlyByBreach() {
        ArmyZombieEntity a = all(ArmyZombieEntity.class).get(0), b = all(ArmyZombieEntity.class).get(1);
        float troop = life(b), before = life(leader);
        // Unit a's own damage source, aimed first at its comrade b and then at its leader, must be
        // refused both times, and b's total must not move.
        assertFalse(b.m_6469_(a.m_269291_().m_269333_(a), 6));
        assertFalse(leader.m_6469_(a.m_269291_().m_269333_(a), 6));
        assertEquals(troop, life(b));
        // Even the player's direct hit is refused while guards remain, so only the weapon checks
        // that follow can open the guard.
        assertFalse(leader.m_6469_(player.m_269291_().m_269075_(player), 10));
        player.m_8061_(EquipmentSlot.MAINHAND, sword(0));
        // The ten ticks after each swap let the new main-hand item's attributes apply before the
        // attack.
        tick(10);
        player.m_5706_(leader);
        assertEquals(before, life(leader), "a plain sword cannot open a guarded leader");
        player.m_8061_(EquipmentSlot.MAINHAND, sword(1));
        tick(10);
        player.m_5706_(leader);
        // The breached total is kept so the supreme blade must push the total below what the
        // breach sword left.
        float breached = life(leader);
        assertTrue(breached < before, "Commander Breach opens the guard");
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(LegionItems.SUPREME_COMMANDER_BLADE.get()));
        tick(10);
        player.m_5706_(leader);
        assertTrue(life(leader) < breached, "a supreme hit opens the guard");
    }

    @Test
    @SuppressWarnings("unchecked")
    void killRemovalAndRawHealthWritesLeaveAGuardedLeaderOnlyUnloadingRemovesIt() throws ReflectiveOperationException {
        // Four ways of ending the leader are tried in a row; afterwards it must be alive, not
        // removed, and still at the value read before them.
        float health = leader.m_21223_();
        leader.m_6074_();
        leader.m_146870_();
        leader.m_21153_(0);
        assertTrue(leader.m_6084_() && !leader.m_213877_());
        assertEquals(health, leader.m_21223_());
        SuperCommander.mark(leader); // the raw tracked-data write is guarded for super commanders
        health = leader.m_21223_();
        // The static tracked-data key is read through Forge's reflection helper, with get(null)
        // because the field is static; the unchecked cast is why the method suppresses that
        // warning.
        EntityDataAccessor<Float> data = (EntityDataAccessor<Float>) ObfuscationReflectionHelper.findField(LivingEntity.class, "f_20961_").get(null);
        // Writes zero straight into the entity's synced data, past its own setters, and the guard
        // must still leave the value unchanged.
        leader.m_20088_().m_276349_(data, 0.0F, true);
        assertEquals(health, leader.m_21223_());
        // Removal for unloading with its chunk is the one removal that must take effect.
        leader.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        assertTrue(leader.m_213877_());
    }

    @Test
    void armyMeleeStrikesHostilesThroughItsOwnStrikeAndSparesFriends() {
        ArmyZombieEntity troop = all(ArmyZombieEntity.class).get(0), friend = all(ArmyZombieEntity.class).get(1);
        float before = life(friend);
        // Striking a fellow army unit must report failure and cost it nothing.
        assertFalse(troop.m_7327_(friend));
        assertEquals(before, life(friend));
        Zombie hostile = spawn(EntityType.f_20501_, troop.m_20185_() + 1, troop.m_20186_(), troop.m_20189_());
        // The 1000 max and current health keep the two strikes from killing the hostile, so the
        // second drop can be measured.
        hostile.m_21051_(Attributes.f_22276_).m_22100_(1000);
        hostile.m_21153_(1000);
        assertTrue(troop.m_7327_(hostile));
        before = life(hostile);
        // A second strike right after the first must still land, because the army's strike ignores
        // the hit cooldown.
        assertTrue(troop.m_7327_(hostile), "the army's strike ignores the hit cooldown that stops a vanilla blow");
        assertTrue(life(hostile) < before);
    }

    @Test
    void guardedLeaderSurvivesItsDeath() {
        float health = leader.m_21223_();
        // A zero damage write is ignored while guards remain, and the death call after it must not
        // kill.
        CommanderDefense.setHealthFromDamage(leader, 0);
        assertEquals(health, leader.m_21223_(), "a guarded leader refuses even damage writes");
        leader.m_6667_(player.m_269291_().m_269075_(player));
        assertTrue(leader.m_6084_());
        // Removing every army unit and ticking once takes the guard away, so the same zero write
        // and death call now end the leader.
        for (ArmyZombieEntity guard : all(ArmyZombieEntity.class)) guard.m_146870_();
        tick(1);
        CommanderDefense.setHealthFromDamage(leader, 0);
        leader.m_6667_(player.m_269291_().m_269075_(player));
        assertFalse(leader.m_6084_(), "without guards a commander at zero health dies");
    }
}
