// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.SpawnGroupData (host): plain working subset.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
