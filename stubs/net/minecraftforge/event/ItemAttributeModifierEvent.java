// Stand-in for Forge 47 net.minecraftforge.event.ItemAttributeModifierEvent: lets listeners change an item stack's attribute modifiers for a slot.
package net.minecraftforge.event;


import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class ItemAttributeModifierEvent extends Event {
    private final ItemStack stack;
    private final EquipmentSlot slotType;
    private final Multimap<Attribute, AttributeModifier> originalModifiers;
    private Multimap<Attribute, AttributeModifier> modifiers;

    public ItemAttributeModifierEvent(ItemStack stack, EquipmentSlot slotType, Multimap<Attribute, AttributeModifier> modifiers) {
        this.stack = stack;
        this.slotType = slotType;
        this.originalModifiers = modifiers;
        this.modifiers = modifiers;
    }

    /**
     * Before any change this returns a fresh immutable copy. After the first change it hands out
     * the mutable map itself, unlike Forge, which always returns an unmodifiable view.
     */
    public Multimap<Attribute, AttributeModifier> getModifiers() {
        return modifiers == originalModifiers ? ImmutableMultimap.copyOf(modifiers) : modifiers;
    }

    public Multimap<Attribute, AttributeModifier> getOriginalModifiers() {
        return originalModifiers;
    }

    private Multimap<Attribute, AttributeModifier> mutable() {
        if (modifiers == originalModifiers) modifiers = LinkedHashMultimap.create(originalModifiers);
        return modifiers;
    }

    public boolean addModifier(Attribute attribute, AttributeModifier modifier) {
        return mutable().put(attribute, modifier);
    }

    public EquipmentSlot getSlotType() {
        return slotType;
    }

    public ItemStack getItemStack() {
        return stack;
    }
}
