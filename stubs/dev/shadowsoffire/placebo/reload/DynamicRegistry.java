// Stand-in for Placebo dev.shadowsoffire.placebo.reload.DynamicRegistry: plain working subset (id to value map).
package dev.shadowsoffire.placebo.reload;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public abstract class DynamicRegistry<R> {
    private final Map<ResourceLocation, R> values = new LinkedHashMap<>();
    private final Map<R, ResourceLocation> keys = new LinkedHashMap<>();

    /**
     * Values come only from these calls here, unlike Placebo, where datapack reloads fill the
     * registry.
     */
    public synchronized void register(ResourceLocation id, R value) {
        R old = values.put(id, value);
        if (old != null) keys.remove(old);
        keys.put(value, id);
    }

    public synchronized R getValue(ResourceLocation id) { return values.get(id); }
    public synchronized ResourceLocation getKey(R value) { return keys.get(value); }
    public synchronized Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(values.keySet()); }
    public synchronized Collection<R> getValues() { return Collections.unmodifiableCollection(values.values()); }

    public <T extends R> DynamicHolder<T> holder(ResourceLocation id) { return new DynamicHolder<>(this, id); }

    public <T extends R> DynamicHolder<T> holder(T value) {
        ResourceLocation id = getKey(value);
        if (id == null) throw new IllegalArgumentException("Unregistered value " + value);
        return new DynamicHolder<>(this, id);
    }
}
