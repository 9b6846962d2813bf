/*
 * Checks how a commander turns nearby wild skeletons into legion troops. After the variant spawn
 * interval, a plain skeleton is removed and a legion variant appears at its exact position,
 * keeping its health ratio, helmet and effect and serving the leader. A named skeleton is left
 * alone, and a wither skeleton becomes a wither kind. Both tests clear the world, set the interval
 * to 100 ticks and summon a commander by command.
 */
package dev.gardavio.tactics.ai;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ZombieLeaderEntity;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionVariantEntity;
import dev.gardavio.tactics.entity.LegionVariantEntity.Kind;
import java.util.Set;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

class RecruitmentTest {
    @Test
    void wildSkeletonBecomesLegionVariantKeepingHealthRatio() {
        player().m_143403_(GameType.CREATIVE);
        clear();
        TacticsConfig.VARIANT_SPAWN_INTERVAL.set(100);
        run("zlt summon commander");
        ZombieLeaderEntity leader = all(ZombieLeaderEntity.class).get(0);
        // Placed away from the leader so the replacement can be found by its exact position.
        Skeleton wild = spawn(EntityType.f_20524_, leader.m_20185_() + 10, leader.m_20186_(), leader.m_20189_() + 3);
        // Half health is the ratio the troop must keep after recruiting.
        wild.m_21153_(wild.m_21233_() / 2);
        // The helmet here and the amplifier-1 effect on the next line must both carry over to the
        // troop.
        wild.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42407_));
        wild.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 2000, 1));
        // 99 ticks leave the skeleton alive; two more cross the 100-tick interval, after which it
        // has been removed.
        tick(99);
        assertTrue(wild.m_6084_(), "no recruit before the interval");
        tick(2);
        assertTrue(wild.m_213877_());
        LegionVariantEntity troop = all(LegionVariantEntity.class).stream()
            .filter(v -> v.m_20182_().equals(wild.m_20182_())).findFirst().orElseThrow(); // took its place
        // The recruit is one of three skeleton kinds, and which one is not fixed.
        assertTrue(Set.of(Kind.BONE_SHIELD_GUARD, Kind.STRAY_FROST_ARCHER, Kind.VENOM_SKELETON).contains(troop.getVariantKind()));
        assertEquals(0.5F, troop.m_21223_() / troop.m_21233_(), 0.01F);
        assertEquals(Items.f_42407_, troop.m_6844_(EquipmentSlot.HEAD).m_41720_());
        assertEquals(1, troop.m_21124_(MobEffects.f_19596_).m_19564_());
        // The troop stores the leader's id as its commander and counts the leader as an ally.
        assertEquals(leader.m_20148_(), troop.getCommander());
        assertTrue(troop.m_7307_(leader));
        assertEquals(LegionSpecialists.Origin.SKELETON, LegionSpecialists.origin(troop));
    }

    @Test
    void namedSkeletonsStayAndWitherSkeletonsBecomeWitherKinds() {
        player().m_143403_(GameType.CREATIVE);
        clear();
        TacticsConfig.VARIANT_SPAWN_INTERVAL.set(100);
        run("zlt summon commander");
        ZombieLeaderEntity leader = all(ZombieLeaderEntity.class).get(0);
        Skeleton named = spawn(EntityType.f_20524_, leader.m_20185_() + 3, leader.m_20186_(), leader.m_20189_() + 3);
        // The custom name exempts this skeleton, as the alive check after the interval confirms.
        named.m_6593_(net.minecraft.network.chat.Component.m_237113_("Bones"));
        WitherSkeleton wither = spawn(EntityType.f_20497_, leader.m_20185_() - 12, leader.m_20186_(), leader.m_20189_() - 3);
        // 101 ticks cross the 100-tick interval once, enough for the wither skeleton to be
        // replaced.
        tick(101);
        assertTrue(named.m_6084_());
        assertTrue(wither.m_213877_());
        LegionVariantEntity troop = all(LegionVariantEntity.class).stream()
            .filter(v -> v.m_20182_().equals(wither.m_20182_())).findFirst().orElseThrow();
        assertTrue(troop.getVariantKind().isWither());
        assertEquals(LegionSpecialists.Origin.WITHER, LegionSpecialists.origin(troop));
    }
}
