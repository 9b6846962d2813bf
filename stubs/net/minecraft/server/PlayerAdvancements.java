// Stand-in for Minecraft 1.20.1 net.minecraft.server.PlayerAdvancements (host): plain working subset (one player's progress, kept in memory).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

public class PlayerAdvancements {
    private final PlayerList playerList;
    private ServerPlayer player;
    private final Map<Advancement, AdvancementProgress> progress = new LinkedHashMap<>();

    public PlayerAdvancements(PlayerList playerList, ServerPlayer player) {
        this.playerList = playerList;
        this.player = player;
    }

    public void m_135979_(ServerPlayer player) { this.player = player; }

    /** stopListening: the stand-in's criterion triggers register no listeners, so there is none to release. */
    public void m_135978_() {}

    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, key -> {
            AdvancementProgress created = new AdvancementProgress();
            created.m_8198_(key.m_138325_(), key.m_138329_());
            return created;
        });
    }

    /** award: grants the criterion; on completion the advancement is announced like vanilla's chat line. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress current = m_135996_(advancement);
        boolean wasDone = current.m_8193_();
        if (!current.m_8196_(criterion)) return false;
        // Vanilla also needs the announceAdvancements game rule and grants the rewards here; this
        // stub does neither.
        if (!wasDone && current.m_8193_() && advancement.announcesToChat())
            playerList.m_240416_(Component.m_237110_("chat.type.advancement." + advancement.frame(), player.m_5446_(), advancement.m_138330_()), false);
        return true;
    }

    public boolean m_135998_(Advancement advancement, String criterion) { return m_135996_(advancement).m_8209_(criterion); }
}
