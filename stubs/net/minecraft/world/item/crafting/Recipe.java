// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.Recipe (host): plain working subset.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public interface Recipe<C> {
    ResourceLocation m_6423_();
}
