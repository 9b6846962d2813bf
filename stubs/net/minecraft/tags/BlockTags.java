// Stand-in for Minecraft 1.20.1 net.minecraft.tags.BlockTags (host): plain working subset.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Holds only the axe-mineable block tag key.
 */
public final class BlockTags {
    public static final TagKey<Block> f_144280_ = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", "mineable/axe"));

    private BlockTags() {}
}
