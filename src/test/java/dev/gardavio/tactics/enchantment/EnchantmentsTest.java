/*
 * Runs the legion enchantments on the test player and on zombies. Before each test the player is
 * made a survival player with every equipment slot emptied and health set to the maximum. Helpers
 * build an enchanted stack, measure one zombie hit from full health, and run the tick on which
 * renewal checks. The tests cover protection cutting a hit and shedding poison, how protection
 * tiers cap and combine, renewal owning its own regeneration and the supreme rescue, a suppression
 * arrow silencing its target, and the creative tab carrying each book.
 */
package dev.gardavio.tactics.enchantment;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dev.gardavio.tactics.combat.AdvancedProtection;
import dev.gardavio.tactics.combat.SuppressionSilence;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J32 on the test player: enchanted armour worn while a zombie hits it, renewal ticks, a suppression arrow, the creative tab. */
class EnchantmentsTest {
    /**
     * The player is fetched again before each test, so every test works on the same host player,
     * freshly reset.
     */
    ServerPlayer player;

    @BeforeEach
    void unarmedSurvivalPlayer() {
        player = player();
        clear();
        player.m_143403_(GameType.SURVIVAL);
        for (EquipmentSlot slot : EquipmentSlot.values()) player.m_8061_(slot, ItemStack.f_41583_);
        player.m_21219_();
        player.m_21153_(player.m_21233_());
    }

    static ItemStack enchanted(net.minecraft.world.item.Item item, Enchantment enchantment, int level) {
        ItemStack stack = new ItemStack(item);
        stack.m_41663_(enchantment, level);
        return stack;
    }

    /**
     * Health is set to the maximum and this field is cleared before the 10-point hit, so the
     * difference returned measures this one hit alone, with nothing carried over from an earlier
     * one.
     */
    float zombieHit(Zombie zombie) {
        player.m_21153_(player.m_21233_());
        player.f_19802_ = 0;
        player.m_6469_(player.m_269291_().m_269333_(zombie), 10);
        return player.m_21233_() - player.m_21223_();
    }

    /** Runs the next tick on which the renewal check (every 20 ticks of the wearer's age) runs, at the given health. */
    void renewalTick(float health) {
        while (player.f_19797_ % 20 != 0) tick(1);
        player.m_21153_(health);
        tick(1);
    }

    void renewalTick() { renewalTick(player.m_21223_()); }

    @Test
    void wornProtectionCutsHitsAndShedsDebuffsWhileRenewalRegenerates() {
        Zombie zombie = spawn(EntityType.f_20501_, 40, 64, 40);
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42408_));
        float bare = zombieHit(zombie);
        assertTrue(player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 400, 0)));
        player.m_8061_(EquipmentSlot.CHEST, enchanted(Items.f_42408_, LegionEnchantments.ADVANCED_PROTECTION.get(), 10));
        float warded = zombieHit(zombie);
        // The bare hit must take more than 9 of the 10 points, and the warded hit must take
        // something but less than 15% of the bare loss.
        assertTrue(bare > 9 && warded > 0 && warded < bare * 0.15F, bare + " vs " + warded);
        // The poison was added before the enchanted chest went on, so losing it within 10 ticks
        // shows that equipping protection clears it.
        tick(10);
        assertFalse(player.m_21023_(MobEffects.f_19614_), "putting protection on sheds a poison taken before");

        player.m_8061_(EquipmentSlot.LEGS, enchanted(Items.f_42462_, LegionEnchantments.ADVANCED_RENEWAL.get(), 10));
        renewalTick(6);
        MobEffectInstance regen = player.m_21124_(MobEffects.f_19605_);
        assertNotNull(regen);
        // A level-10 advanced renewal gives regeneration at amplifier 3 with duration -1, which
        // never runs out; at health 6 it must then heal past 10 within 40 ticks.
        assertEquals(3, regen.m_19564_());
        assertEquals(-1, regen.m_19557_());
        tick(40);
        assertTrue(player.m_21223_() > 10, "renewal regenerates: " + player.m_21223_());
    }

    @Test
    void protectionLevelsStackPerPieceUpToTheCapAndVanillaProtectionAddsNothing() {
        Zombie zombie = spawn(EntityType.f_20501_, 40, 64, 40);
        zombie.m_8061_(EquipmentSlot.CHEST, enchanted(Items.f_42408_, LegionEnchantments.ADVANCED_PROTECTION.get(), 10));
        zombie.m_8061_(EquipmentSlot.HEAD, enchanted(Items.f_42407_, Enchantments.f_44965_, 10));
        // A single level-10 advanced piece turns 100 into 10, a 90% cut; the vanilla protection on
        // the head adds nothing.
        assertEquals(10, AdvancedProtection.reduce(zombie, 100), 0.001F);
        zombie.m_8061_(EquipmentSlot.LEGS, enchanted(Items.f_42462_, LegionEnchantments.ADVANCED_PROTECTION.get(), 10));
        // A second advanced piece would add another 90%, but the total is capped at 95%, so the
        // result is 5.
        assertEquals(5, AdvancedProtection.reduce(zombie, 100), 0.001F, "two pieces reach the 95% cap");
        zombie.m_8061_(EquipmentSlot.LEGS, enchanted(Items.f_42462_, LegionEnchantments.SUPREME_PROTECTION.get(), 10));
        // Swapping the legs to supreme sets the cap to 98%, giving 2; the two tiers do not add
        // their cuts.
        assertEquals(2, AdvancedProtection.reduce(zombie, 100), 0.001F, "the stronger tier wins (98%); tiers do not add");
    }

    @Test
    void renewalTiersOwnTheirRegenerationAndSupremeRescuesOncePerMinute() {
        player.m_8061_(EquipmentSlot.FEET, enchanted(Items.f_42463_, LegionEnchantments.SUPREME_RENEWAL.get(), 10));
        renewalTick();
        // A level-10 supreme renewal gives regeneration at amplifier 7.
        assertEquals(7, player.m_21124_(MobEffects.f_19605_).m_19564_());
        // The first drop to 2 health triggers the rescue, which heals 35%. A second drop on the
        // next check must not trigger it, since 1200 ticks have not passed.
        renewalTick(2);
        assertTrue(player.m_21223_() > 10, "rescue heals 35% at once: " + player.m_21223_());
        renewalTick(2);
        assertTrue(player.m_21223_() < 8, "no second rescue within 1200 ticks: " + player.m_21223_());

        player.m_8061_(EquipmentSlot.FEET, enchanted(Items.f_42463_, LegionEnchantments.ADVANCED_RENEWAL.get(), 1));
        renewalTick();
        // A level-1 advanced piece must replace the supreme effect with its own, at amplifier 0.
        assertEquals(0, player.m_21124_(MobEffects.f_19605_).m_19564_(), "the tier change swaps its own effect");
        player.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
        renewalTick();
        assertFalse(player.m_21023_(MobEffects.f_19605_), "taking the armour off removes its own regeneration");
        // This regeneration was added from outside the armour, so the renewal check must not
        // remove it.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, -1, 0));
        renewalTick();
        assertTrue(player.m_21023_(MobEffects.f_19605_), "a regeneration from elsewhere is left alone");
    }

    @Test
    void suppressionBowMarksItsArrowAtLaunchAndTheHitSilences() {
        player.m_143403_(GameType.CREATIVE);
        Zombie zombie = spawn(EntityType.f_20501_, 3, 64, 20);
        player.m_8061_(EquipmentSlot.MAINHAND, enchanted(Items.f_42411_, LegionEnchantments.SUPREME_SUPPRESSION.get(), 10));
        // The arrow is created while the suppression bow is held and the bow is removed before it
        // flies, so the silence must come from marking done at launch and not from the item held
        // at impact.
        Arrow arrow = new Arrow(level(), player);
        arrow.m_6034_(1.5, 65, 20);
        // It starts at x 1.5 and moves 2 blocks per tick toward the zombie at x 3, so within two
        // ticks it must have hit.
        arrow.m_20256_(new Vec3(2, 0, 0));
        level().m_7967_(arrow);
        player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        tick(2);
        assertTrue(zombie.m_21223_() < zombie.m_21233_(), "the arrow hit");
        assertTrue(SuppressionSilence.isSilenced(zombie), "the bow held at launch silences");
    }

    @Test
    void creativeTabCarriesEveryLegionBook() {
        Map<Enchantment, Integer> books = new HashMap<>();
        // Enchantments from every stack of the filtered item across all tabs are merged into one
        // map; a later stack of the same enchantment overwrites an earlier level.
        ModLoader.get().getCreativeTabContents().values().stream().flatMap(List::stream)
            .filter(stack -> stack.m_150930_(Items.f_42690_)).forEach(stack -> books.putAll(EnchantmentHelper.m_44831_(stack)));
        Map<Enchantment, Integer> expected = new HashMap<>();
        for (var id : List.of(LegionEnchantments.ADVANCED_PROTECTION, LegionEnchantments.ADVANCED_SHARPNESS,
                LegionEnchantments.ADVANCED_SUPPRESSION, LegionEnchantments.ADVANCED_RENEWAL, LegionEnchantments.SUPREME_PROTECTION,
                LegionEnchantments.SUPREME_SHARPNESS, LegionEnchantments.SUPREME_SUPPRESSION, LegionEnchantments.SUPREME_RENEWAL))
            expected.put(id.get(), 10);
        expected.put(LegionEnchantments.COMMANDER_BREACH.get(), 1);
        assertEquals(expected, books);
    }
}
