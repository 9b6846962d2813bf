// Stand-in for Apotheosis' attribute affix (dev.shadowsoffire.apotheosis.adventure.affix): plain working subset.
package dev.shadowsoffire.apotheosis.adventure.affix;

import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

/** A stat affix: one attribute modifier whose amount runs from min to max with the affix level. */
public class AttributeAffix extends Affix {
    private final String name;
    private final Attribute attribute;
    private final AttributeModifier.Operation operation;
    private final float min;
    private final float max;
    private final Predicate<ItemStack> applies;

    public AttributeAffix(String name, Attribute attribute, AttributeModifier.Operation operation, float min, float max, Predicate<ItemStack> applies) {
        super(AffixType.STAT);
        this.name = name;
        this.attribute = attribute;
        this.operation = operation;
        this.min = min;
        this.max = max;
        this.applies = applies;
    }

    public float getValue(float level) { return min + (max - min) * level; }

    @Override
    public boolean canApplyTo(ItemStack stack, LootRarity rarity) { return !stack.m_41619_() && applies.test(stack); }

    @Override
    public void addModifiers(ItemStack stack, LootRarity rarity, float level, EquipmentSlot slot, BiConsumer<Attribute, AttributeModifier> map) {
        if (slot != activeSlot(stack)) return;
        UUID id = UUID.nameUUIDFromBytes(("apotheosis:affix/" + name + "/" + slot.name()).getBytes(StandardCharsets.UTF_8));
        map.accept(attribute, new AttributeModifier(id, "Affix: " + name, getValue(level), operation));
    }
}
