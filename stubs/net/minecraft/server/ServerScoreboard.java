// Stand-in for Minecraft 1.20.1 net.minecraft.server.ServerScoreboard (host): plain working subset (the server's team scoreboard).
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

/**
 * Unlike vanilla, score and team changes are never sent to players.
 */
public class ServerScoreboard extends Scoreboard {
    private final MinecraftServer server;

    public ServerScoreboard(MinecraftServer server) { this.server = server; }
}
