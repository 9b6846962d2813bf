// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.storage.DimensionDataStorage (host): plain working subset, kept in memory.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    /** What m_78151_ save wrote per name: the stand-in's disk, read back by computeIfAbsent. */
    private final Map<String, CompoundTag> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        T existing = m_164858_(load, name);
        if (existing != null) return existing;
        T created = factory.get();
        m_164855_(name, created);
        return created;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData data = cache.get(name);
        if (data == null && saved.containsKey(name)) {
            data = load.apply(saved.get(name).m_128469_("data"));
            cache.put(name, data);
        }
        return (T) data;
    }

    public void m_164855_(String name, SavedData data) { cache.put(name, data); }

    /**
     * Dirty entries are copied into the in-memory map under "data" rather than written to files
     * with Minecraft's DataVersion; clean entries are skipped and keep their last saved tag.
     */
    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (!data.m_77764_()) return;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            saved.put(name, root);
            data.m_77760_(false);
        });
    }
}
