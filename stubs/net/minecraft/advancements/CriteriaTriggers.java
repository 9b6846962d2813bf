// Stand-in for Minecraft 1.20.1 net.minecraft.advancements.CriteriaTriggers (host): the built-in criterion triggers gametest/ fires.
package net.minecraft.advancements;

import net.minecraft.advancements.critereon.InventoryChangeTrigger;

public class CriteriaTriggers {
    public static final InventoryChangeTrigger f_10571_ = new InventoryChangeTrigger();
}
