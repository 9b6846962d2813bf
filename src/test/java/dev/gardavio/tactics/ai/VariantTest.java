/*
 * Spawns each of the five legion variant kinds and checks that every one took the values and held
 * item its Kind record names, then sets two of them on pillager dummies to compare ranged and
 * melee behaviour. The last two tests follow the bone shield guard's specialist warning and marked
 * shot, and the wither legionnaire's breach against a raised shield, by counting ticks from spawn.
 * Every test shares the world and player through TestHost, so each one calls clear() and sets the
 * game mode it needs.
 */
package dev.gardavio.tactics.ai;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.gardavio.tactics.entity.LegionEntities;
import dev.gardavio.tactics.entity.LegionVariantEntity;
import dev.gardavio.tactics.entity.LegionVariantEntity.Kind;
import java.util.List;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

class VariantTest {
    /**
     * Spawns a Pillager at height -60 and writes 1000 through an attribute and the entity, so the
     * target lasts through the fight; the tests then read whether it fell below 1000 to tell that
     * it was hit.
     */
    private static Pillager dummy(double x, double z) {
        Pillager enemy = spawn(EntityType.f_20513_, x, -60, z);
        enemy.m_21557_(true);
        enemy.m_21051_(Attributes.f_22276_).m_22100_(1000);
        enemy.m_21153_(1000);
        return enemy;
    }

    @Test
    void variantKindsTakeLoadoutThenShootOrWitherInMelee() {
        player().m_143403_(GameType.CREATIVE);
        clear();
        // Stream.toList keeps spawn order, so index 0 is the wither legionnaire and index 4 the
        // venom skeleton, which the later get(0) and get(4) rely on.
        List<LegionVariantEntity> kinds = List.of(LegionEntities.WITHER_LEGIONNAIRE, LegionEntities.WITHER_GUNNER,
            LegionEntities.BONE_SHIELD_GUARD, LegionEntities.STRAY_FROST_ARCHER, LegionEntities.VENOM_SKELETON)
            .stream().map(type -> spawn(type.get(), -40, -60, -40)).toList();
        // One tick lets each troop apply its loadout before it is read.
        tick(1);
        for (LegionVariantEntity troop : kinds) {
            Kind kind = troop.getVariantKind();
            // The kind's name is the failure message, so a mismatch names the variant at fault.
            assertEquals(kind.health(), troop.m_21051_(Attributes.f_22276_).m_22115_(), kind.name());
            assertEquals(kind.armor(), troop.m_21051_(Attributes.f_22284_).m_22115_(), kind.name());
            assertEquals(troop.m_21233_(), troop.m_21223_(), kind.name());
            // Ranged kinds must hold one item and melee kinds the other, chosen by kind.ranged().
            assertEquals(kind.ranged() ? Items.f_42411_ : Items.f_42425_, troop.m_21205_().m_41720_(), kind.name());
        }

        LegionVariantEntity archer = kinds.get(4), wither = kinds.get(0);
        // The fifth kind starts 10 blocks along x from its dummy and the wither 4 blocks from its
        // own; the two pairs sit 30 apart on z, so the fights stay separate.
        archer.m_6034_(20, -60, 0);
        wither.m_6034_(20, -60, 30);
        Pillager shot = dummy(30, 0), struck = dummy(24, 30);
        archer.m_6710_(shot);
        wither.m_6710_(struck);
        // After 80 ticks the distance value must stay above 9 for the ranged troop and fall below
        // 9 for the melee one.
        tick(80);
        assertTrue(shot.m_21223_() < 1000);
        assertTrue(archer.m_20280_(shot) > 9, "the archer keeps its distance");
        assertEquals(0, shot.m_21124_(MobEffects.f_19613_).m_19564_(), "skeleton arrows carry pressure");
        assertTrue(struck.m_21223_() < 1000);
        assertTrue(wither.m_20280_(struck) < 9, "the wither kind closes in");
        assertTrue(struck.m_21023_(MobEffects.f_19615_));
    }

    @Test
    void skeletonSpecialistWarnsThenFiresMarkedShot() {
        player().m_143403_(GameType.CREATIVE);
        clear();
        // The variable is named archer but holds a bone shield guard, whose specialist timing the
        // test follows.
        LegionVariantEntity archer = spawn(LegionEntities.BONE_SHIELD_GUARD.get(), 5, -60, 0);
        Pillager target = dummy(15, 0);
        tick(1);
        archer.m_6710_(target);
        // One tick plus 99 makes 100 ticks since spawn, and no specialist message has gone out
        // yet.
        tick(99);
        assertFalse(toldKeys().contains("specialist"));
        tick(2); // after the first 100 ticks: the warning, to players within 24 blocks
        assertTrue(toldKeys().contains("specialist.zombie_legion_tactics.skeleton"), toldKeys());
        tick(30); // 20 ticks of warning, then the special shot
        // The marked shot leaves the effect at amplifier 1, one above the plain arrow in the first
        // test.
        assertEquals(1, target.m_21124_(MobEffects.f_19613_).m_19564_());
        assertTrue(target.m_21023_(MobEffects.f_19619_));
    }

    @Test
    void witherSpecialistBreachDisablesBlockingShield() {
        clear();
        var player = player();
        player.m_143403_(GameType.SURVIVAL);
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));
        // The wither stands 5 blocks along x from the player at the same height.
        LegionVariantEntity wither = spawn(LegionEntities.WITHER_LEGIONNAIRE.get(), player.m_20185_() + 5, player.m_20186_(), player.m_20189_());
        player.m_146922_(-90F); // facing the wither, shield raised
        player.m_6672_(InteractionHand.OFF_HAND);
        tick(1);
        wither.m_21051_(Attributes.f_22279_).m_22100_(0); // rooted, so the test swings for it
        wither.m_6710_(player);
        // At 61 ticks the breach window is still shut, so this swing is an ordinary blocked one.
        tick(60);
        assertFalse(wither.m_7327_(player), "blocked");
        assertFalse(player.m_36335_().m_41519_(Items.f_42740_), "a plain blocked swing keeps the shield up");
        // 1 + 60 + 65 = 126 ticks, past the 100 of delay and 20 of warning.
        tick(65); // 100 ticks of delay, 20 of warning: the breach window opens
        wither.m_7327_(player);
        assertTrue(player.m_36335_().m_41519_(Items.f_42740_), "the breach disables the shield");
        assertFalse(player.m_21254_());
        // The shared player goes back to creative, so later tests are not hurt by troops left in
        // the world.
        player.m_143403_(GameType.CREATIVE);
    }
}
