/*
 * Keeps a Heart-equipped player from taking damage that comes back from their own strikes. guarded
 * wraps an attack: it marks the player in the thread-local ATTACKER, records the victim's UUID in
 * COUNTERS with a short expiry, and afterwards puts back any lost health or absorption. The
 * attack, hurt, death and heal handlers check that state through rejectsReflection and
 * AdvancedDamage.heartAuthority, and filterReflectedHealth and writeHealth let other callers use
 * the same rules when setting health. arrowImpact replaces the player's arrow hits with
 * AdvancedDamage.supremeStrike. Both maps are cleared when the server stops.
 */
package dev.gardavio.tactics.combat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/** Shields Heart wearers from damage reflected back by their own strikes. */
@Mod.EventBusSubscriber(modid = "zombie_legion_tactics")
public final class HeartOffense {
    /**
     * Holds the player whose guarded action is running on this thread, or nothing. Nested guarded
     * calls save the outer value and put it back.
     */
    private static final ThreadLocal<Player> ATTACKER = new ThreadLocal<>();
    /**
     * Maps each player to victim UUIDs and the time until which damage from that victim counts as
     * reflected. guarded keeps each inner map small, and weak keys let a Player with no other
     * references drop out.
     */
    private static final Map<Player, Map<UUID, Long>> COUNTERS = new WeakHashMap<>();

    /**
     * The accessor is resolved when HealthData is first used as a nested class, so the reflective
     * lookup runs only once health actually has to be written.
     */
    private static final class HealthData {
        static final EntityDataAccessor<Float> ACCESSOR = accessor();

        @SuppressWarnings("unchecked")
        private static EntityDataAccessor<Float> accessor() {
            try {
                // The field is static, so get(null) reads it. An access failure becomes
                // IllegalStateException; because this happens during static initialization,
                // HealthData then cannot be used at all.
                return (EntityDataAccessor<Float>) ObfuscationReflectionHelper.findField(
                        LivingEntity.class, "f_20961_").get(null);
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException("Vanilla health accessor changed", exception);
            }
        }
    }

    /** Runs the action with the player marked as attacker, then restores any health or absorption it lost. */
    public static <T> T guarded(LivingEntity attacker, LivingEntity victim, Supplier<T> action) {
        // If the attacker is not a player, the level's f_46443_ flag is set, or no Heart is
        // equipped, the action runs with no bookkeeping.
        if (!(attacker instanceof Player player) || player.m_9236_().f_46443_ || !CommanderHeart.equipped(player)) {
            return action.get();
        }
        long now = player.m_20194_().m_129783_().m_46467_();
        Map<UUID, Long> counters = COUNTERS.computeIfAbsent(player, ignored -> new HashMap<>());
        // Expired entries are dropped first. If 64 or more are still live, the whole map is
        // cleared instead of evicting one entry. Example: a victim recorded at now=100 gets
        // until=102 and is removed once now reaches 102.
        counters.values().removeIf(until -> until <= now);
        if (counters.size() >= 64) counters.clear();
        counters.put(victim.m_20148_(), now + 2L);
        // The outer attacker is saved so the finally block can restore it rather than clear it.
        Player previous = ATTACKER.get();
        // These snapshots are taken before ATTACKER is set and the action runs, and they are what
        // the finally block compares against.
        float health = player.m_21223_();
        float absorption = player.m_6103_();
        ATTACKER.set(player);
        try {
            return action.get();
        } finally {
            try {
                // Restoring happens only if the Heart is still equipped and m_213877_ is false.
                // Health is capped at the current m_21233_ value. Example: health was 20, drops to
                // 10, and the maximum is now 16, so 16 is written.
                if (CommanderHeart.equipped(player) && !player.m_213877_()) {
                    if (player.m_21223_() < health) {
                        player.m_20088_().m_135381_(HealthData.ACCESSOR,
                                Math.min(player.m_21233_(), health));
                    }
                    // Absorption is only raised back to the snapshot and never lowered.
                    if (player.m_6103_() < absorption) {
                        player.m_7911_(absorption);
                    }
                }
            } finally {
                // The inner finally restores ATTACKER even if the restore step throws.
                if (previous == null) ATTACKER.remove(); else ATTACKER.set(previous);
            }
        }
    }

    /** True while the entity is the attacker of a guarded strike on the server. */
    public static boolean reflectionWard(LivingEntity entity) {
        // True only on the thread running guarded for this exact entity.
        return !entity.m_9236_().f_46443_ && ATTACKER.get() == entity && CommanderHeart.equipped(entity);
    }

    /**
     * Under Heart authority health may not rise; while warded it may not fall.
     * Non-finite requests keep the current health in either case.
     */
    public static float filterReflectedHealth(LivingEntity entity, float requested) {
        if (entity.m_9236_().f_46443_ || !entity.isAddedToWorld()) return requested;
        // With heart authority, a rise is refused. Under the ward, a fall is refused. If both
        // apply, health is pinned. Example: health 10 and a request of 14 under authority gives
        // 10; a NaN request also gives 10.
        if (AdvancedDamage.heartAuthority(entity) && (!Float.isFinite(requested) || requested > entity.m_21223_())) {
            return entity.m_21223_();
        }
        if (reflectionWard(entity) && (!Float.isFinite(requested) || requested < entity.m_21223_())) {
            return entity.m_21223_();
        }
        return requested;
    }

    /** Writes clamped health directly while the victim is under Heart authority. */
    public static boolean writeHealth(LivingEntity victim, float requested) {
        // Returns false and leaves health untouched when the entity lacks authority, is not in the
        // world, m_213877_ is true, or the request is not finite.
        if (!AdvancedDamage.heartAuthority(victim) || !victim.isAddedToWorld() || victim.m_213877_()
                || !Float.isFinite(requested)) {
            return false;
        }
        // Clamps to the range 0 to m_21233_. Example: with a maximum of 20, a request of 25 writes
        // 20 and a request of -3 writes 0.
        victim.m_20088_().m_135381_(HealthData.ACCESSOR,
                Math.max(0.0F, Math.min(victim.m_21233_(), requested)));
        return true;
    }

    /** True when damage to a Heart wearer comes back from a strike they just made or while warded. */
    public static boolean rejectsReflection(LivingEntity victim, DamageSource source) {
        if (!(victim instanceof Player player) || player.m_9236_().f_46443_ || !CommanderHeart.equipped(player)) {
            return false;
        }
        // During a guarded action every source is rejected. A source of type DamageTypes.f_268440_
        // is always rejected for an equipped player.
        if (reflectionWard(victim) || source.m_276093_(DamageTypes.f_268440_)) return true;
        Map<UUID, Long> counters = COUNTERS.get(player);
        if (counters == null) return false;
        long now = player.m_20194_().m_129783_().m_46467_();
        // Pruning before the lookup makes an entry stop matching once its expiry time is reached.
        counters.values().removeIf(until -> until <= now);
        // Both entities the source reports are checked, so either one being a recent victim is
        // enough.
        return recent(counters, source.m_7639_()) || recent(counters, source.m_7640_());
    }

    private static boolean recent(Map<UUID, Long> counters, Entity source) {
        return source != null && counters.containsKey(source.m_20148_());
    }

    /**
     * Runs in the lowest priority band and also sees events that were already cancelled, so the
     * rejection is applied after earlier listeners.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void reflectedAttack(LivingAttackEvent event) {
        if (rejectsReflection(event.getEntity(), event.getSource())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void reflectedHurt(LivingHurtEvent event) {
        if (rejectsReflection(event.getEntity(), event.getSource())) {
            // The amount is zeroed as well as cancelled, so listeners that receive cancelled
            // events read no damage.
            event.setAmount(0.0F);
            event.setCanceled(true);
        }
    }

    /** Undoes cancellation of deaths under Heart authority. */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void authorizedDeath(LivingDeathEvent event) {
        if (!event.getEntity().m_9236_().f_46443_ && AdvancedDamage.heartAuthority(event.getEntity())) {
            // This can undo a cancellation made by an earlier listener, which works only because
            // receiveCanceled is set.
            event.setCanceled(false);
        }
    }

    /** Blocks all healing under Heart authority. */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void defensiveHealing(LivingHealEvent event) {
        if (!event.getEntity().m_9236_().f_46443_ && AdvancedDamage.heartAuthority(event.getEntity())) {
            // Every heal is cancelled, whatever its amount, so health under authority can only
            // stay the same or fall.
            event.setCanceled(true);
        }
    }

    /** Replaces a Heart wearer's arrow hit on a living target with a supreme strike. */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void arrowImpact(ProjectileImpactEvent event) {
        // Nothing happens for non-arrows, when the flag is set, when the owner is not a
        // Heart-equipped player, when the arrow carries a non-empty zltHeartProjectile string, or
        // when the hit is not an entity.
        if (!(event.getProjectile() instanceof AbstractArrow arrow) || arrow.m_9236_().f_46443_
                || !(arrow.m_19749_() instanceof Player player) || !CommanderHeart.equipped(player)
                || !arrow.getPersistentData().m_128461_("zltHeartProjectile").isEmpty()
                || !(event.getRayTraceResult() instanceof EntityHitResult hit)) {
            return;
        }
        Entity entity = hit.m_82443_();
        // A part of a multipart entity is resolved to its parent before the living-target check.
        if (entity instanceof PartEntity<?> part) {
            entity = part.getParent();
        }
        if (!(entity instanceof LivingEntity target) || !AdvancedDamage.canHarm(player, target)) return;
        // The product of the two values is rounded up, with a minimum of 1. Example: 2.3 becomes
        // 3, and 0.2 becomes 1.
        float damage = (float) Math.max(1.0, Math.ceil(arrow.m_20184_().m_82553_() * arrow.m_36789_()));
        // The provoker UUID is stored on the target before the strike runs.
        target.getPersistentData().m_128362_("zltHeartProvoker", player.m_20148_());
        AdvancedDamage.supremeStrike(player, target, damage * SupremeRelics.attackMultiplier(player),
                damage * SupremeRelics.extraFraction(player), false);
        // Cancelling the impact and calling m_146870_ on the arrow stops the normal hit from also
        // applying.
        event.setCanceled(true);
        arrow.m_146870_();
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // ATTACKER.remove only affects the thread handling this event.
        COUNTERS.clear();
        ATTACKER.remove();
    }

    private HeartOffense() {}
}
