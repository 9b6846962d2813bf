// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.CraftingMenu (host): result slot 0, 3x3 grid 1-9, then the player's inventory.
// The stand-in has no crafting recipes, so the result slot stays as it is.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class CraftingMenu extends AbstractContainerMenu {
    private final List<ItemStack> grid = new ArrayList<>(Collections.nCopies(10, ItemStack.f_41583_));
    private final ContainerLevelAccess access;

    public CraftingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(containerId);
        this.access = access;
        for (int i = 0; i < 10; i++) addSlot(new Slot(grid, i));
        for (int i = 9; i < 36; i++) addSlot(new Slot(inventory.f_35974_, i));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory.f_35974_, i));
    }
}
