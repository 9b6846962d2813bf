// Stand-in for Minecraft 1.20.1 net.minecraft.network.Connection (host): plain working subset (an in-process link that records what is sent).
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

public class Connection {
    public final List<Packet<?>> sentPackets = new ArrayList<>();
    private final PacketFlow receiving;

    public Connection(PacketFlow receiving) { this.receiving = receiving; }

    /**
     * Only records the packet; nothing is encoded or delivered, unlike vanilla.
     */
    public void m_129512_(Packet<?> packet) { sentPackets.add(packet); }
}
