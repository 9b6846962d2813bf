/*
 * Reduces incoming damage on warded entities and caps how much health one of them can lose within
 * a configured time window. reduce scales an amount by the smallest of three ward factors, unless
 * the active AdvancedDamage authority bypasses or opens the entity. filterHealth receives a
 * requested new health value, reduces drops that are not damage writes, and clamps the loss
 * against a per-entity budget kept in BUDGETS. tick strips harmful effects from debuff-immune
 * entities every tenth tick.
 */
package dev.gardavio.tactics.combat;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.compat.SuperMutantRewards;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.enchantment.LegionEnchantments;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public final class AdvancedProtection {
    /**
     * Weak keys let a budget vanish once its entity is no longer referenced; the map is not
     * synchronized.
     */
    private static final Map<LivingEntity, Budget> BUDGETS = new WeakHashMap<>();

    private static final class Budget {
        /**
         * Value of m_46467_ when the current window began.
         */
        long start;
        /**
         * Health already accepted as lost within this window.
         */
        float spent;

        Budget(long start) { this.start = start; }
    }

    public static int level(LivingEntity entity) { return total(entity, LegionEnchantments.ADVANCED_PROTECTION.get()); }

    public static int supremeLevel(LivingEntity entity) {
        return total(entity, LegionEnchantments.SUPREME_PROTECTION.get());
    }

    private static int total(LivingEntity entity, Enchantment enchantment) {
        int result = 0;
        // Each piece counts its level clamped to 0 to 10, so four pieces total at most 40.
        for (ItemStack armor : entity.m_6168_()) result += Math.min(10, Math.max(0, EnchantmentHelper.m_44843_(enchantment, armor)));
        return result;
    }

    public static boolean equipped(LivingEntity entity) {
        return level(entity) > 0 || supremeLevel(entity) > 0 || SupremeRelics.playerWardPieces(entity) > 0
                || SuperMutantRewards.armorPieces(entity, false) > 0;
    }

    /** Either protection enchantment or a relic helm grants immunity to harmful effects. */
    public static boolean immuneToDebuffs(LivingEntity entity) {
        return level(entity) > 0 || supremeLevel(entity) > 0 || SupremeRelics.hasHelm(entity);
    }

    public static float reduce(LivingEntity entity, float amount) {
        // Zero, negative, NaN and infinite amounts become 0.
        if (amount <= 0.0F || !Float.isFinite(amount)) return 0.0F;
        if (AdvancedDamage.bypassesDefenses(entity)
                || entity instanceof ZombieLeaderEntity && AdvancedDamage.opensCommanderDefense(entity)) {
            return amount;
        }
        // The smallest factor wins: factors 0.8, 0.5 and 1.0 turn 10 into 5.
        return amount
                * Math.min(SuperMutantRewards.wardFactor(entity),
                Math.min(RelicMath.protectionFactor(level(entity), supremeLevel(entity)), SupremeRelics.playerWardFactor(entity)));
    }

    /**
     * Filters a requested health value for a warded entity, limiting the health
     * lost within one burst window to a configured fraction of max health.
     */
    public static float filterHealth(LivingEntity entity, float requested) {
        // Entities not yet in a world pass through unless this is a damage write.
        if (!entity.isAddedToWorld() && !CommanderDefense.isDamageWrite(entity)) return requested;
        if (entity.m_9236_().f_46443_ || !entity.m_6084_() || !equipped(entity)
                || AdvancedDamage.bypassesDefenses(entity)) return requested;
        float before = entity.m_21223_();
        // A non-finite request leaves health unchanged.
        if (!Float.isFinite(requested)) return before;
        // Increases in health are never limited.
        if (requested >= before) return requested;
        if (SupremeWard.revivalWard(entity)) return before;
        float loss = before - requested;
        // Damage writes are already reduced; other health drops are reduced here.
        if (!CommanderDefense.isDamageWrite(entity)) loss = reduce(entity, loss);
        long now = entity.m_9236_().m_46467_();
        Budget budget = BUDGETS.computeIfAbsent(entity, ignored -> new Budget(now));
        // The window restarts when it has run out or when time went backwards.
        if (now < budget.start || now - budget.start >= TacticsConfig.PROTECTION_BURST_WINDOW.get()) {
            budget.start = now; budget.spent = 0.0F;
        }
        float fraction = (supremeLevel(entity) > 0
                ? TacticsConfig.SUPREME_PROTECTION_BURST_FRACTION.get()
                : TacticsConfig.PROTECTION_BURST_FRACTION.get()).floatValue();
        // Relic-only wearers use the relic budget alone; enchanted wearers get the smaller of the
        // config fraction and the relic budget.
        if (level(entity) == 0 && supremeLevel(entity) == 0) fraction = SupremeRelics.playerWardBudget(entity);
        else fraction = Math.min(fraction, SupremeRelics.playerWardBudget(entity));
        float accepted = RelicMath.budgetedLoss(loss, entity.m_21233_(), fraction, budget.spent);
        // Fixed caps per window follow: 2 health with a Commander Heart, 20 with four relic ward
        // pieces; with 1.5 spent, a heart allows only 0.5 more.
        if (CommanderHeart.equipped(entity)) accepted = Math.min(accepted, Math.max(0.0F, 2.0F - budget.spent));
        if (SupremeRelics.playerWardPieces(entity) == 4) accepted = Math.min(accepted, Math.max(0.0F, 20.0F - budget.spent));
        budget.spent += accepted;
        // Returns the health to write, never below zero.
        return Math.max(0.0F, before - accepted);
    }

    /**
     * Every 10 ticks removes harmful effects from debuff-immune entities; supreme
     * protection also extinguishes them and cleanses Vitality Rend.
     */
    public static void tick(LivingEntity entity) {
        if (entity.m_9236_().f_46443_) return;
        if (!immuneToDebuffs(entity)) return;
        // The silence is cleared on every tick; effects are only scanned when f_19797_ is a
        // multiple of 10.
        SuppressionSilence.clear(entity);
        if (entity.f_19797_ % 10 != 0) return;
        // Iterates a copy because ArmyEffects.remove changes the effect collection.
        for (MobEffectInstance effect : new ArrayList<>(entity.m_21220_())) {
            if (effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) ArmyEffects.remove(entity, effect.m_19544_());
        }
        if (supremeLevel(entity) > 0) { entity.m_20095_(); VitalityRend.cleanse(entity); }
    }

    private AdvancedProtection() { }
}
