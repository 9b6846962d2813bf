// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.storage.loot.parameters.LootContextParams (host): plain working subset.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Only this_entity and origin are defined, with Minecraft's names, out of its many parameters.
 */
public class LootContextParams {
    public static final LootContextParam<Entity> f_81455_ = new LootContextParam<>(new ResourceLocation("this_entity"));
    public static final LootContextParam<Vec3> f_81460_ = new LootContextParam<>(new ResourceLocation("origin"));
}
