// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.attributes.AttributeInstance (host): plain working subset.
package net.minecraft.world.entity.ai.attributes;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

// value = sanitize((base + sum ADDITION) * (1 + sum MULTIPLY_BASE) * product(1 + MULTIPLY_TOTAL))
public class AttributeInstance {
    private final Attribute attribute;
    private final Map<AttributeModifier.Operation, Set<AttributeModifier>> modifiersByOperation = new EnumMap<>(AttributeModifier.Operation.class);
    private final Map<UUID, AttributeModifier> modifierById = new LinkedHashMap<>();
    private final Set<AttributeModifier> permanentModifiers = new LinkedHashSet<>();
    private double baseValue;
    private boolean dirty = true;
    private double cachedValue;
    private final Consumer<AttributeInstance> onDirty;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.m_22082_();
    }

    // getBaseValue
    public double m_22115_() { return baseValue; }
    // setBaseValue
    public void m_22100_(double value) {
        if (value == baseValue) return;
        baseValue = value;
        m_22129_();
    }

    // getModifiers(operation)
    public Set<AttributeModifier> m_22104_(AttributeModifier.Operation operation) {
        return modifiersByOperation.computeIfAbsent(operation, o -> new LinkedHashSet<>());
    }
    // getModifiers
    public Set<AttributeModifier> m_22122_() { return Set.copyOf(modifierById.values()); }
    // getModifier
    public AttributeModifier m_22111_(UUID id) { return modifierById.get(id); }

    private void addModifier(AttributeModifier modifier) {
        if (modifierById.putIfAbsent(modifier.m_22209_(), modifier) != null)
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        m_22104_(modifier.m_22217_()).add(modifier);
        m_22129_();
    }
    // addTransientModifier
    public void m_22118_(AttributeModifier modifier) { addModifier(modifier); }
    // addPermanentModifier
    public void m_22125_(AttributeModifier modifier) { addModifier(modifier); permanentModifiers.add(modifier); }

    // removeModifier(modifier)
    public void m_22130_(AttributeModifier modifier) {
        m_22104_(modifier.m_22217_()).remove(modifier);
        modifierById.remove(modifier.m_22209_());
        permanentModifiers.remove(modifier);
        m_22129_();
    }
    // removeModifier(id)
    public void m_22120_(UUID id) {
        AttributeModifier modifier = m_22111_(id);
        if (modifier != null) m_22130_(modifier);
    }

    /**
     * A null callback is skipped here, while Minecraft calls it unconditionally.
     */
    protected void m_22129_() { dirty = true; if (onDirty != null) onDirty.accept(this); }

    // getValue
    public double m_22135_() {
        if (dirty) { cachedValue = calculateValue(); dirty = false; }
        return cachedValue;
    }

    private double calculateValue() {
        double base = baseValue;
        for (AttributeModifier m : m_22104_(AttributeModifier.Operation.ADDITION)) base += m.m_22218_();
        double value = base;
        for (AttributeModifier m : m_22104_(AttributeModifier.Operation.MULTIPLY_BASE)) value += base * m.m_22218_();
        for (AttributeModifier m : m_22104_(AttributeModifier.Operation.MULTIPLY_TOTAL)) value *= 1.0 + m.m_22218_();
        return attribute.m_6740_(value);
    }

    // replaceFrom
    public void m_22102_(AttributeInstance other) {
        baseValue = other.baseValue;
        modifiersByOperation.clear();
        modifierById.clear();
        permanentModifiers.clear();
        for (AttributeModifier m : other.modifierById.values()) {
            modifierById.put(m.m_22209_(), m);
            m_22104_(m.m_22217_()).add(m);
        }
        permanentModifiers.addAll(other.permanentModifiers);
        m_22129_();
    }

    // save
    public CompoundTag m_22136_() {
        CompoundTag tag = new CompoundTag();
        ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(attribute);
        tag.m_128359_("Name", String.valueOf(id));
        tag.m_128347_("Base", baseValue);
        if (!permanentModifiers.isEmpty()) {
            ListTag list = new ListTag();
            for (AttributeModifier m : permanentModifiers) list.add(m.m_22219_());
            tag.m_128365_("Modifiers", list);
        }
        return tag;
    }

    // load
    public void m_22113_(CompoundTag tag) {
        baseValue = tag.m_128459_("Base");
        if (tag.m_128425_("Modifiers", 9)) {
            ListTag list = tag.m_128437_("Modifiers", 10);
            for (int i = 0; i < list.size(); i++) {
                AttributeModifier m = AttributeModifier.m_22212_(list.m_128728_(i));
                if (m == null) continue;
                AttributeModifier existing = modifierById.get(m.m_22209_());
                if (existing != null) m_22130_(existing);
                m_22125_(m);
            }
        }
        m_22129_();
    }

}
