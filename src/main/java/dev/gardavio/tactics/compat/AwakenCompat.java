/*
 * Recognizes servants from the Goety Awaken mod and lets a companion ZombieLeaderEntity buff those
 * sharing its owner. owner reads a reflectively found getOwnerId, cached per class in OWNERS, and
 * isServant and rally build on it. Each method does nothing, or returns null or false, when
 * goetyawaken is not loaded.
 */
package dev.gardavio.tactics.compat;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.ai.LoyalCommander;
import dev.gardavio.tactics.combat.ArmyEffects;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.fml.ModList;

public final class AwakenCompat {
    /**
     * A class without getOwnerId is cached as empty so it is not searched again.
     */
    private static final ClassValue<Optional<Method>> OWNERS = new ClassValue<>() {
        @Override
        protected Optional<Method> computeValue(Class<?> type) {
            try {
                return Optional.of(type.getMethod("getOwnerId"));
            } catch (NoSuchMethodException ignored) {
                return Optional.empty();
            }
        }
    };

    public static UUID owner(Entity entity) {
        if (entity == null || !ModList.get().isLoaded("goetyawaken")) {
            return null;
        }
        try {
            Optional<Method> method = OWNERS.get(entity.getClass());
            // A null or non-UUID result counts as no owner.
            return method.isPresent() && method.get().invoke(entity) instanceof UUID id ? id : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    public static boolean isServant(Entity entity) {
        if (entity == null || !ModList.get().isLoaded("goetyawaken")) {
            return false;
        }
        String type = entity.getClass().getName();
        // Either an entity class under the Awaken ally package or any entity reporting an owner
        // counts as a servant.
        return type.startsWith("com.k1sak1.goetyawaken.common.entities.ally.")
                || owner(entity) != null;
    }

    /** Every 40 ticks, buffs visible nearby Awaken servants that share the commander's owner. */
    public static void rally(ZombieLeaderEntity commander) {
        // Runs only on ticks where f_19797_ is a multiple of 40.
        if (!LoyalCommander.isCompanion(commander)
                || !(commander.m_9236_() instanceof ServerLevel level)
                || !ModList.get().isLoaded("goetyawaken") || commander.f_19797_ % 40 != 0) {
            return;
        }
        UUID owner = LoyalCommander.owner(commander);
        for (Mob servant : level.m_6443_(Mob.class, commander.m_20191_().m_82400_(16.0),
                mob -> mob.m_6084_() && !mob.m_213877_() && owner.equals(owner(mob)))) {
            if (!commander.m_142582_(servant)) {
                continue;
            }
            // The 60-tick effects outlast the 40-tick interval, so a servant that stays in range
            // and sight keeps them continuously.
            ArmyEffects.apply(commander, servant, new MobEffectInstance(
                    MobEffects.f_19600_, 60, 0, true, false));
            ArmyEffects.apply(commander, servant, new MobEffectInstance(
                    MobEffects.f_19605_, 60, 0, true, false));
        }
    }

    private AwakenCompat() {
    }
}
