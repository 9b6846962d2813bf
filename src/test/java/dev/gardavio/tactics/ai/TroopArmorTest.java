/*
 * Checks armor tiers for a recruited troop. A skeleton recruited at the commander's 100th tick
 * starts at tier 0 in leather and gains one tier per 20-tick interval while within 32 blocks of
 * the commander. It gains nothing while moved 40 blocks away and resumes on return, up to tier 4
 * in netherite.
 */
package dev.gardavio.tactics.ai;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ZombieLeaderEntity;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionVariantEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

/** J14: a legion troop near its commander earns a better armor tier every interval, and none while far away. */
class TroopArmorTest {
    @Test
    void recruitedVariantUpgradesArmorOnlyWhileNearItsCommander() {
        player().m_143403_(GameType.CREATIVE);
        clear();
        TacticsConfig.VARIANT_SPAWN_INTERVAL.set(100);
        TacticsConfig.ARMOR_UPGRADE_INTERVAL.set(20);
        TacticsConfig.ARMOR_UPGRADE_RADIUS.set(32.0);
        run("zlt summon commander");
        ZombieLeaderEntity leader = all(ZombieLeaderEntity.class).get(0);
        Skeleton wild = spawn(EntityType.f_20524_, leader.m_20185_() + 6, leader.m_20186_(), leader.m_20189_());
        tick(101); // the commander recruits the skeleton on its 100th tick
        LegionVariantEntity troop = all(LegionVariantEntity.class).stream()
            .filter(v -> v.m_20182_().equals(wild.m_20182_())).findFirst().orElseThrow();
        // The troop stays where it is put, so the distances below hold.
        troop.m_21557_(true);
        leader.m_21557_(true); // a random stroll of the leader would change the distances below
        assertEquals(0, troop.getEquipmentTier());
        assertEquals(Items.f_42408_, troop.m_6844_(EquipmentSlot.CHEST).m_41720_(), "a fresh recruit wears leather");

        // One 20-tick interval near the commander gives exactly one tier.
        tick(20);
        assertEquals(1, troop.getEquipmentTier());
        assertEquals(Items.f_42465_, troop.m_6844_(EquipmentSlot.CHEST).m_41720_(), "chainmail after one interval");

        // 40 blocks is past the 32-block radius, so three intervals there add no tier.
        troop.m_6034_(leader.m_20185_() + 40, leader.m_20186_(), leader.m_20189_());
        tick(60);
        assertEquals(1, troop.getEquipmentTier(), "no progress beyond the upgrade radius");

        troop.m_6034_(leader.m_20185_() + 6, leader.m_20186_(), leader.m_20189_());
        // Three intervals back in range take tier 1 to 4 and no further: 1 + 3 = 4, the top tier.
        tick(60);
        assertEquals(4, troop.getEquipmentTier());
        assertEquals(Items.f_42481_, troop.m_6844_(EquipmentSlot.CHEST).m_41720_(), "netherite at the top tier");
        assertEquals(Items.f_42480_, troop.m_6844_(EquipmentSlot.HEAD).m_41720_());
    }
}
