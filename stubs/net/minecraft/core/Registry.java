// Stand-in for Minecraft 1.20.1 net.minecraft.core.Registry (host): plain working subset (id <-> value lookups).
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    // key(): this registry's own key
    ResourceKey<? extends Registry<T>> m_123023_();

    // getKey(value)
    ResourceLocation m_7981_(T value);

    // get(id)
    T m_7745_(ResourceLocation id);

    // containsKey(id)
    boolean m_7804_(ResourceLocation id);

    // keySet
    Set<ResourceLocation> m_6566_();

    // get(key)
    default T m_6246_(ResourceKey<T> key) { return key == null ? null : m_7745_(key.m_135782_()); }

    // getResourceKey(value)
    default Optional<ResourceKey<T>> m_7854_(T value) {
        ResourceLocation id = m_7981_(value);
        return id == null ? Optional.empty() : Optional.of(ResourceKey.m_135785_(m_123023_(), id));
    }

    // getHolder(key)
    default Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) {
        T value = m_6246_(key);
        // Makes a new Reference on each call, while the game's registries return the one reference
        // stored for the key.
        return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(key, value));
    }

    // getHolderOrThrow(key)
    default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + m_123023_() + ": " + key));
    }

    // wrapAsHolder(value)
    default Holder<T> m_263177_(T value) {
        Optional<ResourceKey<T>> key = m_7854_(value);
        return key.isPresent() ? new Holder.Reference<>(key.get(), value) : Holder.m_205709_(value);
    }
}
