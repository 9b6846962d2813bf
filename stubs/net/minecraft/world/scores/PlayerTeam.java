// Stand-in for Minecraft 1.20.1 net.minecraft.world.scores.PlayerTeam (host): plain working subset (members, friendly fire).
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class PlayerTeam extends Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private boolean allowFriendlyFire = true;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public Scoreboard m_288222_() { return scoreboard; }
    @Override public String m_5758_() { return name; }
    @Override public Collection<String> m_6809_() { return players; }
    @Override public boolean m_6260_() { return allowFriendlyFire; }
    /**
     * Only stores the flag, while vanilla also notifies the scoreboard that the team changed.
     */
    public void m_83355_(boolean allowFriendlyFire) { this.allowFriendlyFire = allowFriendlyFire; }
    @Override public String toString() { return "PlayerTeam{" + name + "}"; }
}
