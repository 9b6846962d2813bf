// Stand-in for Curios' dynamic stack handler (top.theillusivec4.curios.common.inventory): plain working subset.
package top.theillusivec4.curios.common.inventory;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class DynamicStackHandler implements IDynamicStackHandler {
    private final ItemStack[] stacks;
    private final ItemStack[] previous;

    public DynamicStackHandler(int size) {
        stacks = new ItemStack[size];
        previous = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        Arrays.fill(previous, ItemStack.f_41583_);
    }

    @Override public int getSlots() { return stacks.length; }
    @Override public ItemStack getStackInSlot(int slot) { return stacks[slot]; }
    /**
     * Null is stored as the empty stack here, whereas Curios keeps slots in a NonNullList, which
     * rejects null.
     */
    @Override public void setStackInSlot(int slot, ItemStack stack) { stacks[slot] = stack == null ? ItemStack.f_41583_ : stack; }
    @Override public ItemStack getPreviousStackInSlot(int slot) { return previous[slot]; }
    @Override public void setPreviousStackInSlot(int slot, ItemStack stack) { previous[slot] = stack == null ? ItemStack.f_41583_ : stack; }
}
