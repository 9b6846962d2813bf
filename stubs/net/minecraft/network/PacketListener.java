// Stand-in for Minecraft 1.20.1 net.minecraft.network.PacketListener (host): marker for packet handlers.
package net.minecraft.network;

/**
 * Empty here; vanilla's interface declares methods such as onDisconnect.
 */
public interface PacketListener {
}
