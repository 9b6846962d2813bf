// Stand-in for Minecraft 1.20.1 net.minecraft.tags.DamageTypeTags (host): plain working subset.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/**
 * Tag keys for groups of damage types, each made in the minecraft namespace of the damage-type
 * registry.
 */
public interface DamageTypeTags {
    TagKey<DamageType> f_268490_ = create("bypasses_armor");
    TagKey<DamageType> f_268738_ = create("bypasses_invulnerability");
    TagKey<DamageType> f_268745_ = create("is_fire");
    TagKey<DamageType> f_268524_ = create("is_projectile");
    TagKey<DamageType> f_268415_ = create("is_explosion");
    TagKey<DamageType> f_268549_ = create("is_fall");
    TagKey<DamageType> f_268581_ = create("is_drowning");
    TagKey<DamageType> f_268419_ = create("is_freezing");

    private static TagKey<DamageType> create(String name) {
        return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", name));
    }
}
