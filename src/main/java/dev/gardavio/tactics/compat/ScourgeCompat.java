/*
 * Shields players wearing the Commander Heart, and this mod's own content, from the Scourge mod
 * when it is loaded. protect cancels attacks at the highest priority whenever rejectDamage matches
 * the damage type's namespace or a source entity's type. beforeHealthRead strips three Scourge
 * attributes from a protected player. writeHeartHealth pushes one value into Scourge's
 * LuciferEntity through reflective hooks, which are cached per class in HEALTH, and into the
 * vanilla float accessor held by VanillaHealth. protectsContent is the predicate that decides
 * which entities count as this mod's content.
 */
package dev.gardavio.tactics.compat;

import dev.gardavio.tactics.GardaVioTactics;
import dev.gardavio.tactics.combat.AdvancedDamage;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.combat.CommanderHeart;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Optional;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "zombie_legion_tactics")
public final class ScourgeCompat {
    /**
     * Each id is resolved from the registry on every call, and ids that are not registered are
     * skipped, so a Scourge build lacking one still works.
     */
    private static final ResourceLocation[] HARMFUL_ATTRIBUTES = {
        new ResourceLocation("scourge", "disintegration"),
        new ResourceLocation("scourge", "cursed"),
        new ResourceLocation("scourge", "void_corrosion_attribute"),
    };

    /**
     * The world method resolves the world-variables object for a level, mirror is its
     * lucifer_health2 double, and dirty flags it for syncing; realHealth is the entity's integer
     * data key.
     */
    private record HealthAccess(
        EntityDataAccessor<Integer> realHealth, Method world, Field mirror, Method dirty) {}

    /**
     * The lookup is computed once per entity class, and a mismatch is cached as an empty Optional,
     * so the warning appears once per class and later writes fail fast.
     */
    private static final ClassValue<Optional<HealthAccess>> HEALTH =
        new ClassValue<>() {
            @Override
            protected Optional<HealthAccess> computeValue(Class<?> type) {
                try {
                    @SuppressWarnings("unchecked")
                    EntityDataAccessor<Integer> real = (EntityDataAccessor<Integer>)
                        type.getField("DATA_ERealHealth").get(null);
                    // The class is loaded through the entity's own class loader without running
                    // its static initializers.
                    Class<?> world = Class.forName(
                        "net.mcreator.scourge.network.ScourgeModVariables$WorldVariables",
                        false,
                        type.getClassLoader());
                    return Optional.of(new HealthAccess(
                        real,
                        world.getMethod("get", LevelAccessor.class),
                        world.getField("lucifer_health2"),
                        world.getMethod("markSyncDirty")));
                } catch (ReflectiveOperationException | LinkageError exception) {
                    GardaVioTactics.LOGGER.warn(
                        "Scourge health signatures do not match the prepared 1.1.1 adapter: {}",
                        type.getName());
                    return Optional.empty();
                }
            }
        };

    /**
     * A nested holder, so the reflective read runs on the first use of DATA inside
     * writeHeartHealth rather than when ScourgeCompat loads; a failed read throws during that
     * class initialization.
     */
    private static final class VanillaHealth {
        @SuppressWarnings("unchecked")
        static final EntityDataAccessor<Float> DATA =
            (EntityDataAccessor<Float>) read();

        private static Object read() {
            try {
                return ObfuscationReflectionHelper.findField(
                        LivingEntity.class, "f_20961_").get(null);
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException("Vanilla health accessor changed", exception);
            }
        }
    }

    public static boolean available() {
        return ModList.get().isLoaded("scourge");
    }

    public static boolean protectsHeart(Entity entity) {
        // Requires Scourge to be loaded, a player already added to the world, the heart equipped,
        // and the zltTransientDespawn persistent flag unset.
        return available() && entity instanceof Player player
            && player.isAddedToWorld()
            && CommanderHeart.equipped(player)
            && !player.getPersistentData().m_128471_("zltTransientDespawn");
    }

    public static void beforeHealthRead(LivingEntity entity) {
        if (entity == null || !entity.isAddedToWorld() || !protectsHeart(entity)) {
            return;
        }
        for (ResourceLocation id : HARMFUL_ATTRIBUTES) {
            Attribute type = ForgeRegistries.ATTRIBUTES.getValue(id);
            if (type == null) {
                continue;
            }
            AttributeInstance attribute = entity.m_21051_(type);
            if (attribute == null) {
                continue;
            }
            // The loop removes modifiers from the collection it reads, so it walks a snapshot copy
            // and removes each modifier by its m_22209_ key.
            for (AttributeModifier modifier : new ArrayList<>(attribute.m_22122_())) {
                attribute.m_22120_(modifier.m_22209_());
            }
            // The base value is set to zero only when it is not already zero.
            if (attribute.m_22115_() != 0.0D) {
                attribute.m_22100_(0.0D);
            }
        }
    }

    private static boolean scourgeEntity(Entity entity) {
        if (entity == null) {
            return false;
        }
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return id != null && id.m_135827_().equals("scourge");
    }

    public static boolean rejectDamage(LivingEntity entity, DamageSource source) {
        // Damage is rejected when the damage type's key lies in the scourge namespace or either
        // source entity has a scourge-registered type; a missing key counts as not Scourge.
        return protectsHeart(entity)
            && (source.m_269150_().m_203543_()
                .map(key -> key.m_135782_().m_135827_().equals("scourge"))
                .orElse(false)
                || scourgeEntity(source.m_7639_())
                || scourgeEntity(source.m_7640_()));
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void protect(LivingAttackEvent event) {
        if (rejectDamage(event.getEntity(), event.getSource())) {
            event.setCanceled(true);
        }
    }

    /** Writes the health to Scourge's world mirror, its synced real health and vanilla health; zero marks death. */
    public static boolean writeHeartHealth(LivingEntity entity, float health) {
        // Applies only to Scourge's LuciferEntity under heart authority with a finite value, so
        // NaN or infinity returns false without writing anything.
        if (!available() || !AdvancedDamage.heartAuthority(entity) || !Float.isFinite(health)
                || !entity.getClass().getName().equals("net.mcreator.scourge.entity.LuciferEntity")) {
            return false;
        }
        Optional<HealthAccess> access = HEALTH.get(entity.getClass());
        if (access.isEmpty()) {
            return false;
        }
        HealthAccess hooks = access.get();
        try {
            Object world = hooks.world().invoke(null, entity.m_9236_());
            // The value is clamped and truncated: -5 becomes 0, 0.9 becomes 0, and 1e12 becomes
            // 2147483647.
            int next = (int) Math.max(0.0F, Math.min(Integer.MAX_VALUE, health));
            // A zero result sets EDeath to 3.0 and stores 10 in all three health slots, so the
            // death is carried by EDeath while the stored health stays at 10.
            if (next == 0) {
                entity.getPersistentData().m_128347_("EDeath", 3.0);
                next = 10;
            }
            // The mirror, the integer key and the vanilla float all receive the same number; any
            // reflective failure returns false after logging.
            hooks.mirror().setDouble(world, next);
            hooks.dirty().invoke(world);
            entity.m_20088_().m_135381_(hooks.realHealth(), next);
            entity.m_20088_().m_135381_(VanillaHealth.DATA, (float) next);
            return true;
        } catch (ReflectiveOperationException exception) {
            GardaVioTactics.LOGGER.error(
                "Could not synchronize the heart's Scourge health write", exception);
            return false;
        }
    }

    public static boolean protectsContent(Entity entity) {
        // The transient-despawn flag overrides every rule below it.
        if (!available() || entity == null
                || entity.getPersistentData().m_128471_("zltTransientDespawn")) {
            return false;
        }
        if (protectsHeart(entity) || ArmyRules.isArmy(entity)) {
            return true;
        }
        // A projectile is protected when its m_19749_ entity passes protectsHeart.
        if (entity instanceof Projectile projectile && protectsHeart(projectile.m_19749_())) {
            return true;
        }
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (id != null && id.m_135827_().equals("zombie_legion_tactics")) {
            return true;
        }
        // A dropped item counts as content when its stack's item is registered under this mod's
        // namespace.
        if (entity instanceof ItemEntity item) {
            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(
                item.m_32055_().m_41720_());
            return itemId != null && itemId.m_135827_().equals("zombie_legion_tactics");
        }
        return false;
    }

    private ScourgeCompat() {}
}
