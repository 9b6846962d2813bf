// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.LevelAccessor (host): plain working subset.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
}
