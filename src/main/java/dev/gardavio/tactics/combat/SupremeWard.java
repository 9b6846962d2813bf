/*
 * Keeps a wearer of the full SupremeRelics set protected, with protectsBuffs as the gate that
 * every other check here relies on and protectsEffect narrowing it to the effects that may stay.
 * Each player tick first syncs four attribute bonuses. It then strips harmful effects and
 * re-applies a fixed list of beneficial ones. Once every 20 ticks it heals, adjusts m_36324_ data
 * in one dimension and weakens nearby enemies in another. clearUnprotectedEffects and
 * cureUnprotectedEffects remove whatever the ward does not cover, and revivalWard reads a time
 * limit kept in persistent data.
 */
package dev.gardavio.tactics.combat;

import dev.gardavio.tactics.compat.ApollyonCompat;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Uninterrupted protection for fully equipped supreme commander wearers. */
public final class SupremeWard {
    /**
     * Effects the full set always lets stay; tick re-applies all of them except f_19617_ through
     * keep.
     */
    private static final Set<MobEffect> SET_BUFFS = Set.of(MobEffects.f_19611_, MobEffects.f_19607_, MobEffects.f_19608_, MobEffects.f_19603_, MobEffects.f_19598_, MobEffects.f_19605_, MobEffects.f_19600_, MobEffects.f_19596_, MobEffects.f_19606_, MobEffects.f_19617_);

    /**
     * One attribute modifier granted by the set, with a fixed id so refreshAttributes can find,
     * compare and remove it later.
     */
    private record Bonus(Attribute attribute, UUID id,
                         double amount, AttributeModifier.Operation operation) {
    }

    private static Bonus bonus(Attribute attribute,
                               String name, double amount, AttributeModifier.Operation operation) {
        // nameUUIDFromBytes yields the same UUID for the same name on every run, so later calls
        // can locate a modifier added earlier.
        return new Bonus(attribute,
                UUID.nameUUIDFromBytes(("zlt_supreme_ward_" + name).getBytes(StandardCharsets.UTF_8)),
                amount, operation);
    }

    /**
     * The three MULTIPLY_TOTAL bonuses scale the final value by one plus the amount, so 0.50 gives
     * x1.5; the ADDITION bonus adds 0.25 to the base sum.
     */
    private static final Bonus[] BONUSES = {
            bonus(Attributes.f_22276_, "vitality", 0.50D, AttributeModifier.Operation.MULTIPLY_TOTAL),
            bonus(Attributes.f_22281_, "power", 0.30D, AttributeModifier.Operation.MULTIPLY_TOTAL),
            bonus(Attributes.f_22283_, "tempo", 0.40D, AttributeModifier.Operation.MULTIPLY_TOTAL),
            bonus(Attributes.f_22278_, "stability", 0.25D, AttributeModifier.Operation.ADDITION)
    };

    private SupremeWard() {
    }

    /**
     * Returns false while the level flag f_46443_ is set, while m_6084_ is false, or when the full
     * SupremeRelics set is not worn.
     */
    public static boolean protectsBuffs(LivingEntity wearer) {
        return !wearer.m_9236_().f_46443_ && wearer.m_6084_() && SupremeRelics.fullSet(wearer);
    }

    /**
     * Null is never protected. A set buff always is, and with CommanderHeart also equipped so is
     * any effect for which m_19486_ holds, plus f_19619_. When protectsBuffs fails nothing is
     * protected, so the two clear methods below remove every effect.
     */
    public static boolean protectsEffect(LivingEntity wearer, MobEffect effect) {
        return effect != null && protectsBuffs(wearer) && (SET_BUFFS.contains(effect)
                || (CommanderHeart.equipped(wearer) && (effect.m_19486_() || effect == MobEffects.f_19619_)));
    }

    /**
     * Iterates a copy so removals made through ArmyEffects.remove cannot disturb the collection
     * being walked; returns true when at least one removal reported a change.
     */
    public static boolean clearUnprotectedEffects(LivingEntity wearer) {
        boolean changed = false;
        for (MobEffectInstance instance : new ArrayList<>(wearer.m_21220_()))
            if (!protectsEffect(wearer, instance.m_19544_()))
                changed |= ArmyEffects.remove(wearer, instance.m_19544_());
        return changed;
    }

    /**
     * Same walk as clearUnprotectedEffects, but only effects that accept the given curative item
     * are candidates, so a cured effect outside the ward goes while a protected one stays.
     */
    public static boolean cureUnprotectedEffects(LivingEntity wearer, ItemStack curative) {
        boolean changed = false;
        for (MobEffectInstance instance : new ArrayList<>(wearer.m_21220_()))
            if (instance.isCurativeItem(curative) && !protectsEffect(wearer, instance.m_19544_()))
                changed |= ArmyEffects.remove(wearer, instance.m_19544_());
        return changed;
    }

    /**
     * Unlike protectsBuffs, this checks only that the player is in a world and wears the full set,
     * so restoration also runs while f_46443_ is set or m_6084_ is false.
     */
    public static void beforeAttributes(LivingEntity wearer) {
        if (wearer.isAddedToWorld() && wearer instanceof Player player && SupremeRelics.fullSet(player))
            ApollyonCompat.restorePlayerAttributes(player);
    }

    public static void refreshAttributes(Player player) {
        boolean active = protectsBuffs(player);
        // Restoration runs before the bonuses are applied, so they are added on top of whatever
        // ApollyonCompat puts back.
        if (active)
            ApollyonCompat.restorePlayerAttributes(player);
        for (Bonus bonus : BONUSES) {
            AttributeInstance attribute = player.m_21051_(bonus.attribute);
            if (attribute == null)
                continue;
            // Looks the modifier up by its fixed id. An inactive ward removes a present modifier,
            // and an active ward replaces a missing or differing one. A modifier that already
            // matches, or an absent one with the ward inactive, is left alone.
            AttributeModifier current = attribute.m_22111_(bonus.id);
            if (!active && current != null)
                attribute.m_22120_(bonus.id);
            else if (active && (current == null || current.m_22218_() != bonus.amount
                    || current.m_22217_() != bonus.operation)) {
                // The old modifier is removed before one with the same id is added, because an
                // attribute cannot hold two modifiers under one UUID.
                if (current != null)
                    attribute.m_22120_(bonus.id);
                attribute.m_22118_(new AttributeModifier(bonus.id,
                        "Supreme commander set", bonus.amount, bonus.operation));
            }
        }
        // Dropping the 0.50 multiplier on f_22276_ lowers the health cap, so a player at 60 of 60
        // who loses the set would be left at 60 against a cap of 40; this clamps health to 40.
        if (player.m_21223_() > player.m_21233_())
            player.m_21153_(player.m_21233_());
    }

    public static void tick(Player player) {
        // Runs before the gate so the bonuses are stripped on the first tick the set stops
        // protecting.
        refreshAttributes(player);
        if (!protectsBuffs(player))
            return;
        player.m_20095_();
        player.m_146917_(0);
        player.m_20301_(player.m_6062_());
        SuppressionSilence.clear(player);
        VitalityRend.cleanse(player);
        // Every HARMFUL effect is removed regardless of protectsEffect, iterating a copy as above.
        for (MobEffectInstance effect : new ArrayList<>(player.m_21220_()))
            if (effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL)
                ArmyEffects.remove(player, effect.m_19544_());
        keep(player, MobEffects.f_19611_, 0);
        keep(player, MobEffects.f_19607_, 0);
        keep(player, MobEffects.f_19608_, 0);
        keep(player, MobEffects.f_19603_, 1);
        keep(player, MobEffects.f_19598_, 2);
        // With CommanderHeart the amplifier here and on the next line is 7; otherwise it is 4
        // here, and for f_19600_ it is 4 only in dimension f_46429_ and 3 elsewhere.
        keep(player, MobEffects.f_19605_, CommanderHeart.equipped(player) ? 7 : 4);
        keep(player, MobEffects.f_19600_, CommanderHeart.equipped(player)
                ? 7 : (player.m_9236_().m_46472_() == Level.f_46429_ ? 4 : 3));
        keep(player, MobEffects.f_19596_, CommanderHeart.equipped(player) ? 2 : 1);
        keep(player, MobEffects.f_19606_, 3);
        long now = player.m_9236_().m_46467_();
        // An absent key reads as zero, so the first tick pulses at once; after that the stored
        // time is pushed 20 ticks ahead, giving one pulse per 20 ticks.
        if (now < player.getPersistentData().m_128454_("zltSupremeWardPulseAt"))
            return;
        player.getPersistentData().m_128356_("zltSupremeWardPulseAt", now + 20L);
        // Heals 1% of the health cap with a floor of 1: a cap of 40 gives 0.4, which is raised to
        // 1, and a cap of 500 gives 5.
        recover(player, Math.max(1.0F, player.m_21233_() * 0.01F));
        if (player.m_9236_().m_46472_() == Level.f_46428_ && player.m_9236_().m_46461_()) {
            player.m_36324_().m_38705_(20);
            player.m_36324_().m_38717_(Math.max(6.0F, player.m_36324_().m_38722_()));
        }
        // Enemy targets within 6 units of the player's bounding box that AdvancedDamage allows the
        // player to harm get two effects for 60 ticks at amplifier 1; with a pulse every 20 ticks
        // they stay on while the player is near.
        if (player.m_9236_().m_46472_() == Level.f_46430_
                && player.m_9236_() instanceof ServerLevel level)
            for (LivingEntity enemy : level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(6.0D), target -> target instanceof Enemy
                            && AdvancedDamage.canHarm(player, target))) {
                ArmyEffects.apply(player, enemy, new MobEffectInstance(MobEffects.f_19613_, 60, 1));
                ArmyEffects.apply(player, enemy, new MobEffectInstance(MobEffects.f_19597_, 60, 1));
            }
    }

    /**
     * Reapplies only when the effect is missing, weaker, or at the same level with under 40 ticks
     * left; a duration of -1 is never refreshed. Wanting amplifier 4, an existing 4 at 39 ticks is
     * reset to 240, while an existing 4 at 100 ticks and an existing 5 both stay.
     */
    private static void keep(Player player, MobEffect effect, int amplifier) {
        MobEffectInstance existing = player.m_21124_(effect);
        if (existing == null || existing.m_19564_() < amplifier
                || existing.m_19564_() == amplifier && existing.m_19557_() != -1
                && existing.m_19557_() < 40)
            ArmyEffects.apply(player, player, new MobEffectInstance(effect, 240,
                    amplifier, true, false, true), true);
    }

    /**
     * Does nothing without the ward, for a zero or negative amount, or for NaN or infinity;
     * otherwise adds the amount, capped at maximum health.
     */
    public static void recover(Player player, float amount) {
        if (protectsBuffs(player) && amount > 0F && Float.isFinite(amount))
            player.m_21153_(Math.min(player.m_21233_(), player.m_21223_() + amount));
    }

    /**
     * Players only; true while the game time is below the stored limit, and an absent key reads as
     * zero, so it stays false until a limit is stored.
     */
    public static boolean revivalWard(LivingEntity wearer) {
        return wearer instanceof Player && protectsBuffs(wearer)
                && wearer.m_9236_().m_46467_() < wearer.getPersistentData()
                .m_128454_("zltSupremeRevivalWardUntil");
    }
}
