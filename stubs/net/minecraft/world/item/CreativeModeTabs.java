// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.CreativeModeTabs (host): plain working subset.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256788_ = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> f_256725_ = key("colored_blocks");
    public static final ResourceKey<CreativeModeTab> f_256776_ = key("natural_blocks");
    public static final ResourceKey<CreativeModeTab> f_256791_ = key("functional_blocks");
    public static final ResourceKey<CreativeModeTab> f_257028_ = key("redstone_blocks");
    public static final ResourceKey<CreativeModeTab> f_256869_ = key("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> f_256797_ = key("combat");
    public static final ResourceKey<CreativeModeTab> f_256839_ = key("food_and_drinks");
    public static final ResourceKey<CreativeModeTab> f_256968_ = key("ingredients");
    public static final ResourceKey<CreativeModeTab> f_256731_ = key("spawn_eggs");
    public static final ResourceKey<CreativeModeTab> f_256837_ = key("op_blocks");

    private static ResourceKey<CreativeModeTab> key(String name) {
        ResourceKey<CreativeModeTab> key = ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation(name));
        ((net.minecraft.core.WritableRegistry<CreativeModeTab>) net.minecraft.core.registries.BuiltInRegistries.f_279662_)
                .m_255290_(key, new CreativeModeTab(net.minecraft.network.chat.Component.m_237115_("itemGroup." + name)));
        return key;
    }

    /** tryRebuildTabContents: each registered tab's items become what the mods add to it (BuildCreativeModeTabContentsEvent). */
    public static boolean m_269226_(net.minecraft.world.flag.FeatureFlagSet features, boolean hasPermissions,
                                    net.minecraft.core.HolderLookup.Provider lookup) {
        // The three arguments are ignored and every tab is rebuilt on each call. Minecraft skips
        // the rebuild when they are unchanged, adds vanilla items too, and fills the op blocks tab
        // only with permission.
        for (ResourceLocation id : net.minecraft.core.registries.BuiltInRegistries.f_279662_.m_6566_()) {
            net.minecraftforge.event.BuildCreativeModeTabContentsEvent event =
                    new net.minecraftforge.event.BuildCreativeModeTabContentsEvent(ResourceKey.m_135785_(Registries.f_279569_, id));
            net.minecraftforge.fml.ModLoader.get().postEvent(event);
            CreativeModeTab tab = net.minecraft.core.registries.BuiltInRegistries.f_279662_.m_7745_(id);
            tab.m_260957_().clear();
            tab.m_260957_().addAll(event.getEntries());
        }
        // Always true here; Minecraft returns false when it skipped the rebuild.
        return true;
    }
}
