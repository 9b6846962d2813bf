/*
 * Bridges this mod's combat rules to the Goety Revelation and RevelationFix mods without compiling
 * against them. Every foreign hook is found by name through reflection and cached per runtime
 * class in ClassValue tables, where a null or empty entry means the class lacks that hook. Damage
 * rejection goes through heartWard and markedApollyon, and health writes go through
 * isNetherApollyon and the cached HealthAccess. Attribute cleanup uses the per-attribute-class
 * AttributeAdapter together with the shared ATTRIBUTE_DIRTY method. Failed reflective calls are
 * caught and turned into a no-op or the unchanged requested value, and the write paths log a
 * warning.
 */
package dev.gardavio.tactics.compat;

import dev.gardavio.tactics.GardaVioTactics;
import dev.gardavio.tactics.combat.AdvancedDamage;
import dev.gardavio.tactics.combat.AdvancedProtection;
import dev.gardavio.tactics.combat.CommanderHeart;
import dev.gardavio.tactics.combat.SupremeRelics;
import dev.gardavio.tactics.combat.SupremeWard;

import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.registries.ForgeRegistries;

public final class ApollyonCompat {
    /**
     * Resolved health setter. A guarded setter is called with the two integers read from the
     * plugin after the float, while a plain setter gets only the float.
     */
    private record HealthAccess(Method setter, int first, int second, boolean guarded) {
        void write(LivingEntity victim, float health) throws ReflectiveOperationException {
            if (guarded) {
                setter.invoke(victim, health, first, second);
            } else {
                setter.invoke(victim, health);
            }
        }
    }

    /**
     * Hooks found on one entity class, each null when absent. health is also null whenever
     * apollyon is missing, because healthAccess checks that same flag method first.
     */
    private record Adapter(Method apollyon, Method nether, HealthAccess health,
                           Method attributes, Method temporaryAttributes) {
    }

    /**
     * Computed once per entity class and then reused, so per-hit lookups do no further method
     * searches.
     */
    private static final ClassValue<Adapter> ADAPTERS = new ClassValue<>() {
        @Override
        protected Adapter computeValue(Class<?> type) {
            return new Adapter(method(type, "allTitlesApostle_1_20_1$isApollyon"),
                    method(type, "isInNether"), healthAccess(type),
                    method(type, "revelationfix$setBaseAttributeMode", boolean.class),
                    method(type, "revelationfix$temp_setBaseAttributeMode", boolean.class));
        }
    };

    private static HealthAccess healthAccess(Class<?> type) {
        // Classes without the Apollyon flag get no health access, so health can never be written
        // to unrelated entity types.
        if (method(type, "allTitlesApostle_1_20_1$isApollyon") == null) {
            return null;
        }
        // Prefer the plain one-argument setter; otherwise look up the guarded
        // setter whose name and extra arguments come from RevelationFix's mixin plugin.
        Method plain = method(type, "revelaionfix$setApollyonHealth", float.class);
        if (plain != null) {
            return new HealthAccess(plain, 0, 0, false);
        }
        try {
            // The plugin is loaded through the entity's own class loader, so it is found whenever
            // RevelationFix's classes are visible there.
            Class<?> plugin = Class.forName("com.mega.revelationfix.util.RevelationFixMixinPlugin",
                    true, type.getClassLoader());
            // The guarded setter's real name is only known at runtime from the plugin. If the
            // plugin lacks any of these static methods, the reflective exception makes the whole
            // lookup return null.
            String name = (String) plugin.getMethod("getDynamicMethodName", String.class)
                    .invoke(null, "revelaionfix$setApollyonHealth");
            int first = (Integer) plugin.getMethod("getMagicNum1").invoke(null);
            int second = (Integer) plugin.getMethod("getMagicNum2").invoke(null);
            Method transformed = method(type, name, float.class, int.class, int.class);
            // Null when no public method of that name takes (float, int, int).
            return transformed == null ? null : new HealthAccess(transformed, first, second, true);
        } catch (ReflectiveOperationException exception) {
            return null;
        }
    }

    private record AttributeAdapter(Method base, Method quietus, Method setBase, Method setQuietus) {
    }

    private static final ClassValue<AttributeAdapter> ATTRIBUTE_ADAPTERS = new ClassValue<>() {
        @Override
        protected AttributeAdapter computeValue(Class<?> type) {
            return new AttributeAdapter(method(type, "revelationfix$alwaysBase"),
                    method(type, "revelationfix$isQuietus"),
                    method(type, "revelationfix$setAlwaysBase", boolean.class),
                    method(type, "revelationfix$setQuietus", boolean.class));
        }
    };
    /**
     * Caches Optional.empty for capability classes without getEntity, so the missing method is not
     * searched for again.
     */
    private static final ClassValue<Optional<Method>> OWNERS = new ClassValue<>() {
        @Override
        protected Optional<Method> computeValue(Class<?> type) {
            return Optional.ofNullable(method(type, "getEntity"));
        }
    };
    /**
     * Resolved once when the class loads; restorePlayerAttributes calls it only on attribute
     * instances whose flags it actually cleared.
     */
    private static final Method ATTRIBUTE_DIRTY = ObfuscationReflectionHelper.findMethod(
            AttributeInstance.class, "m_22129_");

    private static Method method(Class<?> type, String name, Class<?>... arguments) {
        try {
            // getMethod finds only public methods, inherited ones included, and needs an exact
            // parameter-type match; absence becomes null.
            return type.getMethod(name, arguments);
        } catch (NoSuchMethodException exception) {
            return null;
        }
    }

    public static boolean available() {
        return ModList.get().isLoaded("goety_revelation")
                && ModList.get().isLoaded("revelationfix");
    }

    public static boolean heartWard(Entity entity) {
        // True only for a player whose level has f_46443_ false, who is already added to the world
        // and has the Commander Heart equipped.
        return entity instanceof Player player && !player.m_9236_().f_46443_
                && player.isAddedToWorld() && CommanderHeart.equipped(player);
    }

    /** True when damage to a Heart wearer comes from RevelationFix or an Apollyon and should be rejected. */
    public static boolean rejectHeartDamage(LivingEntity victim, DamageSource source) {
        // Only goety_revelation is checked here, so the namespace test below applies even without
        // RevelationFix loaded.
        if (!heartWard(victim) || !ModList.get().isLoaded("goety_revelation")) {
            return false;
        }
        Optional<ResourceKey<DamageType>> key = source.m_269150_().m_203543_();
        // Any damage type keyed in the revelationfix namespace is rejected, whoever caused it.
        if (key.isPresent() && key.get().m_135782_().m_135827_().equals("revelationfix")) {
            return true;
        }
        // Both source entities are tested, so a flagged Apollyon is caught whether it is m_7639_
        // or m_7640_ of the source.
        return markedApollyon(source.m_7639_()) || markedApollyon(source.m_7640_());
    }

    private static boolean markedApollyon(Entity entity) {
        if (!(entity instanceof LivingEntity living)) {
            return false;
        }
        Method flag = ADAPTERS.get(living.getClass()).apollyon;
        if (flag == null) {
            return false;
        }
        try {
            // Boolean.TRUE.equals treats a null or non-Boolean result as false.
            return Boolean.TRUE.equals(flag.invoke(living));
        } catch (ReflectiveOperationException exception) {
            return false;
        }
    }

    public static boolean isNetherApollyon(LivingEntity entity) {
        if (!available()) {
            return false;
        }
        Adapter adapter = ADAPTERS.get(entity.getClass());
        // Health access is also required, so a true result guarantees writeSupremeHealth has a
        // setter to call.
        if (adapter.apollyon == null || adapter.nether == null || adapter.health == null) {
            return false;
        }
        try {
            return Boolean.TRUE.equals(adapter.apollyon.invoke(entity))
                    && Boolean.TRUE.equals(adapter.nether.invoke(entity));
        } catch (ReflectiveOperationException exception) {
            return false;
        }
    }

    public static boolean writeSupremeHealth(LivingEntity victim, float health) {
        // Health is written only for a victim whose defenses are bypassed, with a finite value,
        // and who is a Nether Apollyon; anything else reports false so the caller can fall back.
        if (!AdvancedDamage.bypassesDefenses(victim) || !Float.isFinite(health)
                || !isNetherApollyon(victim)) {
            return false;
        }
        try {
            // Clamped into [0, m_21233_()]; with m_21233_ at 200, a request of -5 writes 0 and 250
            // writes 200.
            ADAPTERS.get(victim.getClass()).health.write(victim,
                    Math.max(0.0F, Math.min(victim.m_21233_(), health)));
            return true;
        } catch (ReflectiveOperationException exception) {
            GardaVioTactics.LOGGER.warn("Could not write RevelationFix's scoped Apollyon health", exception);
            return false;
        }
    }

    /**
     * Turns off RevelationFix's base-attribute modes for a full-set supreme player,
     * then clears each attribute's always-base and quietus flags and marks changed
     * attributes dirty.
     */
    public static void restorePlayerAttributes(Player player) {
        if (!available() || !SupremeRelics.fullSet(player)) {
            return;
        }
        Adapter adapter = ADAPTERS.get(player.getClass());
        try {
            // Each mode switch is invoked only if the player class has it; the attribute loop runs
            // either way.
            if (adapter.attributes != null) {
                adapter.attributes.invoke(player, false);
            }
            if (adapter.temporaryAttributes != null) {
                adapter.temporaryAttributes.invoke(player, false);
            }
            // Walks every registered attribute; instances the player does not have come back null
            // and are skipped.
            for (Attribute type : ForgeRegistries.ATTRIBUTES.getValues()) {
                AttributeInstance attribute = player.m_21204_().m_22146_(type);
                if (attribute == null) {
                    continue;
                }
                AttributeAdapter hooks = ATTRIBUTE_ADAPTERS.get(attribute.getClass());
                // Tracks whether either flag was cleared, so only touched instances are marked
                // dirty.
                boolean changed = false;
                if (hooks.base != null && hooks.setBase != null
                        && Boolean.TRUE.equals(hooks.base.invoke(attribute))) {
                    hooks.setBase.invoke(attribute, false);
                    changed = true;
                }
                if (hooks.quietus != null && hooks.setQuietus != null
                        && Boolean.TRUE.equals(hooks.quietus.invoke(attribute))) {
                    hooks.setQuietus.invoke(attribute, false);
                    changed = true;
                }
                if (changed) {
                    ATTRIBUTE_DIRTY.invoke(attribute);
                }
            }
        } catch (ReflectiveOperationException exception) {
            GardaVioTactics.LOGGER.warn("Could not restore a supreme player's Revelation attributes", exception);
        }
    }

    /** Drops a requested RevelationFix attribute lock for players whose buffs the supreme ward protects. */
    public static boolean filterAttributeLock(Object capability, boolean requested) {
        // A request for no lock passes straight through without any reflection.
        if (!requested) {
            return false;
        }
        try {
            Optional<Method> owner = OWNERS.get(capability.getClass());
            // The lock is kept unless the capability class has getEntity, that returns a Player,
            // and SupremeWard protects that player's buffs.
            if (owner.isEmpty() || !(owner.get().invoke(capability) instanceof Player player)
                    || !SupremeWard.protectsBuffs(player)) {
                return requested;
            }
            return false;
        } catch (ReflectiveOperationException exception) {
            GardaVioTactics.LOGGER.warn("Could not inspect Revelation's player capability owner", exception);
            return requested;
        }
    }

    public static float filterTrueHealth(LivingEntity victim, float requested) {
        // For a Heart wearer, any non-finite request or one below current health returns current
        // health, so this filter never lowers it: at 30 health a request of 10 returns 30, while
        // 40 falls through.
        if (heartWard(victim) && (!Float.isFinite(requested) || requested < victim.m_21223_())) {
            return victim.m_21223_();
        }
        // Otherwise only players with at least one ward piece are routed through
        // AdvancedProtection; everyone else gets the request unchanged.
        return SupremeRelics.playerWardPieces(victim) > 0
                ? AdvancedProtection.filterHealth(victim, requested) : requested;
    }

    private ApollyonCompat() {
    }
}
