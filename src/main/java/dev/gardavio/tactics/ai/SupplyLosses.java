/*
 * Holds at most one pending supply loss per leader UUID, recording the carrier's UUID and the
 * death time under the key zlt_supply_losses in the saved data reached through get.
 * SupplyLines.lost calls record when the commander is not loaded, and SupplyLines.tick calls take
 * to consume the loss. load and m_7176_ convert the map to and from a "Losses" list.
 */
package dev.gardavio.tactics.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Remembers that a supply carrier died while its commander was temporarily unloaded, so
 * the blackout is not forgotten during entity/dimension timing.
 */
public final class SupplyLosses extends SavedData {
    private static final String KEY = "zlt_supply_losses";

    public record Loss(UUID carrier, long at) {}

    private final Map<UUID, Loss> losses = new HashMap<>();

    public static SupplyLosses get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(SupplyLosses::load, SupplyLosses::new, KEY);
    }

    private static SupplyLosses load(CompoundTag tag) {
        SupplyLosses data = new SupplyLosses();
        for (Tag entry : tag.m_128437_("Losses", Tag.TAG_COMPOUND)) {
            CompoundTag loss = (CompoundTag) entry;
            // Entries lacking a Leader or Carrier UUID are skipped rather than failing the load.
            if (loss.m_128403_("Leader") && loss.m_128403_("Carrier"))
                data.losses.put(loss.m_128342_("Leader"), new Loss(loss.m_128342_("Carrier"), loss.m_128454_("At")));
        }
        return data;
    }

    public void record(UUID leader, UUID carrier, long at) {
        // Only the latest carrier death per leader is kept, since put overwrites any earlier one.
        this.losses.put(leader, new Loss(carrier, at));
        this.m_77762_();
    }

    public Loss take(UUID leader) {
        Loss loss = this.losses.remove(leader);
        // m_77762_ is called only when an entry was actually removed, so the routine miss on each
        // leader tick changes nothing.
        if (loss != null) this.m_77762_();
        return loss;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag saved = new ListTag();
        this.losses.forEach((leader, loss) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Leader", leader);
            entry.m_128362_("Carrier", loss.carrier());
            entry.m_128356_("At", loss.at());
            saved.add(entry);
        });
        tag.m_128365_("Losses", saved);
        return tag;
    }
}
