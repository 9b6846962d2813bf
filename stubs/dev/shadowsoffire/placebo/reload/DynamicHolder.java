// Stand-in for Placebo dev.shadowsoffire.placebo.reload.DynamicHolder: plain working subset.
package dev.shadowsoffire.placebo.reload;

import net.minecraft.resources.ResourceLocation;

/** A reference by id into a DynamicRegistry, resolved each time it is read. */
public final class DynamicHolder<T> {
    private final DynamicRegistry<? super T> registry;
    private final ResourceLocation id;

    DynamicHolder(DynamicRegistry<? super T> registry, ResourceLocation id) {
        this.registry = registry;
        this.id = id;
    }

    public ResourceLocation getId() { return id; }
    public boolean isBound() { return registry.getValue(id) != null; }

    @SuppressWarnings("unchecked")
    public T get() {
        Object value = registry.getValue(id);
        if (value == null) throw new IllegalStateException("Unbound dynamic holder " + id);
        return (T) value;
    }

    @Override public boolean equals(Object o) { return o instanceof DynamicHolder<?> h && h.registry == registry && h.id.equals(id); }
    @Override public int hashCode() { return id.hashCode(); }
    @Override public String toString() { return "DynamicHolder[" + id + "]"; }
}
