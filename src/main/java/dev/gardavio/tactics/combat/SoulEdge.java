/*
 * Adds a cycling bonus to a player's hit with at least 0.9 charge while
 * RevelationStrikeCompat.wielded, limited by a cooldown kept in the player's persistent data. Each
 * accepted hit moves zltEdgeCycle to the next of three modes: a strike for half the current
 * damage, a strike for 3% of the victim's m_21223_ value plus a stacking modifier on
 * Attributes.f_22276_, or an effect applied through ArmyEffects. tick removes that modifier once
 * zltEdgeRendUntil has passed.
 */
package dev.gardavio.tactics.combat;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.compat.RevelationStrikeCompat;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

public final class SoulEdge {
    /**
     * A fixed UUID lets each new hit replace the modifier instead of stacking copies, and lets
     * tick find it.
     */
    private static final UUID REND = UUID.fromString("bea6bb58-028c-45cd-ac10-7c8b23ceaa81");

    public static boolean chargedHit(Player player, LivingEntity victim, float currentDamage, float charge) {
        if (charge < 0.9F || !RevelationStrikeCompat.wielded(player)
                || !AdvancedDamage.canHarm(player, victim)) return false;
        CompoundTag state = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        // A missing key reads as 0, so the first hit passes. Each accepted hit blocks the next one
        // for 10 time units.
        if (now < state.m_128454_("zltEdgeReady")) return false;
        state.m_128356_("zltEdgeReady", now + 10L);
        // floorMod keeps the mode in the range 0 to 2 even if the stored value is negative.
        // Storing mode+1 advances the cycle.
        int mode = Math.floorMod(state.m_128451_("zltEdgeCycle"), 3);
        state.m_128405_("zltEdgeCycle", mode + 1);
        boolean supreme = SupremeRelics.supremeAttack(player);
        // Example: current damage 8 gives a bonus of 4 in mode 0. A victim at 40 gives 1.2 in mode
        // 1. Mode 2 gives 0, so no strike is made.
        float bonus = mode == 0 ? currentDamage * 0.5F
                : mode == 1 ? victim.m_21223_() * 0.03F : 0;
        boolean hit = bonus > 0
                && (supreme ? AdvancedDamage.supremeStrike(player, victim, bonus, 0, false)
                        : AdvancedDamage.strike(player, victim, bonus, 0));
        if (mode == 1 && hit && victim.m_6084_() && !(victim instanceof ZombieLeaderEntity)) {
            AttributeInstance attribute = victim.m_21051_(Attributes.f_22276_);
            if (attribute != null) {
                AttributeModifier old = attribute.m_22111_(REND);
                // Each mode-1 hit lowers the modifier by 0.02, down to a floor of -0.10, reached
                // after five hits. The old modifier is removed before the new one is added, and
                // the expiry resets to now+200.
                double amount = Math.max(-0.10D, (old == null ? 0.0D : old.m_22218_()) - 0.02D);
                attribute.m_22120_(REND);
                attribute.m_22125_(new AttributeModifier(REND,
                        "zlt_soul_edge", amount, AttributeModifier.Operation.MULTIPLY_TOTAL));
                victim.getPersistentData().m_128356_("zltEdgeRendUntil", now + 200L);
            }
        }
        // In mode 2 the result is whatever ArmyEffects.apply returns. It uses goety:cursed when
        // registered and otherwise MobEffects.f_19613_, with duration 80 and amplifier 1.
        if (mode == 2) hit = ArmyEffects.apply(player, victim, new MobEffectInstance(
                ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("goety", "cursed"))
                        == null ? MobEffects.f_19613_
                        : ForgeRegistries.MOB_EFFECTS.getValue(
                                new ResourceLocation("goety", "cursed")), 80, 1));
        return hit;
    }

    public static void tick(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        // The modifier and its key are removed together only once the time reaches
        // zltEdgeRendUntil; the key is removed even if there is no attribute.
        if (data.m_128441_("zltEdgeRendUntil") && entity.m_9236_().m_46467_()
                >= data.m_128454_("zltEdgeRendUntil")) {
            AttributeInstance attribute = entity.m_21051_(Attributes.f_22276_);
            if (attribute != null) attribute.m_22120_(REND);
            data.m_128473_("zltEdgeRendUntil");
        }
    }

    private SoulEdge() {}
}
