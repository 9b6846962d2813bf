// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.AirItem (host): plain working subset.
package net.minecraft.world.item;

public class AirItem extends Item {
    public AirItem(Item.Properties properties) { super(properties); }
}
