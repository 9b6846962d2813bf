// Stand-in for Minecraft 1.20.1 net.minecraft.tags.ItemTags (host): plain working subset.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Holds only the music-disc item tag key.
 */
public final class ItemTags {
    public static final TagKey<Item> f_13158_ = create("music_discs");

    private ItemTags() {}

    private static TagKey<Item> create(String name) { return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("minecraft", name)); }
}
