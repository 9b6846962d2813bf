// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.attributes.AttributeSupplier (host): plain working subset.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

// An entity type's attribute set: each attribute with its base value; entities copy it into their AttributeMap.
public class AttributeSupplier {
    /**
     * Minecraft's supplier also answers value, base value and modifier lookups, while this stub
     * only creates instances and reports presence.
     */
    private final Map<Attribute, AttributeInstance> instances;

    public AttributeSupplier(Map<Attribute, AttributeInstance> instances) { this.instances = Collections.unmodifiableMap(new LinkedHashMap<>(instances)); }

    private AttributeInstance getAttributeInstance(Attribute attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance;
    }

    // createInstance
    public AttributeInstance m_22250_(Consumer<AttributeInstance> onDirty, Attribute attribute) {
        AttributeInstance template = instances.get(attribute);
        if (template == null) return null;
        AttributeInstance instance = new AttributeInstance(attribute, onDirty);
        instance.m_22102_(template);
        return instance;
    }
    // hasAttribute
    public boolean m_22258_(Attribute attribute) { return instances.containsKey(attribute); }

    public Map<Attribute, AttributeInstance> instances() { return instances; }

    // builder
    public static Builder m_22244_() { return new Builder(); }

    public static class Builder {
        private final Map<Attribute, AttributeInstance> builder = new LinkedHashMap<>();
        private boolean instanceFrozen;

        public Builder() {}
        // Forge: start from an existing supplier
        public Builder(AttributeSupplier supplier) { builder.putAll(supplier.instances); }

        private AttributeInstance create(Attribute attribute) {
            AttributeInstance instance = new AttributeInstance(attribute, i -> {
                if (instanceFrozen) throw new UnsupportedOperationException("Tried to change value for default attribute instance: " + attribute);
            });
            builder.put(attribute, instance);
            return instance;
        }
        // add(attribute)
        public Builder m_22266_(Attribute attribute) { create(attribute); return this; }
        // add(attribute, value)
        public Builder m_22268_(Attribute attribute, double value) { create(attribute).m_22100_(value); return this; }
        // Forge: combine
        public void combine(Builder other) { builder.putAll(other.builder); }
        // Forge: hasAttribute
        public boolean hasAttribute(Attribute attribute) { return builder.containsKey(attribute); }
        // build
        public AttributeSupplier m_22265_() { instanceFrozen = true; return new AttributeSupplier(builder); }
    }
}
