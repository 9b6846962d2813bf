// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.enchantment.EnchantmentCategory (host): plain working subset.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

public enum EnchantmentCategory {
    ARMOR(item -> item instanceof ArmorItem),
    ARMOR_FEET(item -> item instanceof ArmorItem armor && armor.m_40402_() == EquipmentSlot.FEET),
    ARMOR_LEGS(item -> item instanceof ArmorItem armor && armor.m_40402_() == EquipmentSlot.LEGS),
    ARMOR_CHEST(item -> item instanceof ArmorItem armor && armor.m_40402_() == EquipmentSlot.CHEST),
    ARMOR_HEAD(item -> item instanceof ArmorItem armor && armor.m_40402_() == EquipmentSlot.HEAD),
    WEAPON(item -> item instanceof SwordItem),
    DIGGER(item -> item instanceof DiggerItem),
    /**
     * This matches nothing here, while Minecraft accepts fishing rods.
     */
    FISHING_ROD(item -> false),
    TRIDENT(item -> item instanceof TridentItem),
    BREAKABLE(Item::m_41465_),
    BOW(item -> item instanceof BowItem),
    /**
     * Minecraft accepts any equippable item or block, such as elytra or heads, not just armor and
     * shields.
     */
    WEARABLE(item -> item instanceof ArmorItem || item instanceof ShieldItem),
    CROSSBOW(item -> item instanceof CrossbowItem),
    VANISHABLE(item -> item.m_41465_() || item instanceof ArmorItem || item instanceof BowItem || item instanceof CrossbowItem || item instanceof TridentItem);

    private final Predicate<Item> test;

    EnchantmentCategory(Predicate<Item> test) { this.test = test; }

    public boolean m_7454_(Item item) { return test.test(item); }
}
