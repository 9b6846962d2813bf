// Stand-in for Minecraft 1.20.1 net.minecraft.network.protocol.game.ClientboundBossEventPacket (host): a boss bar shown to or hidden from a player.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.BossEvent;

/**
 * Only show and hide exist here; the game also has update packets for progress, name, style and
 * flags.
 */
public record ClientboundBossEventPacket(boolean add, BossEvent event) implements Packet<PacketListener> {
    public static ClientboundBossEventPacket m_178639_(BossEvent event) { return new ClientboundBossEventPacket(true, event); }

    public static ClientboundBossEventPacket m_178641_(BossEvent event) { return new ClientboundBossEventPacket(false, event); }
}
