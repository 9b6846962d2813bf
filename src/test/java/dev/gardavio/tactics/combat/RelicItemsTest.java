/*
 * Tests the relic items: the Commander Blade's forward slash, the Supreme Blade's cleave, the
 * armour set bonuses with fall immunity and milk, and the translation keys in tooltips. The fresh
 * setup empties every slot before clear(), so the tick that clear() runs also strips their
 * modifiers. It then resets game mode, persistent data, effects, both blade cooldowns and health,
 * and places the player at the origin facing +z. Targets come from dummy(), and blades are used
 * through use(), which equips a blade only when it is not already held.
 */
package dev.gardavio.tactics.combat;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.gardavio.tactics.entity.LegionItems;
import java.util.List;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J31: relic items — Commander Blade unleash, Supreme Blade cleave, set bonuses, fall immunity, tooltips. */
class RelicItemsTest {
    ServerPlayer player;

    @BeforeEach
    void fresh() {
        player = player();
        for (EquipmentSlot slot : EquipmentSlot.values()) player.m_8061_(slot, ItemStack.f_41583_);
        clear(); // its tick also takes the worn items' attribute modifiers off
        player.m_143403_(GameType.SURVIVAL);
        for (String key : Set.copyOf(player.getPersistentData().m_128431_())) player.getPersistentData().m_128473_(key);
        for (MobEffect effect : Set.copyOf(player.m_21221_().keySet())) player.m_21195_(effect);
        player.m_36335_().m_41527_(LegionItems.COMMANDER_BLADE.get());
        player.m_36335_().m_41527_(LegionItems.SUPREME_COMMANDER_BLADE.get());
        player.m_21153_(player.m_21233_());
        player.m_7678_(0, 64, 0, 0, 0); // facing +z
    }

    /**
     * Builds a 1000-health zombie at height 64, so every hit below leaves a measurable drop and
     * none kills it.
     */
    static Zombie dummy(double x, double z) {
        Zombie zombie = spawn(EntityType.f_20501_, x, 64, z);
        zombie.m_21051_(Attributes.f_22276_).m_22100_(1000);
        zombie.m_21153_(1000);
        zombie.m_21557_(true); // a target dummy: it must not fight back during the ticks
        return zombie;
    }

    InteractionResult use(Item blade) {
        // The swap and tick are skipped when the blade is already held, so a second use keeps the
        // same stack and its cooldown state.
        if (!player.m_21205_().m_150930_(blade)) {
            player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(blade));
            tick(1); // the blade's attack damage joins the wielder's attributes on the next tick
        }
        // Returns only the result part of the use call, which the tests compare with PASS or
        // CONSUME.
        return player.m_21205_().m_41682_(level(), player, InteractionHand.MAIN_HAND).m_19089_();
    }

    @Test
    void commanderBladeUnleashSlashesTheNearestFoesAheadThenCoolsDown() {
        Item blade = LegionItems.COMMANDER_BLADE.get();
        // With nothing ahead, the use passes and must not start a cooldown.
        assertEquals(InteractionResult.PASS, use(blade), "no one ahead: nothing happens");
        assertFalse(player.m_36335_().m_41519_(blade), "a swing at nothing costs no cooldown");

        // Distances from the player are 2, about 3.16, about 4.12 and 6 for the four ahead; the
        // fifth dummy stands behind at z = -2.
        List<Zombie> ahead = List.of(dummy(0, 2), dummy(1, 3), dummy(-1, 4), dummy(0, 6));
        Zombie behind = dummy(0, -2);
        assertEquals(InteractionResult.CONSUME, use(blade));
        // Only the three nearest take damage; the fourth, at distance 6, stays at 1000.
        for (int i = 0; i < 3; i++) assertTrue(ahead.get(i).m_21223_() < 1000, "hit " + i);
        assertEquals(1000, ahead.get(3).m_21223_(), "only the 3 nearest are slashed");
        // The first target must lose more than 12 times the attack attribute, the 12.5 times the
        // message names.
        assertTrue(1000 - ahead.get(0).m_21223_() > 12 * player.m_21133_(Attributes.f_22281_), "12.5x attack damage");
        assertEquals(1000, behind.m_21223_(), "outside the cone");
        // A positive z velocity means the dummy was pushed along +z, away from the player.
        assertTrue(ahead.get(0).m_20184_().f_82481_ > 0, "knocked away from the player");

        assertTrue(player.m_36335_().m_41519_(blade));
        float health = ahead.get(0).m_21223_();
        // A use during the cooldown passes and leaves the first target's health unchanged.
        assertEquals(InteractionResult.PASS, use(blade), "on cooldown");
        assertEquals(health, ahead.get(0).m_21223_());
        // After 200 ticks the cooldown must be over for a player without the set.
        tick(200);
        assertFalse(player.m_36335_().m_41519_(blade), "cooldown is 200 ticks without the set");
    }

    @Test
    void supremeBladeCleaveStrikesEveryFoeInItsConeUpToFive() {
        Item blade = LegionItems.SUPREME_COMMANDER_BLADE.get();
        // Distances are 2, about 4.47, about 5.39, 7, about 10.05 and 11, so with a limit of five
        // the one at (0, 11) is spared.
        List<Zombie> ahead = List.of(dummy(0, 2), dummy(2, 4), dummy(-2, 5), dummy(0, 7), dummy(1, 10), dummy(0, 11));
        Zombie behind = dummy(0, -3);
        assertEquals(InteractionResult.CONSUME, use(blade));
        for (int i = 0; i < 5; i++) {
            assertTrue(ahead.get(i).m_21223_() < 1000, "cleaved " + i);
            assertTrue(ahead.get(i).m_21023_(MobEffects.f_19613_), "blade control effects " + i);
        }
        assertEquals(1000, ahead.get(5).m_21223_(), "sixth foe spared");
        // The nearest must lose more than 24 times the attack attribute, matching the 25x in the
        // message.
        assertTrue(1000 - ahead.get(0).m_21223_() > 24 * player.m_21133_(Attributes.f_22281_), "25x attack damage");
        assertEquals(1000, behind.m_21223_());
        assertEquals(1, player.m_21205_().m_41773_(), "one durability per cleave");
        // The ready time is kept in persistent data as the current game time plus 160, alongside
        // the item cooldown.
        assertEquals(level().m_46467_() + 160, player.getPersistentData().m_128454_("zltSupremeBladeReadyAt"));
        assertTrue(player.m_36335_().m_41519_(blade));
    }

    @Test
    void fullSetsGiveTheirBonusesAndSupremeBootsRefuseFallDamage() {
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(LegionItems.COMMANDER_HELM.get()));
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(LegionItems.COMMANDER_CHESTPLATE.get()));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(LegionItems.COMMANDER_LEGGINGS.get()));
        // Forty ticks let set effects apply; with three commander pieces, resistance must still be
        // absent.
        tick(40);
        assertFalse(player.m_21023_(MobEffects.f_19606_), "three pieces give nothing");
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(LegionItems.COMMANDER_BOOTS.get()));
        tick(40);
        // Amplifiers count from zero, so 2 is level III and 3 is level IV.
        assertEquals(2, player.m_21124_(MobEffects.f_19606_).m_19564_(), "resistance III");
        assertEquals(3, player.m_21124_(MobEffects.f_19617_).m_19564_(), "absorption IV");
        assertTrue(player.m_21023_(MobEffects.f_19596_) && player.m_21023_(MobEffects.f_19607_));

        float health = player.m_21223_() + player.m_6103_();
        // A fall of 20 in commander boots is still taken and lowers the total.
        assertTrue(player.m_142535_(20, 1, player.m_269291_().m_268989_()), "commander boots don't stop a fall");
        assertTrue(player.m_21223_() + player.m_6103_() < health);

        // The commander set's effects are cleared so the supreme checks see only what the new set
        // grants.
        for (MobEffect effect : Set.copyOf(player.m_21221_().keySet())) player.m_21195_(effect);
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(LegionItems.SUPREME_COMMANDER_HELM.get()));
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(LegionItems.SUPREME_COMMANDER_CHESTPLATE.get()));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(LegionItems.SUPREME_COMMANDER_LEGGINGS.get()));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(LegionItems.SUPREME_COMMANDER_BOOTS.get()));
        tick(20);
        assertEquals(3, player.m_21124_(MobEffects.f_19606_).m_19564_(), "full supreme set: resistance IV");
        assertEquals(7, player.m_21124_(MobEffects.f_19617_).m_19564_(), "full-set barrier");
        assertEquals(3, player.m_21124_(MobEffects.f_19600_).m_19564_(), "three pieces: strength IV");
        assertTrue(player.m_21023_(MobEffects.f_19605_) && player.m_21023_(MobEffects.f_19611_));
        health = player.m_21223_();
        player.m_7911_(0);
        // A fall of 40 in the full supreme set must be refused, leaving health as read just
        // before.
        assertFalse(player.m_142535_(40, 1, player.m_269291_().m_268989_()), "fall refused");
        assertEquals(health, player.m_21223_());

        // An effect the set does not grant is added, then milk is drunk; the effect must go while
        // the set's resistance stays at IV.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 600));
        new ItemStack(Items.f_42455_).m_41671_(level(), player); // milk, drunk
        assertFalse(player.m_21023_(MobEffects.f_19609_), "milk cures what the set does not give");
        assertEquals(3, player.m_21124_(MobEffects.f_19606_).m_19564_(), "the set's buffs stay");
    }

    /**
     * Collects the translation keys among the tooltip lines of a new stack of the item, skipping
     * lines with other contents, using the player from player() for context.
     */
    static List<String> tooltipKeys(Item item) {
        return new ItemStack(item).m_41651_(player(), TooltipFlag.f_256752_).stream().map(Component::m_214077_)
                .filter(TranslatableContents.class::isInstance).map(c -> ((TranslatableContents) c).m_237508_()).toList();
    }

    @Test
    void tooltipsNameTheRelicPowers() {
        String t = "tooltip.zombie_legion_tactics.";
        assertTrue(tooltipKeys(LegionItems.COMMANDER_BLADE.get()).containsAll(List.of(t + "soul_edge", t + "commander_blade")));
        assertTrue(tooltipKeys(LegionItems.COMMANDER_BOOTS.get()).contains(t + "commander_set"));
        assertTrue(tooltipKeys(LegionItems.SUPREME_COMMANDER_BLADE.get()).containsAll(List.of(t + "soul_edge",
                t + "supreme_commander_blade", t + "supreme_leech", t + "supreme_cleave")));
        // The boots' keys are kept to print them if the check fails and to confirm the commander
        // set line is absent.
        List<String> boots = tooltipKeys(LegionItems.SUPREME_COMMANDER_BOOTS.get());
        assertTrue(boots.containsAll(List.of(t + "supreme_commander_boots", t + "supreme_set", t + "supreme_ward",
                t + "supreme_dimensions", t + "supreme_recovery")), boots.toString());
        assertFalse(boots.contains(t + "commander_set"), "supreme pieces don't claim the commander set line");
    }
}
