// Stand-in for Minecraft 1.20.1 net.minecraft.network.protocol.PacketFlow (host): plain working subset.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND,
    CLIENTBOUND;

    // getOpposite
    public PacketFlow m_134870_() { return this == CLIENTBOUND ? SERVERBOUND : CLIENTBOUND; }
}
