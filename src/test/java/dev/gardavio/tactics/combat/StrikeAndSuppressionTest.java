/*
 * Tests combat as the mod reshapes it: enchanted player swings, arrows fired for an army zombie,
 * suppression that silences mobs and players, and healing rules. The fresh setup clears the level,
 * puts the player in creative with an attack attribute of 4 and empties every slot. swing() equips
 * a weapon, waits charge ticks (20 by default) and attacks. Most targets come from toughZombie(),
 * a 100-health zombie at z = 4.
 */
package dev.gardavio.tactics.combat;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ModEntities;
import dev.gardavio.tactics.enchantment.LegionEnchantments;
import dev.gardavio.tactics.entity.LegionRecords;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J27 and J28: the player's attack (AttackEntityEvent), army arrows (ProjectileImpactEvent), suppression and healing. */
class StrikeAndSuppressionTest {
    ServerPlayer player;

    @BeforeEach
    void fresh() {
        player = player();
        clear();
        player.m_143403_(GameType.CREATIVE);
        player.m_21051_(Attributes.f_22281_).m_22100_(4);
        for (EquipmentSlot slot : EquipmentSlot.values()) player.m_8061_(slot, ItemStack.f_41583_);
    }

    static Zombie toughZombie(double x) {
        Zombie zombie = spawn(EntityType.f_20501_, x, 64, 4);
        zombie.m_21051_(Attributes.f_22276_).m_22100_(100);
        zombie.m_21153_(100);
        return zombie;
    }

    static ItemStack sword(Enchantment enchantment, int level) { return enchanted(Items.f_42393_, enchantment, level); }

    static ItemStack enchanted(net.minecraft.world.item.Item item, Enchantment enchantment, int level) {
        ItemStack stack = new ItemStack(item);
        stack.m_41663_(enchantment, level);
        return stack;
    }

    void swing(LivingEntity target, ItemStack weapon) { swing(target, weapon, 20); }

    /**
     * The wait lets the new weapon's attributes apply; a charge of zero attacks on the tick of the
     * swap.
     */
    void swing(LivingEntity target, ItemStack weapon, int charge) {
        player.m_8061_(EquipmentSlot.MAINHAND, weapon);
        tick(charge);
        player.m_5706_(target);
    }

    @Test
    void advancedSharpnessMeleeMultipliesAndPiercesArmor() {
        Zombie zombie = toughZombie(2);
        swing(zombie, sword(LegionEnchantments.ADVANCED_SHARPNESS.get(), 5));
        // (attack damage + Sharpness V bonus 3) x 1.25 per level, then the piercing part (0.4% per level of base) twice
        float base = (float) player.m_21133_(Attributes.f_22281_);
        // The expected loss is the multiplied part plus twice the piercing part, checked within
        // 0.01 for float rounding.
        float expected = (base + 3) * LegionEnchantments.sharpnessMultiplier(5) + 2 * base * LegionEnchantments.sharpnessPiercingFraction(5);
        assertEquals(100 - expected, zombie.m_21223_(), 0.01F);
    }

    @Test
    void armyArrowStrikesHostilesAndVanishesOnFriends() {
        // Each arrow starts at x = 1.5 at its target's z and moves +2 in x per tick, so it reaches
        // the friend and the wild zombie, both at x = 3, within the two ticks.
        ArmyZombieEntity archer = spawn(ModEntities.ARMY_ZOMBIE.get(), 0, 64, 8);
        ArmyZombieEntity friend = spawn(ModEntities.ARMY_ZOMBIE.get(), 3, 64, 8);
        Zombie wild = spawn(EntityType.f_20501_, 3, 64, 12);
        Arrow atWild = shoot(archer, 12), atFriend = shoot(archer, 8);
        float friendHealth = friend.m_21223_();
        tick(2);
        // Both arrows must be gone, with the friend untouched and the wild zombie hurt.
        assertTrue(atWild.m_213877_() && atFriend.m_213877_());
        assertEquals(friendHealth, friend.m_21223_());
        assertTrue(wild.m_21223_() < wild.m_21233_());
        // The first combat entry's damage source must carry the mod's STRIKE tag.
        assertTrue(wild.m_21231_().entries().get(0).source().m_276093_(AdvancedDamage.STRIKE), "the arrow lands as the mod's strike");
    }

    static Arrow shoot(LivingEntity archer, double z) {
        // The arrow is made with the archer as owner, then placed and given its speed before it
        // joins the level.
        Arrow arrow = new Arrow(level(), archer);
        arrow.m_6034_(1.5, 65, z);
        arrow.m_20256_(new Vec3(2, 0, 0));
        level().m_7967_(arrow);
        return arrow;
    }

    @Test
    void suppressionSilencesAMobUntilItWearsOff() {
        Zombie zombie = toughZombie(2);
        // A target is set first so the test can show the hit clears it.
        zombie.m_6710_(player);
        swing(zombie, sword(LegionEnchantments.ADVANCED_SUPPRESSION.get(), 10));
        assertTrue(SuppressionSilence.isSilenced(zombie));
        assertTrue(zombie.m_21525_(), "AI off");
        assertNull(zombie.m_5448_());
        assertTrue(zombie.m_21023_(MobEffects.f_19613_));
        zombie.m_6710_(player);
        assertNull(zombie.m_5448_(), "a silenced mob cannot take a target");
        Zombie victim = toughZombie(-2);
        assertFalse(victim.m_6469_(zombie.m_269291_().m_269333_(zombie), 5), "a silenced mob cannot attack");
        // Silence lasts 40 + 16 per level, so level 10 gives 40 + 160 = 200 ticks; after that the
        // mob must be free and its AI back on.
        tick(40 + 10 * 16);
        assertFalse(SuppressionSilence.isSilenced(zombie));
        assertFalse(zombie.m_21525_(), "AI restored");
    }

    /** The player right-clicks a chestplate (to wear it), a disc on a jukebox and the given mob, through the game mode's paths. */
    List<InteractionResult> useItemBlockAndEntity(Zombie target) {
        // Each action goes through the player's game mode: using a chestplate, putting a disc on a
        // jukebox placed at (6, 64, 6), then interacting with the target.
        ItemStack chestplate = new ItemStack(Items.f_42473_), disc = new ItemStack(LegionRecords.all().get(0).get());
        player.m_8061_(EquipmentSlot.MAINHAND, chestplate);
        InteractionResult item = player.f_8941_.m_6261_(player, level(), chestplate, InteractionHand.MAIN_HAND);
        BlockPos pos = new BlockPos(6, 64, 6);
        level().m_46597_(pos, Blocks.f_50131_.m_49966_());
        player.m_8061_(EquipmentSlot.MAINHAND, disc);
        InteractionResult block = player.f_8941_.m_7179_(player, level(), disc, InteractionHand.MAIN_HAND, BlockHitResult.m_82426_(Vec3.m_82512_(pos), Direction.UP, pos));
        return List.of(item, block, player.m_36157_(target, InteractionHand.MAIN_HAND));
    }

    @Test
    void silencedPlayerCannotUseItemsBlocksOrEntities() {
        player.m_143403_(GameType.SURVIVAL);
        Zombie zombie = toughZombie(2);
        zombie.m_21557_(true);
        zombie.m_8061_(EquipmentSlot.MAINHAND, sword(LegionEnchantments.ADVANCED_SUPPRESSION.get(), 1));
        player.m_6469_(zombie.m_269291_().m_269333_(zombie), 1);
        assertTrue(SuppressionSilence.isSilenced(player));
        // While silenced, all three actions fail and the chestplate never reaches the chest slot.
        assertEquals(List.of(InteractionResult.FAIL, InteractionResult.FAIL, InteractionResult.FAIL), useItemBlockAndEntity(zombie));
        assertTrue(player.m_6844_(EquipmentSlot.CHEST).m_41619_());
        tick(40 + 16); // suppression I silences for 56 ticks
        // Once the silence ends, the chestplate and disc uses are consumed and the entity
        // interaction passes.
        assertEquals(List.of(InteractionResult.CONSUME, InteractionResult.CONSUME, InteractionResult.PASS), useItemBlockAndEntity(zombie));
    }

    @Test
    void healingModifiersAndEffectGate() {
        Zombie wounded = toughZombie(2);
        wounded.m_21051_(Attributes.f_22276_).m_22100_(1000);
        wounded.m_21153_(1000);
        // A charge of zero strikes right after equipping the supreme blade; its wound must cut a
        // 10-point heal to 4.
        swing(wounded, new ItemStack(dev.gardavio.tactics.entity.LegionItems.SUPREME_COMMANDER_BLADE.get()), 0);
        float before = wounded.m_21223_();
        wounded.m_5634_(10);
        assertEquals(before + 4, wounded.m_21223_(), 0.01F, "a supreme wound cuts healing to 40%");

        Zombie silenced = toughZombie(-2);
        // Supreme Suppression X must block both healing and a new beneficial effect.
        swing(silenced, sword(LegionEnchantments.SUPREME_SUPPRESSION.get(), 10));
        before = silenced.m_21223_();
        silenced.m_5634_(10);
        assertEquals(before, silenced.m_21223_(), "supreme silence blocks healing");
        assertFalse(silenced.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100)), "and buffs");

        player.m_143403_(GameType.SURVIVAL);
        player.m_21153_(10); // before the protection, which limits health drops
        player.m_8061_(EquipmentSlot.CHEST, enchanted(Items.f_42473_, LegionEnchantments.SUPREME_RENEWAL.get(), 1));
        player.m_8061_(EquipmentSlot.HEAD, enchanted(Items.f_42472_, LegionEnchantments.ADVANCED_PROTECTION.get(), 1));
        // Healing 4 from 10 ends at 16, so renewal turns the 4 into 6.
        player.m_5634_(4);
        assertEquals(16, player.m_21223_(), 0.01F, "supreme renewal heals 150%");
        assertFalse(player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100)), "protection refuses harmful effects");
        player.m_143403_(GameType.CREATIVE);
    }
}
