// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.InventoryMenu (host): the player's own menu over its inventory.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

// Slots: 0 craft result, 1-4 craft grid, 5-8 armor (head to feet), 9-35 main, 36-44 hotbar, 45 offhand.
// An armor piece with Curse of Binding cannot be taken off by a non-creative player.
public class InventoryMenu extends AbstractContainerMenu {
    private final List<ItemStack> craft = new ArrayList<>(Collections.nCopies(5, ItemStack.f_41583_));

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(0);
        for (int i = 0; i < 5; i++) addSlot(new Slot(craft, i));
        // Vanilla limits each armor slot to matching gear; this stub does not.
        for (int i = 3; i >= 0; i--) addSlot(new Slot(inventory.f_35975_, i) {
            @Override public boolean m_8010_(Player player) {
                ItemStack stack = m_7993_();
                return stack.m_41619_() || player.m_7500_() || EnchantmentHelper.m_44843_(Enchantments.f_44975_, stack) == 0;
            }
        });
        for (int i = 9; i < 36; i++) addSlot(new Slot(inventory.f_35974_, i));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory.f_35974_, i));
        addSlot(new Slot(inventory.f_35976_, 0));
    }
}
