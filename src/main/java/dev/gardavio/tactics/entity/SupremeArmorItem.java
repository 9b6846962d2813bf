/*
 * Builds each supreme armor piece's attribute modifiers once, in the constructor. The map starts
 * from the base modifiers and adds bonuses for the chestplate and the leggings. m_7167_ serves
 * that map for the piece's own slot.
 */
package dev.gardavio.tactics.entity;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Supreme-tier commander armor with extra health on the chestplate and speed bonuses on the leggings. */
public final class SupremeArmorItem extends CommanderArmorItem {
    /**
     * Holds base plus bonus modifiers for this piece's own slot; the map is immutable and built
     * once per item.
     */
    private final Multimap<Attribute, AttributeModifier> upgraded;

    public SupremeArmorItem(ArmorItem.Type type, Item.Properties properties) {
        super(SupremeArmorMaterial.INSTANCE, type, properties);
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        // The base modifiers are copied first, so the bonuses add to the normal armor values
        // instead of replacing them.
        builder.putAll(super.m_7167_(type.m_266308_()));
        // The chestplate adds a flat 40 to max health, while the helmet and boots keep only the
        // base modifiers.
        if (type == ArmorItem.Type.CHESTPLATE) add(builder, type, Attributes.f_22276_, "vitality", 40D, AttributeModifier.Operation.ADDITION);
        // The leggings add 0.20 with MULTIPLY_TOTAL to two attributes, so an attribute total of
        // 0.1 becomes 0.12.
        if (type == ArmorItem.Type.LEGGINGS) { add(builder, type, Attributes.f_22279_, "mobility", 0.20D, AttributeModifier.Operation.MULTIPLY_TOTAL); add(builder, type, Attributes.f_22283_, "tempo", 0.20D, AttributeModifier.Operation.MULTIPLY_TOTAL); }
        upgraded = builder.build();
    }

    private static void add(ImmutableMultimap.Builder<Attribute, AttributeModifier> builder, ArmorItem.Type type, Attribute attribute, String name, double amount, AttributeModifier.Operation operation) {
        // The UUID comes from hashing the piece type and bonus name, so it is the same across runs
        // and different for each piece and bonus.
        UUID id = UUID.nameUUIDFromBytes(("zlt_supreme_" + type + "_" + name).getBytes(StandardCharsets.UTF_8));
        builder.put(attribute, new AttributeModifier(id, "zlt_supreme_" + name, amount, operation));
    }

    /**
     * Other slots, and any call made before the constructor sets upgraded, fall through to super.
     */
    @Override public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { return slot == this.m_266204_().m_266308_() && upgraded != null ? upgraded : super.m_7167_(slot); }

    /** Always renders with the enchantment glint. */
    @Override public boolean m_5812_(ItemStack stack) { return true; }
}
