// Stand-in for Minecraft 1.20.1 net.minecraft.world.damagesource.DamageType (host): plain working subset.
package net.minecraft.world.damagesource;

// A damage type: its death-message id and the food exhaustion a hit costs.
public record DamageType(String msgId, float exhaustion) {
}
