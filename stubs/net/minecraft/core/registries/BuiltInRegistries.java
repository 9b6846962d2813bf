// Stand-in for Minecraft 1.20.1 net.minecraft.core.registries.BuiltInRegistries (host): most vanilla built-in registries live in
// ForgeRegistries here; only the creative tab registry (filled by CreativeModeTabs) is kept in this class.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.world.item.CreativeModeTab;

public final class BuiltInRegistries {
    public static final Registry<CreativeModeTab> f_279662_ = new MappedRegistry<>(Registries.f_279569_);

    private BuiltInRegistries() {}
}
