/*
 * Decides how much damage, health writing, death, removal and effects a ZombieLeaderEntity
 * commander, and an entity for which CommanderHeart.equipped holds, will accept. reduce caps a hit
 * and scales it by reduction, which grows as the leader's m_21223_ falls. rejectDamage zeroes hits
 * that are non-finite or oversized. Health writes routed through setHealthFromDamage mark the
 * entity in the thread-local DAMAGE_WRITE, and filterDirectHealth and filterHealthData refuse
 * lowered values for protected entities when that mark is absent. blockKill, blockRemoval and
 * blockDeath report whether a removal or death should be refused, and
 * AdvancedDamage.bypassesDefenses switches most of these checks off.
 */
package dev.gardavio.tactics.combat;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.ai.SuperCommander;
import dev.gardavio.tactics.compat.ApollyonCompat;
import dev.gardavio.tactics.compat.ScourgeCompat;
import dev.gardavio.tactics.config.TacticsConfig;

import java.util.ArrayList;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.registries.ForgeRegistries;

public final class CommanderDefense {

    /**
     * Interpolates linearly from the base reduction at full m_21223_ to the maximum at zero, using
     * the super values when SuperCommander.isSuper holds. Example: base 0.2, maximum 0.6 and half
     * of m_21233_ remaining give deficit 0.5 and 0.2 + 0.4 * 0.5 = 0.4. Because ceiling never sits
     * below base, a maximum configured lower than base leaves the result at base.
     */
    public static float reduction(ZombieLeaderEntity leader) {
        boolean commander = SuperCommander.isSuper(leader);
        double base = commander ? TacticsConfig.SUPER_BASE_REDUCTION.get()
                : TacticsConfig.COMMANDER_BASE_REDUCTION.get();
        double maximum = commander ? TacticsConfig.SUPER_MAX_REDUCTION.get()
                : TacticsConfig.COMMANDER_MAX_REDUCTION.get();
        double ceiling = Math.max(base, maximum);
        // The divisor of at least 1 avoids dividing by zero or a tiny value, and the clamp on the
        // next line keeps values above m_21233_ or below zero from pushing deficit outside 0..1.
        double health = leader.m_21223_() / Math.max(1.0F, leader.m_21233_());
        double deficit = 1.0D - Mth.m_14008_(health, 0.0D, 1.0D);
        return (float) (base + (ceiling - base) * deficit);
    }

    /**
     * True when a hit should be dropped entirely: the amount is NaN or infinite, it exceeds
     * m_21233_ times the abnormal multiple, or it is at least m_21233_ on a super commander. Since
     * && binds tighter than ||, that last clause needs both super status and the size test. An
     * opened defense disables all of them.
     */
    public static boolean rejectDamage(LivingEntity target, float amount) {
        if (AdvancedDamage.opensCommanderDefense(target)) {
            return false;
        }
        if (!(target instanceof ZombieLeaderEntity)) {
            return false;
        }
        return !Float.isFinite(amount)
                || amount > target.m_21233_() * TacticsConfig.COMMANDER_ABNORMAL_MULTIPLE.get()
                || SuperCommander.isSuper(target)
                && amount >= target.m_21233_();
    }

    /**
     * Order matters: a bypass returns the raw amount, then rejected or non-positive hits become
     * zero, then the hit is capped to a fraction of m_21233_. Example: m_21233_ 200, cap fraction
     * 0.1 and amount 50 give cap 20; with reduction 0.4 while bracing this becomes 20 * 0.6 * 0.5
     * = 6.
     */
    public static float reduce(LivingEntity target, float amount) {
        if (!(target instanceof ZombieLeaderEntity)) {
            return amount;
        }
        ZombieLeaderEntity leader = (ZombieLeaderEntity) target;
        if (AdvancedDamage.bypassesDefenses(target)) {
            return amount;
        }
        if (rejectDamage(target, amount) || amount <= 0.0F) {
            return 0.0F;
        }
        float cap = Math.min(amount, target.m_21233_()
                * (SuperCommander.isSuper(leader)
                ? TacticsConfig.SUPER_HIT_CAP : TacticsConfig.COMMANDER_HIT_CAP).get().floatValue());
        if (AdvancedDamage.opensCommanderDefense(target)) {
            // An opened defense skips reduction and bracing; only the hit cap applies.
            return cap;
        }
        float bracing = SuperCommander.isBracing(leader) ? 0.5F : 1.0F;
        return cap * (1.0F - reduction(leader)) * bracing;
    }

    /**
     * Returns the value a health write should store, and returning the current m_21223_ cancels
     * the write. Entities not yet in a world pass through unless they are inside a damage write.
     * ApollyonCompat.heartWard then refuses any lower or non-finite value from outside a damage
     * write for every entity type. Only server-side leaders without a bypass are filtered further.
     */
    public static float filterDirectHealth(LivingEntity entity, float requested) {
        if (!entity.isAddedToWorld() && DAMAGE_WRITE.get() != entity) {
            return requested;
        }
        if (ApollyonCompat.heartWard(entity)
                && DAMAGE_WRITE.get() != entity
                && (!Float.isFinite(requested) || requested < entity.m_21223_())) {
            return entity.m_21223_();
        }
        if (!(entity instanceof ZombieLeaderEntity)) {
            return requested;
        }
        if (entity.m_9236_().f_46443_ || AdvancedDamage.bypassesDefenses(entity)) {
            return requested;
        }
        // Non-finite values are refused for leaders even during a damage write.
        if (!Float.isFinite(requested)) {
            return entity.m_21223_();
        }
        // Super commanders, or every commander when removal protection is configured, can be
        // lowered only through setHealthFromDamage.
        boolean protectedByTactics = SuperCommander.isSuper(entity)
                || TacticsConfig.COMMANDER_REMOVAL_PROTECTION.get();
        if (protectedByTactics && entity.isAddedToWorld()
                && DAMAGE_WRITE.get() != entity && requested < entity.m_21223_()) {
            return entity.m_21223_();
        }
        // A super commander is always protected above, so a lowered value reaches this point only
        // inside a damage write, where the loss is still rationed per burst window.
        if (SuperCommander.isSuper(entity)
                && entity.isAddedToWorld() && requested < entity.m_21223_()) {
            CompoundTag data = entity.getPersistentData();
            long tick = entity.m_9236_().m_46467_();
            long until = data.m_128441_("zltSuperBurstUntil")
                    ? data.m_128454_("zltSuperBurstUntil") : 0L;
            // A new 10-tick window starts when none is stored or the old one has ended, resetting
            // the spent total. Example: m_21233_ 400 and burst cap 0.25 give an allowance of 100;
            // two writes asking for 70 in one window lose 70, then 30.
            if (!data.m_128441_("zltSuperBurstUntil") || tick >= until) {
                data.m_128356_("zltSuperBurstUntil", tick + 10L);
                data.m_128350_("zltSuperBurstSpent", 0.0F);
            }
            float allowance = entity.m_21233_()
                    * TacticsConfig.SUPER_BURST_CAP.get().floatValue();
            float spent = data.m_128457_("zltSuperBurstSpent");
            float loss = entity.m_21223_() - requested;
            float permitted = Math.min(loss,
                    Math.max(0.0F, allowance - spent));
            data.m_128350_("zltSuperBurstSpent", spent + permitted);
            return entity.m_21223_() - permitted;
        }
        return requested;
    }

    /**
     * Sets the mark that lets the filters above accept the write, then tries each compat writer in
     * turn and falls back to m_21153_ when none reports handling it. The finally restores the
     * earlier mark, so a nested write for another entity does not clear the outer one, and it
     * empties the slot when nothing was set before.
     */
    public static void setHealthFromDamage(LivingEntity entity, float health) {
        LivingEntity previous = DAMAGE_WRITE.get();
        DAMAGE_WRITE.set(entity);
        try {
            if (ScourgeCompat.writeHeartHealth(entity, health)) {
                return;
            }
            if (ApollyonCompat.writeSupremeHealth(entity, health)) {
                return;
            }
            if (HeartOffense.writeHealth(entity, health)) {
                return;
            }
            entity.m_21153_(health);
        } finally {
            if (previous == null) {
                DAMAGE_WRITE.remove();
            } else {
                DAMAGE_WRITE.set(previous);
            }
        }
    }

    public static boolean isDamageWrite(LivingEntity entity) {
        return DAMAGE_WRITE.get() == entity;
    }

    /**
     * On the server, an entity with the heart equipped is protected while it is in a world unless
     * it is flagged zltTransientDespawn, and that flag also releases a leader. A living,
     * non-bypassed leader on the server is protected when it is super, when removal protection is
     * configured, or while ArmyRules.hasGuards holds.
     */
    public static boolean blockKill(Entity entity) {
        if (entity instanceof LivingEntity
                && !entity.m_9236_().f_46443_ && CommanderHeart.equipped((LivingEntity) entity)
                && entity.isAddedToWorld()
                && !entity.getPersistentData().m_128471_("zltTransientDespawn")) {
            return true;
        }
        if (!(entity instanceof ZombieLeaderEntity)) {
            return false;
        }
        if (entity.getPersistentData().m_128471_("zltTransientDespawn")) {
            return false;
        }
        ZombieLeaderEntity leader = (ZombieLeaderEntity) entity;
        if (AdvancedDamage.bypassesDefenses(leader)) {
            return false;
        }
        if (entity.m_9236_().f_46443_ || !leader.m_6084_()) {
            return false;
        }
        return SuperCommander.isSuper(leader)
                || TacticsConfig.COMMANDER_REMOVAL_PROTECTION.get()
                || ArmyRules.hasGuards(leader);
    }

    /**
     * Only DISCARDED and KILLED removals can be refused; any other reason, such as unloading, goes
     * ahead.
     */
    public static boolean blockRemoval(Entity entity, Entity.RemovalReason reason) {
        return (reason == Entity.RemovalReason.DISCARDED
                || reason == Entity.RemovalReason.KILLED) && blockKill(entity);
    }

    /**
     * CommanderHeart.preventDeath runs first and restores the holder's health itself, so a true
     * result there has side effects. For a leader, guards block death unless the defense is
     * opened; otherwise death is refused while m_21223_ stays above zero for a super or protected
     * commander.
     */
    public static boolean blockDeath(LivingEntity entity) {
        if (CommanderHeart.preventDeath(entity)) {
            return true;
        }
        if (!(entity instanceof ZombieLeaderEntity) || entity.m_9236_().f_46443_
                || AdvancedDamage.bypassesDefenses(entity)) {
            return false;
        }
        if (ArmyRules.hasGuards((ZombieLeaderEntity) entity)
                && !AdvancedDamage.opensCommanderDefense(entity)) {
            // Guards keep the commander alive unless its defense has been opened.
            return true;
        }
        return entity.m_21223_() > 0.0F
                && (SuperCommander.isSuper(entity)
                || TacticsConfig.COMMANDER_REMOVAL_PROTECTION.get());
    }

    /**
     * Super commanders refuse every effect whose m_19486_ is false. Heart holders refuse HARMFUL
     * effects and NEUTRAL effects outside the minecraft namespace, while a neutral effect with no
     * registry key is accepted.
     */
    public static boolean rejectsEffect(LivingEntity entity, MobEffectInstance instance) {
        if (SuperCommander.isSuper(entity)) {
            return !instance.m_19544_().m_19486_();
        }
        if (!CommanderHeart.equipped(entity)) {
            return false;
        }
        MobEffect effect = instance.m_19544_();
        ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        return effect.m_19483_() == MobEffectCategory.HARMFUL
                || effect.m_19483_() == MobEffectCategory.NEUTRAL
                && id != null && !id.m_135827_().equals("minecraft");
    }

    /**
     * Only values for the accessor whose id equals HealthAccessor.ID are changed. Entities under a
     * reflection ward or heart authority are handed to HeartOffense before any other check, even
     * if they are neither super nor heart holders.
     */
    public static Object filterHealthData(Entity entity,
            EntityDataAccessor<?> accessor, Object value) {
        if (entity instanceof LivingEntity reflecting
                && reflecting.isAddedToWorld()
                && value instanceof Float requested
                && accessor.m_135015_() == HealthAccessor.ID
                && (HeartOffense.reflectionWard(reflecting)
                || AdvancedDamage.heartAuthority(reflecting))) {
            return HeartOffense.filterReflectedHealth(reflecting, requested);
        }
        if (!(entity instanceof LivingEntity)) {
            return value;
        }
        LivingEntity living = (LivingEntity) entity;
        if (living.m_9236_().f_46443_ || !living.isAddedToWorld()
                || (!SuperCommander.isSuper(living)
                && !CommanderHeart.equipped(living))
                || AdvancedDamage.bypassesDefenses(living)
                || DAMAGE_WRITE.get() == living) {
            return value;
        }
        if (!(value instanceof Float) || accessor.m_135015_() != HealthAccessor.ID) {
            return value;
        }
        float health = ((Float) value).floatValue();
        // Outside a damage write, synced health may not drop or become non-finite.
        return !Float.isFinite(health) || health < living.m_21223_()
                ? living.m_21223_() : value;
    }

    // Resolved lazily on first use; fails loudly if the health field cannot be read.
    private static final class HealthAccessor {
        static final int ID = id();

        /**
         * Reads the static accessor in LivingEntity field f_20961_ and keeps its numeric id, which
         * filterHealthData compares against each accessor id.
         */
        private static int id() {
            try {
                return ((EntityDataAccessor<Float>) ObfuscationReflectionHelper
                        .findField(LivingEntity.class, "f_20961_").get(null)).m_135015_();
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException("Health data accessor changed", exception);
            }
        }
    }

    public static void cleanse(LivingEntity entity) {
        if (!SuperCommander.isSuper(entity)) {
            return;
        }
        // Iterates over a copy because ArmyEffects.remove may change the live effect collection
        // during the loop. As in rejectsEffect, only effects whose m_19486_ is false are removed.
        for (MobEffectInstance instance : new ArrayList<>(entity.m_21220_())) {
            if (!instance.m_19544_().m_19486_()) {
                ArmyEffects.remove(entity, instance.m_19544_());
            }
        }
        entity.getPersistentData().m_128473_("zltCurseUntil");
    }

    /**
     * Entity whose health setHealthFromDamage is writing on this thread, or null outside such a
     * write. filterDirectHealth, filterHealthData and isDamageWrite read it.
     */
    private static final ThreadLocal<LivingEntity> DAMAGE_WRITE = new ThreadLocal<>();

    private CommanderDefense() {
    }
}
