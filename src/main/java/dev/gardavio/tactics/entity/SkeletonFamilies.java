package dev.gardavio.tactics.entity;

import dev.gardavio.tactics.compat.AwakenCompat;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.WitherSkeleton;

/** Shared checks for which entities count as skeletons. */
public final class SkeletonFamilies {
    public static final TagKey<EntityType<?>> RECRUITABLE = TagKey.m_203882_(Registries.f_256939_,
            new ResourceLocation("zombie_legion_tactics", "skeleton_recruits"));
    public static final TagKey<EntityType<?>> WITHER = TagKey.m_203882_(Registries.f_256939_,
            new ResourceLocation("zombie_legion_tactics", "wither_recruits"));

    /** Accepts vanilla family members and explicitly tagged modded family members. */
    public static boolean isSkeleton(Entity entity) {
        // Legion variants and Awaken servants are left out even when their type is in a tag or
        // extends AbstractSkeleton.
        return entity != null && !(entity instanceof LegionVariantEntity)
                && !AwakenCompat.isServant(entity) && (entity instanceof AbstractSkeleton
                || entity.m_6095_().m_204039_(RECRUITABLE) || entity.m_6095_().m_204039_(WITHER));
    }

    /** Detects vanilla wither skeletons or entries in the wither tag. */
    public static boolean isWither(Entity entity) {
        // Unlike isSkeleton this has no null check, so entity must not be null.
        return entity instanceof WitherSkeleton || entity.m_6095_().m_204039_(WITHER);
    }

    private SkeletonFamilies() { }
}
