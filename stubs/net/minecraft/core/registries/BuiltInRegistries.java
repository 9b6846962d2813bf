// Stand-in for Minecraft 1.20.1 net.minecraft.core.registries.BuiltInRegistries (host): no registry is named by the mod
// outside gametest yet; vanilla built-in registries live in ForgeRegistries here.
package net.minecraft.core.registries;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}
}
