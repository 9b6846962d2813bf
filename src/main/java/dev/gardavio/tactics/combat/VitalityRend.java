/*
 * Lowers a victim's health cap through one MULTIPLY_TOTAL modifier whose size grows with a hit
 * count kept in persistent data. apply adds a stack at most once per 10 ticks and renews the
 * expiry. tick removes everything once that expiry passes, and cleanse does the same early unless
 * a hit marked the rend unpurgeable. A separate 100-tick wound flag lives alongside it and is
 * wiped by clear too.
 */
package dev.gardavio.tactics.combat;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.config.TacticsConfig;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/** Stackable health reduction. */
public final class VitalityRend {
    /**
     * Fixed id, so each hit replaces the single modifier instead of piling up new ones.
     */
    private static final UUID MODIFIER = UUID.fromString("e1de2f23-fd25-4481-b4c9-a7f0b426ed71");
    private static final String STACKS = "zltVitalityRendStacks";
    private static final String UNTIL = "zltVitalityRendUntil";

    private VitalityRend() {
    }

    public static void apply(LivingEntity attacker, LivingEntity victim) {
        // Does nothing when AdvancedDamage forbids the hit or when a ZombieLeaderEntity strikes a
        // player.
        if (!AdvancedDamage.canHarm(attacker, victim)
                || attacker instanceof ZombieLeaderEntity && victim instanceof Player)
            return;
        AttributeInstance attribute = victim.m_21051_(Attributes.f_22276_);
        if (attribute == null)
            return;
        long now = victim.m_9236_().m_46467_();
        CompoundTag data = victim.getPersistentData();
        // The 10-tick throttle applies only once stacks exist, so the first hit always lands.
        if (data.m_128441_(STACKS) && now < data.m_128454_("zltVitalityRendNextHit"))
            return;
        // The count is capped at 90, and RelicMath turns it, together with the configured per-hit
        // and maximum values, into the fraction removed.
        int stacks = Math.min(90,
                data.m_128451_(STACKS) + 1);
        double fraction = RelicMath.rendFraction(stacks,
                TacticsConfig.REND_PER_HIT.get(), TacticsConfig.REND_MAXIMUM.get());
        attribute.m_22120_(MODIFIER);
        // A fraction of 0.2 multiplies the cap by 0.8, so a cap of 40 becomes 32.
        attribute.m_22125_(new AttributeModifier(MODIFIER, "zlt_vitality_rend", -fraction,
                AttributeModifier.Operation.MULTIPLY_TOTAL));
        data.m_128405_(STACKS, stacks);
        // Once set, the flag persists until clear runs, even if later hits do not bypass defenses.
        if (AdvancedDamage.bypassesDefenses(victim))
            data.m_128379_("zltVitalityRendUnpurgeable", true);
        data.m_128356_(UNTIL, now + TacticsConfig.REND_DURATION.get());
        data.m_128356_("zltVitalityRendNextHit", now + 10L);
        // Pulls health down to the newly lowered cap.
        if (victim.m_21223_() > victim.m_21233_())
            CommanderDefense.setHealthFromDamage(victim, victim.m_21233_());
    }

    public static void wound(LivingEntity entity) {
        entity.getPersistentData().m_128356_("zltSoulWoundUntil", entity.m_9236_().m_46467_() + 100L);
    }

    public static boolean isWounded(LivingEntity entity) {
        return entity.m_9236_().m_46467_()
                < entity.getPersistentData().m_128454_("zltSoulWoundUntil");
    }

    public static void tick(LivingEntity entity) {
        // Expiry is checked only while f_46443_ is false and a rend has been recorded.
        if (entity.m_9236_().f_46443_
                || !entity.getPersistentData().m_128441_(UNTIL))
            return;
        if (entity.m_9236_().m_46467_() >= entity.getPersistentData().m_128454_(UNTIL))
            clear(entity);
    }

    public static void clear(LivingEntity entity) {
        AttributeInstance attribute = entity.m_21051_(Attributes.f_22276_);
        if (attribute != null)
            attribute.m_22120_(MODIFIER);
        CompoundTag data = entity.getPersistentData();
        data.m_128473_(STACKS);
        data.m_128473_(UNTIL);
        data.m_128473_("zltVitalityRendNextHit");
        data.m_128473_("zltSoulWoundUntil");
        data.m_128473_("zltVitalityRendUnpurgeable");
    }

    /**
     * Removes the rend unless it was marked unpurgeable; SupremeWard calls this on every protected
     * tick.
     */
    public static void cleanse(LivingEntity entity) {
        if (!entity.getPersistentData().m_128471_("zltVitalityRendUnpurgeable"))
            clear(entity);
    }
}
