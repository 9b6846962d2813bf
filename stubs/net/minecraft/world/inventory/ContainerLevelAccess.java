// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.ContainerLevelAccess (host): only gametest/ names it, so it stays empty.
package net.minecraft.world.inventory;

public class ContainerLevelAccess {
}
