// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerBossEvent (host): plain working subset (bar with its viewers).
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private final Collection<ServerPlayer> unmodifiablePlayers = Collections.unmodifiableCollection(players);
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    public void m_6543_(ServerPlayer player) {
        if (players.add(player) && player.f_8906_ != null) player.f_8906_.m_9829_(ClientboundBossEventPacket.m_178639_(this));
    }
    public void m_6539_(ServerPlayer player) {
        if (players.remove(player) && player.f_8906_ != null) player.f_8906_.m_9829_(ClientboundBossEventPacket.m_178641_(this));
    }
    public void m_7706_() { for (ServerPlayer player : Set.copyOf(players)) m_6539_(player); }
    public Collection<ServerPlayer> m_8324_() { return unmodifiablePlayers; }
    public boolean m_8323_() { return visible; }
    /**
     * Only the flag changes here; vanilla also sends add or remove packets to every viewer.
     */
    public void m_8321_(boolean visible) { this.visible = visible; }
}
