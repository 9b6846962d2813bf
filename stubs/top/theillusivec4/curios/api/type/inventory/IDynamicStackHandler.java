// Stand-in for Curios top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler: plain working subset.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;

/** The stacks of one curio slot type, plus the stacks last seen equipped (updated by the curio tick). */
public interface IDynamicStackHandler {
    int getSlots();
    ItemStack getStackInSlot(int slot);
    void setStackInSlot(int slot, ItemStack stack);
    ItemStack getPreviousStackInSlot(int slot);
    void setPreviousStackInSlot(int slot, ItemStack stack);
}
