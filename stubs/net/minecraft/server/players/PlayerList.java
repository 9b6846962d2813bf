// Stand-in for Minecraft 1.20.1 net.minecraft.server.players.PlayerList (host): plain working subset (online players).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.UUID;
import com.mojang.authlib.GameProfile;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer m_7873_() { return server; }

    /** placeNewPlayer: the player joins its level and the list; PlayerLoggedInEvent fires. */
    public void m_11261_(Connection connection, ServerPlayer player) {
        if (connection != null) new ServerGamePacketListenerImpl(server, connection, player);
        players.add(player);
        player.m_284548_().m_8834_(player);
        m_240416_(Component.m_237110_("multiplayer.player.joined", player.m_5446_()), false);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** remove: PlayerLoggedOutEvent fires, the player leaves its level and the list. */
    public void m_11286_(ServerPlayer player) {
        // Minecraft saves the player's data on removal; this stub saves nothing.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_146870_();
        players.remove(player);
    }

    /** respawn: the old player leaves its level and the list; a new player with the same profile, at the level's spawn,
     *  takes over its connection and restores from it (Forge's PlayerEvent.Clone fires there), then joins the level and
     *  the list. */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        players.remove(old);
        old.m_284548_().m_143261_(old, net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
        // The new player always stays in the old player's level here; Minecraft looks up the
        // respawn point and its dimension.
        ServerPlayer player = new ServerPlayer(server, old.m_284548_(), old.m_36316_());
        player.f_8906_ = old.f_8906_;
        if (player.f_8906_ != null) player.f_8906_.f_9743_ = player; // the connection now plays the new player
        player.m_9015_(old, keepEverything);
        old.m_284548_().m_8845_(player);
        players.add(player);
        return player;
    }

    /** op / isOp: operators get permission level 4. */
    public void m_5749_(GameProfile profile) { ops.add(profile.getId()); }
    public boolean m_11303_(GameProfile profile) { return ops.contains(profile.getId()); }

    public List<ServerPlayer> m_11314_() { return players; }
    public int m_11309_() { return players.size(); }

    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer player : players) if (player.m_20148_().equals(uuid)) return player;
        return null;
    }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer player : players) if (player.m_7755_().getString().equalsIgnoreCase(name)) return player;
        return null;
    }

    public void m_240416_(Component message, boolean overlay) {
        server.m_213846_(message);
        for (ServerPlayer player : players) player.m_240418_(message, overlay);
    }

    /** getPlayerAdvancements: one progress store per player UUID, kept across respawns. */
    public PlayerAdvancements m_11296_(ServerPlayer player) {
        PlayerAdvancements found = advancements.computeIfAbsent(player.m_20148_(), id -> new PlayerAdvancements(this, player));
        found.m_135979_(player);
        return found;
    }
}
