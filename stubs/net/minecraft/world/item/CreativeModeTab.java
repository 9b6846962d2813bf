// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.CreativeModeTab (host): plain working subset.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    /**
     * Stays empty until CreativeModeTabs rebuilds it, because this stub has no generator of
     * vanilla items for the tab.
     */
    private final List<ItemStack> displayItems = new ArrayList<>();

    public CreativeModeTab(Component displayName) { this.displayName = displayName; }

    public Component m_40786_() { return displayName; }
    public Collection<ItemStack> m_260957_() { return displayItems; }

    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }

    public interface Output {
        void m_246267_(ItemStack stack, CreativeModeTab.TabVisibility visibility);

        default void m_246342_(ItemStack stack) { m_246267_(stack, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS); }

        default void m_246326_(ItemLike item) { m_246342_(new ItemStack(item)); }
    }
}
