// Stand-in for Minecraft 1.20.1 net.minecraft.server.network.ServerGamePacketListenerImpl (host): plain working subset.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

// A player's game connection; becomes the player's connection field. Sent packets are recorded
// by the Connection (sentPackets).
public class ServerGamePacketListenerImpl {
    public ServerPlayer f_9743_;
    private final MinecraftServer server;
    private final Connection connection;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.connection = connection;
        this.f_9743_ = player;
        player.f_8906_ = this;
    }

    public void m_9829_(Packet<?> packet) { connection.m_129512_(packet); }

    public Connection m_6198_() { return connection; }
}
