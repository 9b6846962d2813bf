/*
 * Holds, for each player UUID, an ordered set of legion advancement names still waiting to be
 * granted, kept as world saved data. queue adds a name, and deliver passes a player's whole set to
 * LegionAdvancements.award and then drops it. load and m_7176_ convert between the map and a
 * Players list of compounds, each holding a Player UUID and an Advancements string list.
 */
package dev.gardavio.tactics.advancement;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/** Pending advancement awards, kept in world saved data until the player is online. */
public final class AdvancementRewards extends SavedData {
    /**
     * A LinkedHashSet keeps names in first-queued order and ignores repeats, so a name queued
     * twice is awarded once.
     */
    private final Map<UUID, Set<String>> pending = new HashMap<>();

    /**
     * Fetches or creates the instance stored under zlt_advancement_rewards, reading it with load
     * when saved data exists and using the constructor otherwise.
     */
    public static AdvancementRewards get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                AdvancementRewards::load, AdvancementRewards::new, "zlt_advancement_rewards");
    }

    public void queue(UUID playerId, String advancement) {
        // m_77762_ runs only when add reports a new name, so queuing an advancement that is
        // already pending changes nothing.
        if (pending.computeIfAbsent(playerId, ignored -> new LinkedHashSet<>()).add(advancement)) {
            m_77762_();
        }
    }

    public void deliver(ServerPlayer player) {
        // Removing the entry before awarding means each set is handed over once. A player with
        // nothing pending returns early without calling m_77762_.
        Set<String> advancements = pending.remove(player.m_20148_());
        if (advancements == null) return;
        advancements.forEach(name -> LegionAdvancements.award(player, name));
        m_77762_();
    }

    public static AdvancementRewards load(CompoundTag tag) {
        AdvancementRewards data = new AdvancementRewards();
        // Only compound entries are read; entries of other types are skipped.
        for (Tag entry : tag.m_128437_("Players", Tag.TAG_COMPOUND)) {
            CompoundTag value = (CompoundTag) entry;
            // Compounds that fail the m_128403_ check on Player are skipped rather than read.
            if (!value.m_128403_("Player")) continue;
            // The advancement names are string entries.
            for (Tag advancement : value.m_128437_("Advancements", Tag.TAG_STRING)) {
                // A player whose Advancements list is empty gets no map entry, because
                // computeIfAbsent runs only inside this loop.
                data.pending.computeIfAbsent(value.m_128342_("Player"), ignored -> new LinkedHashSet<>())
                        .add(advancement.m_7916_());
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Written in the same Players / Player / Advancements layout that load reads back.
        ListTag list = new ListTag();
        pending.forEach((id, advancements) -> {
            CompoundTag value = new CompoundTag();
            value.m_128362_("Player", id);
            ListTag names = new ListTag();
            advancements.forEach(name -> names.add(StringTag.m_129297_(name)));
            value.m_128365_("Advancements", names);
            list.add(value);
        });
        tag.m_128365_("Players", list);
        return tag;
    }
}
