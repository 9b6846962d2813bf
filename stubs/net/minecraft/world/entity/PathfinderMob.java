// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.PathfinderMob (host): plain working subset.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) { super(type, level); }

    // getWalkTargetValue: flat stand-in world, every block is as good
}
