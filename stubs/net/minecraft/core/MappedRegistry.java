// Stand-in for Minecraft 1.20.1 net.minecraft.core.MappedRegistry (host): plain working registry in insertion order.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    @Override
    public Holder.Reference<T> m_255290_(ResourceKey<T> entryKey, T value) {
        // Overwrites a repeated key or value silently and stores no reference, while the game's
        // MappedRegistry throws on a duplicate key and keeps the reference it returns.
        byId.put(entryKey.m_135782_(), value);
        byValue.put(value, entryKey.m_135782_());
        return new Holder.Reference<>(entryKey, value);
    }

    @Override public ResourceKey<? extends Registry<T>> m_123023_() { return key; }
    @Override public ResourceLocation m_7981_(T value) { return byValue.get(value); }
    @Override public T m_7745_(ResourceLocation id) { return id == null ? null : byId.get(id); }
    @Override public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }
    @Override public Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(byId.keySet()); }
    @Override public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }
    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
