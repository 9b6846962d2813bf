// Stand-in for Minecraft 1.20.1 net.minecraft.advancements.critereon.InventoryChangeTrigger (host): "minecraft:inventory_changed".
// The stand-in's advancements keep no trigger conditions, so firing it matches and awards nothing.
package net.minecraft.advancements.critereon;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class InventoryChangeTrigger {
    static final ResourceLocation ID = new ResourceLocation("inventory_changed");

    public ResourceLocation m_7295_() { return ID; }
    /**
     * Empty body here; vanilla awards the player's matching criteria.
     */
    public void m_43149_(ServerPlayer player, Inventory inventory, ItemStack stack) {}
}
