// Stand-in for Minecraft 1.20.1 net.minecraft.advancements.CriteriaTriggers (host): only gametest/ names it.
package net.minecraft.advancements;

public class CriteriaTriggers {
}
