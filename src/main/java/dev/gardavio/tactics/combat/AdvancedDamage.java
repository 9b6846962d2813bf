/*
 * Delivers mod strikes that land up to three damage hits on a victim and then top up any
 * shortfall, so the victim loses at least a computed target amount. Two thread-local values carry
 * state through the nested damage calls: ACTIVE marks that a mod hit is running, and AUTHORITY
 * records which attacker may open which victim's defenses. strike and supremeStrike check canHarm,
 * then run strikeAuthorized inside HeartOffense.guarded. strikeAuthorized sets both values, calls
 * apply once per source and restores both in a finally block, so a nested strike hands its
 * caller's state back unchanged. AdvancedProtection reads bypassesDefenses and
 * opensCommanderDefense while these values are set.
 */
package dev.gardavio.tactics.combat;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.enchantment.LegionEnchantments;

import java.util.ArrayList;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public final class AdvancedDamage {
    public static final ResourceKey<DamageType> STRIKE = key("advanced_strike");
    public static final ResourceKey<DamageType> TRUE_DAMAGE = key("true_damage");
    /**
     * Per-thread flag returned by isActive; strikeAuthorized and pierceHostile save the prior
     * value and restore it afterwards, so nested calls are allowed.
     */
    private static final ThreadLocal<Boolean> ACTIVE = ThreadLocal.withInitial(() -> false);
    /**
     * bypassCaps is true only for supreme or Commander Heart strikes; an Authority created because
     * LegionEnchantments.breachesCommander passed has bypassCaps false, so it opens commander
     * defense without bypassing other defenses.
     */
    private record Authority(LivingEntity attacker, LivingEntity victim, boolean bypassCaps) { }
    /**
     * Null whenever no strike on this thread has granted authority.
     */
    private static final ThreadLocal<Authority> AUTHORITY = new ThreadLocal<>();
    /**
     * Damage-type keys live in the zombie_legion_tactics namespace.
     */
    private static ResourceKey<DamageType> key(String id) { return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("zombie_legion_tactics", id)); }
    /**
     * Resolves the key against the registry reached from the attacker and names the attacker as
     * the cause.
     */
    public static DamageSource source(LivingEntity attacker, ResourceKey<DamageType> key) { return new DamageSource(attacker.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(key), attacker); }
    /**
     * Built from the attacker's own source factory; strikeAuthorized uses it for a second
     * true-damage hit.
     */
    public static DamageSource voidSource(LivingEntity attacker) { return new DamageSource(attacker.m_269291_().m_269341_().m_269150_(), attacker); }
    public static boolean isActive() { return ACTIVE.get(); }
    /**
     * Needs a bypassCaps authority and an opensCommanderDefense pass, so a Commander Heart wearer,
     * or a player struck by an army attacker, is never bypassed.
     */
    public static boolean bypassesDefenses(LivingEntity victim) {
        Authority authority = AUTHORITY.get();
        return authority != null && authority.bypassCaps && opensCommanderDefense(victim);
    }
    public static boolean opensCommanderDefense(LivingEntity victim) {
        // A victim wearing a Commander Heart is never opened.
        if (CommanderHeart.equipped(victim)) return false;
        Authority authority = AUTHORITY.get();
        // Only the authorized victim is opened, and army attackers never open players.
        return authority != null && authority.victim == victim
                && (!ArmyRules.isArmy(authority.attacker) || !(victim instanceof Player));
    }
    /** True when a defense-bypassing attack comes from an attacker wearing a Commander Heart. */
    public static boolean heartAuthority(LivingEntity victim) {
        Authority authority = AUTHORITY.get();
        // The null check guards the attacker dereference; bypassesDefenses rejects a null
        // authority too.
        return authority != null && bypassesDefenses(victim) && CommanderHeart.equipped(authority.attacker);
    }
    /**
     * Refuses null or identical entities, dead or removed ones, entities in different levels,
     * calls whose attacker's level has f_46443_ set, protected targets and allies.
     */
    public static boolean canHarm(LivingEntity attacker, LivingEntity victim) {
        if (attacker == null || victim == null || attacker.m_9236_().f_46443_
                || victim.m_9236_() != attacker.m_9236_() || attacker == victim
                || !attacker.m_6084_()
                || attacker.m_213877_() || !victim.m_6084_() || victim.m_213877_()) return false;
        if (ArmyRules.protectedTarget(attacker, victim)) return false;
        if (attacker.m_7307_(victim)) return false;
        // Player victims with m_7500_ or m_5833_ are refused; player against player also needs
        // m_7099_ and, for a server player, the server's m_129799_.
        if (victim instanceof Player target) {
            if (target.m_7500_() || target.m_5833_()) return false;
            if (attacker instanceof Player player) {
                return player.m_7099_(target) && (!(player instanceof ServerPlayer server) || server.f_8924_.m_129799_());
            }
        }
        // Non-player victims, and players hit by non-players, pass once the checks above hold.
        return true;
    }
    public static boolean strike(LivingEntity attacker, LivingEntity victim, float advanced, float trueDamage) { return strike(attacker, victim, advanced, trueDamage, false, false); }
    public static boolean supremeStrike(LivingEntity attacker, LivingEntity victim, float advanced, float trueDamage, boolean seal) { return strike(attacker, victim, advanced, trueDamage, true, seal); }
    private static boolean strike(LivingEntity attacker, LivingEntity victim, float advanced, float trueDamage, boolean supreme, boolean seal) {
        if (!canHarm(attacker, victim)) return false;
        // Passed on as strikeAuthorized's supreme argument, so a heart wearer's ordinary strike
        // also wounds, can seal and strips beneficial effects.
        boolean authorized = supreme || CommanderHeart.equipped(attacker);
        return HeartOffense.guarded(attacker, victim, () -> strikeAuthorized(attacker, victim, advanced, trueDamage, authorized, seal));
    }
    private static boolean strikeAuthorized(LivingEntity attacker, LivingEntity victim, float advanced, float trueDamage, boolean supreme, boolean seal) {
        // Both values are saved so the finally block restores the caller's state exactly, removing
        // AUTHORITY again if it was unset.
        boolean previous = ACTIVE.get();
        Authority previousAuthority = AUTHORITY.get();
        ACTIVE.set(true);
        // Without supremacy or a breach, any outer authority is cleared for this strike so it
        // cannot carry over to another victim.
        if (supreme || LegionEnchantments.breachesCommander(attacker, victim)) AUTHORITY.set(new Authority(attacker, victim, supreme));
        else AUTHORITY.remove();
        try {
            if (bypassesDefenses(victim)) {
                // Strip absorption and active item use (shields) before a defense-bypassing hit.
                victim.m_7911_(0.0F); victim.m_5810_();
                if (victim instanceof Player player) player.m_36384_(true);
            }
            // Health before the hit, used to credit the relic with the actual loss.
            float beforeHealth = victim.m_21223_();
            // The STRIKE hit passes advanced both as the amount dealt and as the floor for the
            // top-up.
            boolean landed = apply(attacker, victim, source(attacker, STRIKE), advanced, advanced);
            // Each later hit runs only while the victim lives, so trueDamage is dealt up to twice;
            // landed is true if any hit lowered health plus absorption.
            if (victim.m_6084_()) landed |= apply(attacker, victim, source(attacker, TRUE_DAMAGE), trueDamage, trueDamage);
            if (victim.m_6084_()) landed |= apply(attacker, victim, voidSource(attacker), trueDamage, trueDamage);
            if (landed && victim.m_6084_()) {
                LegionEnchantments.applySuppression(attacker, victim);
                if (supreme && !(ArmyRules.isArmy(attacker) && victim instanceof Player)) {
                    VitalityRend.wound(victim); if (seal) VitalityRend.apply(attacker, victim);
                    // Supreme hits strip every beneficial effect.
                    for (MobEffectInstance effect : new ArrayList<>(victim.m_21220_()))
                        if (effect.m_19544_().m_19486_()) ArmyEffects.remove(victim, effect.m_19544_());
                }
            }
            // Credits the health lost during this strike, clamped at zero: 20 before and 12 after
            // reports 8, and healing during the strike reports 0.
            if (landed) SupremeRelics.weaponHit(attacker, victim, Math.max(0.0F, beforeHealth - victim.m_21223_()));
            return landed;
        } finally { ACTIVE.set(previous); if (previousAuthority == null) AUTHORITY.remove(); else AUTHORITY.set(previousAuthority); }
    }
    /**
     * Lands a single STRIKE hit, but only when ArmyRules.hostileMob accepts the pair; it sets
     * ACTIVE but leaves AUTHORITY untouched. The top-up floor is amount passed through
     * CombatRules.m_19272_ with two values read from the victim.
     */
    public static boolean pierceHostile(LivingEntity attacker, LivingEntity victim, DamageSource original, float amount) {
        if (!ArmyRules.hostileMob(attacker, victim)) return false;
        boolean previous = ACTIVE.get(); ACTIVE.set(true);
        try {
            float effective = CombatRules.m_19272_(amount, victim.m_21230_(), (float) victim.m_21133_(Attributes.f_22285_));
            return apply(attacker, victim, source(attacker, STRIKE), amount, effective);
        } finally { ACTIVE.set(previous); }
    }
    /**
     * Deals vanilla through m_6469_, measures the drop in health plus absorption, then tops up
     * toward a target built from armorFloor. Example: target 10, actual 4, absorption 3 means 3
     * comes off absorption and 3 off health. Returns true on a kill or a drop above 0.00001.
     */
    private static boolean apply(LivingEntity attacker, LivingEntity victim, DamageSource source, float vanilla, float armorFloor) {
        // Zero, negative, NaN or infinite amounts deal nothing and return false.
        if (vanilla <= 0.0F || !Float.isFinite(vanilla) || ArmyRules.blockDamage(victim, source)) return false;
        // Army attackers hitting players use a plain mob-attack source.
        boolean armyVsPlayer = ArmyRules.isArmy(attacker) && victim instanceof Player;
        if (armyVsPlayer) source = attacker.m_269291_().m_269333_(attacker);
        float before = victim.m_21223_() + victim.m_6103_();
        // Ignore the invulnerability cooldown for this hit, but never shorten it.
        int old = victim.f_19802_; victim.f_19802_ = 0;
        try { victim.m_6469_(source, vanilla); }
        finally { victim.f_19802_ = Math.max(old, victim.f_19802_); }
        // A kill counts as landed without any top-up.
        if (!victim.m_6084_()) return true;
        float actual = Math.max(0.0F, before - victim.m_21223_() - victim.m_6103_());
        // Army-versus-player hits, and ZombieLeaderEntity victims without a bypass, keep only what
        // m_6469_ dealt.
        if (armyVsPlayer || (victim instanceof ZombieLeaderEntity && !bypassesDefenses(victim))) return actual > 0.00001F;
        // The target is armorFloor scaled by CommanderDamage, then reduced by SupremeRelics and
        // then AdvancedProtection.
        float target = AdvancedProtection.reduce(victim, SupremeRelics.reduce(
                victim, source, CommanderDamage.scale(attacker, victim, armorFloor)));
        float needed = Math.max(0.0F, target - actual);
        // blockDamage is checked again after the first hit, so a block that took effect during it
        // also stops the top-up.
        if (needed > 0.00001F && !ArmyRules.blockDamage(victim, source)) {
            // Take the shortfall from absorption first.
            float absorbed = Math.min(victim.m_6103_(), needed);
            victim.m_7911_(victim.m_6103_() - absorbed); needed -= absorbed;
            if (needed > 0.0F) {
                // Deal the remaining shortfall directly to health.
                victim.m_6703_(attacker);
                if (attacker instanceof Player player) victim.m_6598_(player);
                victim.m_21231_().m_289194_(source, needed);
                // Health is written through CommanderDefense.setHealthFromDamage and clamped at
                // zero.
                CommanderDefense.setHealthFromDamage(victim, Math.max(0.0F, victim.m_21223_() - needed));
                // Hurt timers and animation event, as a normal hit would set them.
                victim.f_20917_ = 10; victim.f_20916_ = 10; victim.m_9236_().m_7605_(victim, (byte) 2);
                // Because this write bypassed m_6469_, m_6667_ is called here with the same source
                // once health reaches zero.
                if (victim.m_21223_() <= 0.0F) victim.m_6667_(source);
            }
        }
        // Compares with the total taken before m_6469_, so the normal hit and the top-up both
        // count.
        return victim.m_21223_() + victim.m_6103_() < before - 0.00001F;
    }
    private AdvancedDamage() { }
}
