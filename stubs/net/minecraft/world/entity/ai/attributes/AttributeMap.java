// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.attributes.AttributeMap (host): plain working subset.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.common.collect.Multimap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

// An entity's attributes: instances are created on first use from the type's supplier.
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }

    // getInstance (null when the entity type lacks the attribute)
    public AttributeInstance m_22146_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null && supplier != null) {
            // Instances get a no-op callback, so nothing is marked for client sync, whereas
            // Minecraft's map collects changed syncable instances.
            instance = supplier.m_22250_(i -> {}, attribute);
            if (instance != null) attributes.put(attribute, instance);
        }
        return instance;
    }
    // hasAttribute
    public boolean m_22171_(Attribute attribute) { return attributes.get(attribute) != null || supplier != null && supplier.m_22258_(attribute); }
    // getValue
    public double m_22181_(Attribute attribute) {
        // Minecraft reads a missing attribute's value straight from the supplier, but this creates
        // and keeps an instance, so the attribute then also appears in m_22180_.
        AttributeInstance instance = m_22146_(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.m_22135_();
    }
    // getBaseValue
    public double m_22185_(Attribute attribute) {
        AttributeInstance instance = m_22146_(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.m_22115_();
    }
    // removeAttributeModifiers
    public void m_22161_(Multimap<Attribute, AttributeModifier> modifiers) {
        modifiers.asMap().forEach((attribute, list) -> {
            AttributeInstance instance = attributes.get(attribute);
            if (instance != null) list.forEach(instance::m_22130_);
        });
    }
    // addTransientAttributeModifiers
    public void m_22178_(Multimap<Attribute, AttributeModifier> modifiers) {
        modifiers.forEach((attribute, modifier) -> {
            AttributeInstance instance = m_22146_(attribute);
            if (instance != null) {
                instance.m_22130_(modifier);
                instance.m_22118_(modifier);
            }
        });
    }
    // instances created so far
    public Collection<AttributeInstance> instances() { return attributes.values(); }

    // save
    public ListTag m_22180_() {
        ListTag list = new ListTag();
        for (AttributeInstance instance : attributes.values()) list.add(instance.m_22136_());
        return list;
    }
    // load
    public void m_22168_(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Name"));
            Attribute attribute = id == null ? null : ForgeRegistries.ATTRIBUTES.getValue(id);
            // Minecraft logs a warning for each unknown name, while here it is skipped silently.
            if (attribute == null) continue;
            AttributeInstance instance = m_22146_(attribute);
            if (instance != null) instance.m_22113_(tag);
        }
    }
}
