/*
 * Grants the supreme commander heart's powers to a player holding the item in the m_21206_ slot
 * or, when curios is loaded, equipped through CuriosSeal. tick runs on the server only and keeps
 * six ADDITION attribute modifiers present exactly while the heart is active. While active it
 * clears several tracked states and refreshes effects, ward, food and barrier every 20 ticks.
 * refreshFlight stores the player's earlier flight permission in persistent data so it can be
 * restored later, and preventDeath revives heart holders when CommanderDefense.blockDeath asks.
 */
package dev.gardavio.tactics.combat;

import dev.gardavio.tactics.compat.CuriosSeal;
import dev.gardavio.tactics.entity.LegionItems;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

public final class CommanderHeart {

    private record Bonus(Attribute attribute, UUID id, double value) {
    }

    /**
     * nameUUIDFromBytes derives the same UUID from a key every time, so tick can find and replace
     * its own modifier across restarts.
     */
    private static Bonus bonus(Attribute attribute, String key, double value) {
        return new Bonus(attribute, UUID.nameUUIDFromBytes(("zlt_heart_" + key)
                .getBytes(StandardCharsets.UTF_8)), value);
    }

    private static final Bonus[] BONUSES = {
            bonus(Attributes.f_22276_, "vitality", 200.0D),
            bonus(Attributes.f_22284_, "armor", 60.0D),
            bonus(Attributes.f_22285_, "toughness", 30.0D),
            bonus(Attributes.f_22281_, "power", 48.0D),
            bonus(Attributes.f_22283_, "tempo", 2.0D),
            bonus(Attributes.f_22278_, "stability", 1.0D)
    };

    public static boolean equipped(LivingEntity entity) {
        if (entity instanceof Player && LegionItems.SUPREME_COMMANDER_HEART.isPresent()) {
            Player player = (Player) entity;
            return player.m_21206_().m_150930_(LegionItems.SUPREME_COMMANDER_HEART.get())
                    || ModList.get().isLoaded("curios")
                    && CuriosSeal.heartEquipped(player);
        }
        return false;
    }

    public static void tick(Player player) {
        if (player.m_9236_().f_46443_) {
            return;
        }
        boolean active = equipped(player) && player.m_6084_();
        // A modifier is removed when inactive and replaced when missing or holding a different
        // amount, so a changed BONUSES value takes effect on the next tick without stacking.
        for (Bonus bonus : BONUSES) {
            AttributeInstance instance = player.m_21051_(bonus.attribute);
            if (instance == null) {
                continue;
            }
            AttributeModifier current = instance.m_22111_(bonus.id);
            if (!active) {
                if (current != null) {
                    instance.m_22120_(bonus.id);
                }
            } else if (current == null || current.m_22218_() != bonus.value) {
                instance.m_22120_(bonus.id);
                instance.m_22118_(new AttributeModifier(bonus.id, "Supreme commander heart",
                        bonus.value, AttributeModifier.Operation.ADDITION));
            }
        }
        // Flight is granted by the equipped heart or by a full relic set.
        refreshFlight(player, active || SupremeRelics.fullSet(player));
        if (!active) {
            // Once the heart is inactive, health above m_21233_ is clamped down to it, since the
            // vitality bonus has just been removed.
            if (player.m_21223_() > player.m_21233_()) {
                player.m_21153_(player.m_21233_());
            }
            return;
        }
        HeartAscendancy.tick(player);
        SuppressionSilence.clear(player);
        VitalityRend.clear(player);
        player.getPersistentData().m_128473_("zltCurseUntil");
        player.m_20095_();
        player.m_146917_(0);
        player.m_20301_(player.m_6062_());
        // Every 20 ticks the 240-tick effects are reapplied so they never lapse, and
        // SupremeWard.recover receives 10% of m_21233_ with a floor of 10; for example 300 gives
        // 30.
        if (player.f_19797_ % 20 == 0) {
            for (MobEffectInstance effect : List.of(
                    new MobEffectInstance(MobEffects.f_19605_, 240, 7, true, false, true),
                    new MobEffectInstance(MobEffects.f_19600_, 240, 7, true, false, true),
                    new MobEffectInstance(MobEffects.f_19598_, 240, 4, true, false, true),
                    new MobEffectInstance(MobEffects.f_19596_, 240, 2, true, false, true))) {
                ArmyEffects.apply(player, player, effect, true);
            }
            SupremeWard.recover(player, Math.max(10.0F, player.m_21233_() * 0.10F));
            player.m_36324_().m_38705_(20);
            player.m_36324_().m_38717_(20.0F);
            // zltHeartBarrierAt reads as 0 when absent, so the first check passes. m_6103_ is then
            // raised to at least 80, and the next refresh is scheduled 100 ticks later.
            if (player.m_9236_().m_46467_()
                    >= player.getPersistentData().m_128454_("zltHeartBarrierAt")) {
                player.m_7911_(Math.max(player.m_6103_(), 80.0F));
                player.getPersistentData().m_128356_("zltHeartBarrierAt",
                        player.m_9236_().m_46467_() + 100L);
            }
        }
    }

    /**
     * On activation the earlier flight permission is stored once and flight is enabled. On
     * deactivation the stored value is consumed, and flight is revoked only if the player lacked
     * it before and neither m_7500_ nor m_5833_ holds. A dead player, or one for whom m_5833_
     * holds, takes the restore branch even while active.
     */
    private static void refreshFlight(Player player, boolean active) {
        CompoundTag data = player.getPersistentData();
        Abilities abilities = player.m_150110_();
        if (active && player.m_6084_() && !player.m_5833_()) {
            if (!data.m_128441_("zltRelicFlightPrevious")) {
                data.m_128379_("zltRelicFlightPrevious", abilities.f_35936_);
            }
            if (!abilities.f_35936_) {
                abilities.f_35936_ = true;
                player.m_6885_();
            }
            return;
        }
        if (!data.m_128441_("zltRelicFlightPrevious")) {
            return;
        }
        boolean previous = data.m_128471_("zltRelicFlightPrevious");
        data.m_128473_("zltRelicFlightPrevious");
        if (!previous && !player.m_7500_() && !player.m_5833_()) {
            abilities.f_35936_ = false;
            abilities.f_35935_ = false;
            player.m_6885_();
        }
    }

    /**
     * On the server only, restores health to m_21233_ and calls HeartAscendancy.revive before
     * reporting the death as prevented.
     */
    public static boolean preventDeath(LivingEntity entity) {
        if (entity instanceof Player && !entity.m_9236_().f_46443_
                && equipped(entity)) {
            entity.m_21153_(entity.m_21233_());
            HeartAscendancy.revive((Player) entity);
            return true;
        }
        return false;
    }

    private CommanderHeart() {
    }
}
