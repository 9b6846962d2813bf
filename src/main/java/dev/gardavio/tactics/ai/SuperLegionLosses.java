/*
 * Level-wide saved data holding, for each leader UUID, the UUIDs of guards or quartermasters that
 * died while their leader could not be found. record adds a loss and marks the data dirty only for
 * a new entry, and take hands over and forgets a leader's set.
 */
package dev.gardavio.tactics.ai;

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
import net.minecraft.world.level.saveddata.SavedData;

public final class SuperLegionLosses extends SavedData {
    private final Map<UUID, Set<UUID>> losses = new HashMap<>();

    public static SuperLegionLosses get(ServerLevel level) {
        // Fetches the shared instance under a fixed name, loading it from disk or creating an
        // empty one.
        return level.m_8895_().m_164861_(SuperLegionLosses::load, SuperLegionLosses::new, "zlt_super_legion_losses");
    }

    public void record(UUID commander, UUID member) {
        // The insertion-ordered set keeps saving order stable; a duplicate member leaves the data
        // unchanged and not dirty.
        if (losses.computeIfAbsent(commander, ignored -> new LinkedHashSet<>()).add(member)) {
            m_77762_();
        }
    }

    public Set<UUID> take(UUID commander) {
        Set<UUID> result = losses.remove(commander);
        // With nothing pending, an empty set is returned and nothing is marked dirty.
        if (result == null) return Set.of();
        m_77762_();
        return result;
    }

    public static SuperLegionLosses load(CompoundTag tag) {
        SuperLegionLosses data = new SuperLegionLosses();
        for (Tag value : tag.m_128437_("Commanders", Tag.TAG_COMPOUND)) {
            CompoundTag entry = (CompoundTag) value;
            // Entries without an owner are skipped, and bad member strings are skipped one by one,
            // so an owner whose members all fail is never added.
            if (!entry.m_128403_("Owner")) continue;
            for (Tag member : entry.m_128437_("Members", Tag.TAG_STRING)) {
                try {
                    data.losses.computeIfAbsent(entry.m_128342_("Owner"), ignored -> new LinkedHashSet<>())
                            .add(UUID.fromString(member.m_7916_()));
                } catch (IllegalArgumentException ignored) {}
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Saved form is a "Commanders" list of compounds, each with an Owner UUID and a Members
        // list of UUID strings, the form load reads back.
        ListTag entries = new ListTag();
        losses.forEach((owner, members) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Owner", owner);
            ListTag ids = new ListTag();
            members.forEach(member -> ids.add(StringTag.m_129297_(member.toString())));
            entry.m_128365_("Members", ids);
            entries.add(entry);
        });
        tag.m_128365_("Commanders", entries);
        return tag;
    }
}
