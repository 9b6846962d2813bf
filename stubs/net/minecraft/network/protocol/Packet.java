// Stand-in for Minecraft 1.20.1 net.minecraft.network.protocol.Packet (host): a packet for a listener type.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/**
 * Unlike the game's Packet, this has no write or handle method.
 */
public interface Packet<T extends PacketListener> {
}
