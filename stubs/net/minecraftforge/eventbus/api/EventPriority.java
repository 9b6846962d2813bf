// Stand-in for Forge EventBus 6 net.minecraftforge.eventbus.api.EventPriority: listener order, HIGHEST first.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
