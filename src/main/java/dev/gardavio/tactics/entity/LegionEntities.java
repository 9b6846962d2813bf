/*
 * Declares the five legion mob types in one deferred register and supplies their base attributes.
 * Each type is built lazily by register from its LegionVariantEntity.Kind. The kind decides the
 * hitbox size, whether the extra builder call for wither kinds is made, and the attribute values.
 * registerAttributes walks the same five pairs of registry object and kind, starting each from the
 * zombie attribute set.
 */
package dev.gardavio.tactics.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class LegionEntities {
    private LegionEntities() {}
    /**
     * Every type below is added to this register under the zombie_legion_tactics namespace.
     */
    public static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "zombie_legion_tactics");
    public static final RegistryObject<EntityType<LegionVariantEntity>> WITHER_LEGIONNAIRE = register("wither_legionnaire", LegionVariantEntity.Kind.WITHER_LEGIONNAIRE);
    public static final RegistryObject<EntityType<LegionVariantEntity>> WITHER_GUNNER = register("wither_gunner", LegionVariantEntity.Kind.WITHER_GUNNER);
    public static final RegistryObject<EntityType<LegionVariantEntity>> BONE_SHIELD_GUARD = register("bone_shield_guard", LegionVariantEntity.Kind.BONE_SHIELD_GUARD);
    public static final RegistryObject<EntityType<LegionVariantEntity>> STRAY_FROST_ARCHER = register("stray_frost_archer", LegionVariantEntity.Kind.STRAY_FROST_ARCHER);
    public static final RegistryObject<EntityType<LegionVariantEntity>> VENOM_SKELETON = register("venom_skeleton", LegionVariantEntity.Kind.VENOM_SKELETON);

    /**
     * The supplier runs only when the register creates the type; every entity it creates gets the
     * captured kind passed to its constructor.
     */
    private static RegistryObject<EntityType<LegionVariantEntity>> register(String name, LegionVariantEntity.Kind kind) {
        return TYPES.register(name, () -> {
            EntityType.Builder<LegionVariantEntity> builder = EntityType.Builder.<LegionVariantEntity>m_20704_((type, level) -> new LegionVariantEntity(type, level, kind), MobCategory.MONSTER)
                    .m_20699_(kind.isWither() ? 0.7F : 0.6F, kind.isWither() ? 2.4F : 1.99F)
                    .m_20702_(8);
            if (kind.isWither()) builder.m_20719_();
            // The built type carries the full id, for example zombie_legion_tactics:wither_gunner.
            return builder.m_20712_("zombie_legion_tactics:" + name);
        });
    }

    /**
     * A type added above needs its own line here too, each paired with the matching kind.
     */
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        registerAttributes(event, WITHER_LEGIONNAIRE, LegionVariantEntity.Kind.WITHER_LEGIONNAIRE);
        registerAttributes(event, WITHER_GUNNER, LegionVariantEntity.Kind.WITHER_GUNNER);
        registerAttributes(event, BONE_SHIELD_GUARD, LegionVariantEntity.Kind.BONE_SHIELD_GUARD);
        registerAttributes(event, STRAY_FROST_ARCHER, LegionVariantEntity.Kind.STRAY_FROST_ARCHER);
        registerAttributes(event, VENOM_SKELETON, LegionVariantEntity.Kind.VENOM_SKELETON);
    }

    private static void registerAttributes(EntityAttributeCreationEvent event, RegistryObject<EntityType<LegionVariantEntity>> type, LegionVariantEntity.Kind kind) {
        // type.get() resolves the registry object, so this can only run once the types are
        // registered; four values come from the kind and f_22277_ is 48 for all five.
        event.put(type.get(), Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, kind.health())
                .m_22268_(Attributes.f_22281_, kind.damage())
                .m_22268_(Attributes.f_22284_, kind.armor())
                .m_22268_(Attributes.f_22279_, kind.speed())
                .m_22268_(Attributes.f_22277_, 48.0).m_22265_());
    }
}
