// Stand-in for Forge 47 net.minecraftforge.registries.ForgeRegistry: plain working registry in insertion order.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoadingContext;

/**
 * This registry keeps no numeric ids and is never locked, so entries can be added or replaced at
 * any time. Forge's registries lock after loading and then refuse new entries.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, V> byName = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    // defaultKey (may be null): a defaulted registry answers unknown names with that entry and unknown values with that key.
    public ForgeRegistry(ResourceKey<Registry<V>> key, ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return key.m_135782_();
    }

    @Override
    public void register(String name, V value) {
        ResourceLocation location = name.indexOf(':') >= 0 ? new ResourceLocation(name)
                : new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), name);
        register(location, value);
    }

    @Override
    public synchronized void register(ResourceLocation name, V value) {
        if (name == null || value == null) throw new IllegalArgumentException("Null name or value in registry " + getRegistryName());
        V old = byName.put(name, value);
        if (old != null) byValue.remove(old);
        byValue.put(value, name);
    }

    @Override
    public boolean containsKey(ResourceLocation name) {
        return byName.containsKey(name);
    }

    @Override
    public V getValue(ResourceLocation name) {
        V value = byName.get(name);
        return value == null && defaultKey != null ? byName.get(defaultKey) : value;
    }

    @Override
    public ResourceLocation getKey(V value) {
        ResourceLocation name = byValue.get(value);
        return name == null ? defaultKey : name;
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(byName.keySet()));
    }

    @Override
    public Collection<V> getValues() {
        return Collections.unmodifiableCollection(new java.util.ArrayList<>(byName.values()));
    }

    @Override
    public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        Set<Map.Entry<ResourceKey<V>, V>> out = new LinkedHashSet<>();
        byName.forEach((name, value) -> out.add(Map.entry(ResourceKey.m_135785_(key, name), value)));
        return Collections.unmodifiableSet(out);
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + getRegistryName() + "]";
    }
}
