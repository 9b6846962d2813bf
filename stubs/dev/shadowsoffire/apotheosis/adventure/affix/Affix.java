// Stand-in for Apotheosis dev.shadowsoffire.apotheosis.adventure.affix.Affix: plain working subset.
package dev.shadowsoffire.apotheosis.adventure.affix;

import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;
import java.util.function.BiConsumer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

/** One roll-able item bonus; level is the 0..1 roll that scales its strength. */
public abstract class Affix {
    protected final AffixType type;

    protected Affix(AffixType type) { this.type = type; }

    public AffixType getType() { return type; }

    public abstract boolean canApplyTo(ItemStack stack, LootRarity rarity);

    /** Adds this affix's attribute modifiers for the stack worn or held in the given slot. */
    public void addModifiers(ItemStack stack, LootRarity rarity, float level, EquipmentSlot slot, BiConsumer<Attribute, AttributeModifier> map) {}

    /** The slot an item's affixes are active in: an armor piece's own slot, the main hand otherwise. */
    public static EquipmentSlot activeSlot(ItemStack stack) {
        return stack.m_41720_() instanceof ArmorItem armor ? armor.m_40402_() : EquipmentSlot.MAINHAND;
    }
}
