// Stand-in for Minecraft 1.20.1 net.minecraft.core.HolderLookup (host): only the Provider marker that RegistryAccess is.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {}
}
