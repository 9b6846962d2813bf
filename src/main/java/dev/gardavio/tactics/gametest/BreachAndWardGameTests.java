/*
 * Game tests for the commander-breach enchantment, the supreme armor ward and dismissal cleanup.
 * The breach test makes the book in a real crafting grid and applies it in an anvil. It then hits
 * a guarded leader with a plain sword, the enchanted sword and a plain sword again, showing that
 * only the enchanted weapon gets through and that no bypass state stays set afterwards. The armor
 * test puts the four supreme pieces on a 100-health player through equip, throws damage and direct
 * health writes at them, then removes the armor to check that the floor goes away. Fixtures are
 * cleaned up in finally blocks, so a failed assertion still releases them.
 */
package dev.gardavio.tactics.gametest;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.ai.CommanderSummons;
import dev.gardavio.tactics.combat.AdvancedDamage;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.combat.CommanderDefense;
import dev.gardavio.tactics.enchantment.LegionEnchantments;
import dev.gardavio.tactics.entity.LegionItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("zombie_legion_tactics")
@PrefixGameTestTemplate(false)
public final class BreachAndWardGameTests {
    /** Book crafting, anvil application, exact selected-target piercing, and removal. */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "breach_ward")
    public static void breachBookCraftsAndPiercesOnlyTheSelectedCommander(GameTestHelper helper) {
        // A survival-mode fake player does the crafting and the attacks; the guard is created 2
        // blocks along x from the leader and joined to it, which gives the leader guard immunity.
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        ZombieLeaderEntity leader = ExpansionGameTests.placedLeader(helper, new BlockPos(24, 1, 24));
        ArmyZombieEntity guard = ModEntities.ARMY_ZOMBIE.get().m_20615_(helper.m_177100_());
        guard.m_21557_(true);
        guard.m_6027_(leader.m_20185_() + 2.0D, leader.m_20186_(), leader.m_20189_());
        ExpansionGameTests.join(helper, leader, guard);

        try {
            // A block is placed at (2, 1, 2), and the crafting menu is bound to that same level
            // position.
            helper.m_177245_(new BlockPos(2, 1, 2), Blocks.f_50091_);
            CraftingMenu crafting = new CraftingMenu(0, player.m_150109_(),
                    ContainerLevelAccess.m_39289_(
                            helper.m_177100_(), helper.m_177449_(new BlockPos(2, 1, 2))));
            // The nine ingredients fill slots 1 to 9 in row order, and slot 0 is then read as the
            // crafted output.
            List<Item> ingredients = List.of(
                    Items.f_151049_, Items.f_42415_, Items.f_151049_,
                    Items.f_41913_, Items.f_42517_, Items.f_41913_,
                    Items.f_42585_, Items.f_41852_, Items.f_42585_);
            for (int i = 0; i < ingredients.size(); i++) {
                crafting.m_38853_(i + 1).m_5852_(new ItemStack(ingredients.get(i)));
            }
            ItemStack book = crafting.m_38853_(0).m_7993_().m_41777_();
            helper.m_246336_(book.m_150930_(Items.f_42690_)
                            && EnchantmentHelper.m_44831_(book).getOrDefault(
                            LegionEnchantments.COMMANDER_BREACH.get(), 0) == 1,
                    "The real crafting grid must produce Breach I, actual="
                            + book + ", tag=" + book.m_41783_());

            // The anvil combines the sword in slot 0 with the book in slot 1, and slot 2 holds the
            // result; the cost must stay below 40, the vanilla survival limit at which an anvil
            // rejects a repair as too expensive.
            AnvilMenu anvil = new AnvilMenu(1, player.m_150109_());
            anvil.m_38853_(0).m_5852_(new ItemStack(Items.f_42388_));
            anvil.m_38853_(1).m_5852_(book);
            anvil.m_6640_();
            ItemStack sword = anvil.m_38853_(2).m_7993_().m_41777_();
            helper.m_246336_(EnchantmentHelper.m_44843_(
                            LegionEnchantments.COMMANDER_BREACH.get(), sword) == 1
                            && anvil.m_39028_() < 40,
                    "The crafted book must apply in a survival anvil");
            // Each weapon swap is followed by 30 player ticks before the attack, so every hit
            // comes after the same wait.
            player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42388_));
            for (int i = 0; i < 30; i++) {
                player.m_9240_();
            }
            float before = leader.m_21223_();
            player.m_5706_(leader);
            helper.m_246336_(leader.m_21223_() == before && ArmyRules.hasGuards(leader),
                    "An ordinary sword must retain guard immunity");

            player.m_8061_(EquipmentSlot.MAINHAND, sword);
            for (int i = 0; i < 30; i++) {
                player.m_9240_();
            }
            player.m_5706_(leader);
            helper.m_246336_(leader.m_21223_() < before && guard.m_6084_()
                            && ArmyRules.hasGuards(leader),
                    "Breach must cause real damage without deleting the army or its protection state");
            // Both checks run after the hit returns, showing the breach bypass is confined to the
            // attack itself.
            helper.m_246336_(!AdvancedDamage.isActive() && !AdvancedDamage.bypassesDefenses(leader),
                    "Breach authority must not leak after melee");

            // The second plain-sword hit is compared against the health left after the breach hit,
            // so any further loss means guard immunity did not come back.
            float after = leader.m_21223_();
            player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42388_));
            for (int i = 0; i < 30; i++) {
                player.m_9240_();
            }
            player.m_5706_(leader);
            helper.m_246336_(leader.m_21223_() == after,
                    "Removing the enchantment must restore normal guard protection");
        } finally {
            player.m_146870_();
            guard.m_146870_();
            // Dismissing instead of plainly removing lets the mod's own cleanup run even when an
            // assertion threw.
            CommanderSummons.dismiss(leader);
        }
        helper.m_177412_();
    }

    /** Unenchanted supreme armor keeps a shared 10% health floor until it is unequipped. */
    @GameTest(m_177046_ = "arena", m_177043_ = "breach_ward")
    public static void unenchantedSupremeArmorSharesTheFinalHealthBudget(GameTestHelper helper) {
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        try {
            // Max health is raised to 100, so the 10% budget means health may not drop below 90
            // (100 × 0.90), with 0.01 of slack; three ticks pass after equipping before health is
            // filled.
            player.m_21051_(Attributes.f_22276_).m_22100_(100.0D);
            equip(player);
            for (int i = 0; i < 3; i++) {
                player.m_9240_();
            }
            float maximum = player.m_21233_();
            player.m_21153_(maximum);
            player.m_7911_(0.0F);
            // Three 9999-point hits, a direct zero health write and a zero setHealthFromDamage
            // must all draw on one shared budget, and together they must leave health at 90 or
            // more.
            for (int i = 0; i < 3; i++) {
                player.f_19802_ = 0;
                player.m_6469_(player.m_269291_().m_269341_(), 9999.0F);
            }
            player.m_21153_(0.0F);
            CommanderDefense.setHealthFromDamage(player, 0.0F);
            helper.m_246336_(player.m_6084_() && player.m_21223_() >= maximum * 0.90F - 0.01F,
                    "Unenchanted player armor must share its 10% budget across multipart and direct health damage");
            // With all four armor slots emptied, a zero health write must go through, showing that
            // the floor depends on the worn pieces.
            for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                    EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
                player.m_8061_(slot, ItemStack.f_41583_);
            }
            player.m_21153_(0.0F);
            helper.m_246336_(player.m_21223_() == 0.0F,
                    "Unequipping the armor must remove the intrinsic ward");
        } finally {
            player.m_146870_();
        }
        helper.m_177412_();
    }

    /** Dismissal detaches the mount and passenger while keeping both alive. */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "breach_ward")
    public static void dismissedCommanderDetachesMountAndPassengers(GameTestHelper helper) {
        ZombieLeaderEntity leader = ExpansionGameTests.placedLeader(helper, new BlockPos(24, 1, 24));
        // The horse and husk are placed beside the leader; the two links make the leader the
        // horse's rider and the husk's vehicle, so dismissal must break a link in each direction.
        Horse mount = helper.m_177176_(EntityType.f_20457_, new BlockPos(24, 1, 24));
        Husk passenger = helper.m_177176_(EntityType.f_20458_, new BlockPos(25, 1, 24));
        mount.m_21557_(true);
        passenger.m_21557_(true);
        try {
            helper.m_246336_(leader.m_7998_(mount, true) && passenger.m_7998_(leader, true),
                    "The removal fixture must have both vehicle links");
            CommanderSummons.dismiss(leader);
            helper.m_246336_(leader.m_213877_() && mount.m_20197_().isEmpty()
                            && passenger.m_20202_() == null && mount.m_6084_()
                            && passenger.m_6084_(),
                    "Dismissal must detach links while keeping the other entities alive");
        } finally {
            // Repeated here so the leader is still dismissed if the fixture assertion failed
            // before the first call.
            CommanderSummons.dismiss(leader);
            mount.m_146870_();
            passenger.m_146870_();
        }
        helper.m_177412_();
    }

    /**
     * Puts the supreme commander helm, chestplate, leggings and boots into the four armor slots;
     * it is package-private so other tests in this package can share it.
     */
    static void equip(LivingEntity player) {
        player.m_8061_(EquipmentSlot.HEAD,
                new ItemStack(LegionItems.SUPREME_COMMANDER_HELM.get()));
        player.m_8061_(EquipmentSlot.CHEST,
                new ItemStack(LegionItems.SUPREME_COMMANDER_CHESTPLATE.get()));
        player.m_8061_(EquipmentSlot.LEGS,
                new ItemStack(LegionItems.SUPREME_COMMANDER_LEGGINGS.get()));
        player.m_8061_(EquipmentSlot.FEET,
                new ItemStack(LegionItems.SUPREME_COMMANDER_BOOTS.get()));
    }

    private BreachAndWardGameTests() {}
}
