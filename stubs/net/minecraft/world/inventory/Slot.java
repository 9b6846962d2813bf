// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.Slot (host): one position of a backing item list.
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final List<ItemStack> items;
    private final int index;

    public Slot(List<ItemStack> items, int index) { this.items = items; this.index = index; }

    public ItemStack m_7993_() { return items.get(index); }
    public void m_5852_(ItemStack stack) { items.set(index, stack); m_6654_(); }
    /**
     * Empty in this stub, unlike Minecraft's Slot, which tells its container that it changed.
     */
    public void m_6654_() {}
    public boolean m_8010_(Player player) { return true; }
}
