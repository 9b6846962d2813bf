/*
 * Keeps at most one running trial per player (its boss and expiry tick) plus a set of bosses
 * already settled, stored under the key "zlt_super_trials" in the saved data reached through get.
 * Callers check canStart before calling begin, and settle closes a boss once and drops every trial
 * tied to it. load rebuilds both collections from the "Active" and "Settled" lists that m_7176_
 * writes. Each change to the collections is followed by a call to m_77762_.
 */
package dev.gardavio.tactics.ai;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists active and settled trials in the overworld's saved data, independent of entity loading.
 */
public final class SuperTrialLedger extends SavedData {
    /**
     * The boss is what settle matches on, and expires is compared with the value callers pass as
     * now.
     */
    private record Trial(UUID boss, long expires) {}

    /**
     * Keyed by player UUID, so a second begin for the same player replaces the earlier trial.
     */
    private final Map<UUID, Trial> active = new HashMap<>();
    /**
     * A set, so a boss can be settled only once and duplicates collapse.
     */
    private final Set<UUID> settled = new HashSet<>();

    public static SuperTrialLedger get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(SuperTrialLedger::load, SuperTrialLedger::new, "zlt_super_trials");
    }

    /** Overworld game time, shared by all dimensions. */
    public static long now(ServerLevel level) {
        return level.m_7654_().m_129783_().m_46467_();
    }

    /** Lazily drops expired trials and reports whether another trial can begin. */
    public boolean canStart(UUID player, long now) {
        Trial trial = active.get(player);

        if (trial == null) return true;

        // The trial is still running while now is strictly below expires. With expires 1200, now
        // 1199 refuses and now 1200 clears the entry and allows a new trial.
        if (now < trial.expires()) return false;

        this.active.remove(player);
        this.m_77762_();

        return true;
    }

    public void begin(UUID player, UUID boss, long expires) {
        this.active.put(player, new Trial(boss, expires));
        this.m_77762_();
    }

    /** Settles a boss only once; later calls for the same boss return false. */
    public boolean settle(UUID boss) {
        // Set.add returns false for a boss already present, so a repeat settle leaves the active
        // map untouched and calls nothing.
        if (!this.settled.add(boss)) return false;

        // Several players may have begun trials against the same boss, so every entry naming it is
        // removed, not just one.
        this.active.entrySet().removeIf(entry -> entry.getValue().boss().equals(boss));
        this.m_77762_();

        return true;
    }

    public static SuperTrialLedger load(CompoundTag data) {
        SuperTrialLedger result = new SuperTrialLedger();

        for (Tag value : data.m_128437_("Active", Tag.TAG_COMPOUND)) {
            CompoundTag entry = (CompoundTag) value;

            // Entries lacking either UUID are skipped, so one bad entry does not fail the whole
            // load.
            if (entry.m_128403_("Player") && entry.m_128403_("Boss")) {
                result.active.put(entry.m_128342_("Player"), new Trial(
                        entry.m_128342_("Boss"), entry.m_128454_("Expires")));
            }
        }

        for (Tag value : data.m_128437_("Settled", Tag.TAG_COMPOUND)) {
            CompoundTag entry = (CompoundTag) value;

            if (entry.m_128403_("Boss")) result.settled.add(entry.m_128342_("Boss"));
        }

        return result;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag data) {
        ListTag trials = new ListTag();

        this.active.forEach((player, trial) -> {
            CompoundTag entry = new CompoundTag();

            entry.m_128362_("Player", player);
            entry.m_128362_("Boss", trial.boss());
            entry.m_128356_("Expires", trial.expires());

            trials.add(entry);
        });

        data.m_128365_("Active", trials);

        ListTag claims = new ListTag();

        this.settled.forEach(boss -> {
            CompoundTag entry = new CompoundTag();

            entry.m_128362_("Boss", boss);
            claims.add(entry);
        });

        data.m_128365_("Settled", claims);

        return data;
    }
}
