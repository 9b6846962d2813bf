// Stand-in for Minecraft 1.20.1 net.minecraft.core.Holder (host): plain working subset.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Holder<T> {
    // value
    T m_203334_();

    // unwrapKey
    Optional<ResourceKey<T>> m_203543_();

    // is(id)
    default boolean m_203373_(ResourceLocation id) { return m_203543_().map(k -> k.m_135782_().equals(id)).orElse(false); }

    // is(key)
    default boolean m_203565_(ResourceKey<T> key) { return m_203543_().map(key::equals).orElse(false); }

    // direct
    static <T> Holder<T> m_205709_(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
        @Override public T m_203334_() { return value; }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.empty(); }
    }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        // key
        public ResourceKey<T> m_205785_() { return key; }

        @Override public T m_203334_() { return value; }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }
        /**
         * Here two references are equal when their keys are equal and they hold the same value
         * object. The game's Holder.Reference keeps Object equality, so there only the same
         * instance matches.
         */
        @Override public boolean equals(Object o) { return o instanceof Reference<?> r && r.key.equals(key) && r.value == value; }
        @Override public int hashCode() { return key.hashCode(); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
