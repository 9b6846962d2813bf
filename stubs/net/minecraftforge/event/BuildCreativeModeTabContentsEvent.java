// Stand-in for Forge 47 net.minecraftforge.event.BuildCreativeModeTabContentsEvent: collects the stacks shown in one creative tab.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event implements CreativeModeTab.Output {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    // The stacks added so far, in order.
    public List<ItemStack> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    /**
     * The visibility is ignored, and every stack lands in one list. Forge keeps each stack's
     * visibility, which decides whether it shows in the tab, the search tab or both.
     */
    @Override
    public void m_246267_(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        entries.add(stack);
    }

    public void accept(Supplier<? extends ItemLike> item, CreativeModeTab.TabVisibility visibility) {
        m_246267_(new ItemStack(item.get()), visibility);
    }

    public void accept(Supplier<? extends ItemLike> item) {
        accept(item, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
    }
}
