// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.ArmorMaterials (host): plain working subset.
package net.minecraft.world.item;

import java.util.function.Supplier;

import com.google.common.base.Suppliers;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.crafting.Ingredient;

// Values are vanilla's: durability multiplier, defense per piece (boots, leggings, chestplate, helmet),
// enchantability, toughness, knockback resistance. Equip sounds are inert here, so one event serves all.
public enum ArmorMaterials implements ArmorMaterial {
    /**
     * Leather repairs with Ingredient.f_43901_ here, where Minecraft repairs leather armor with
     * leather.
     */
    LEATHER("leather", 5, new int[]{1, 2, 3, 1}, 15, 0.0F, 0.0F, () -> Ingredient.f_43901_),
    CHAIN("chainmail", 15, new int[]{1, 4, 5, 2}, 12, 0.0F, 0.0F, () -> Ingredient.m_43929_(Items.f_42416_)),
    IRON("iron", 15, new int[]{2, 5, 6, 2}, 9, 0.0F, 0.0F, () -> Ingredient.m_43929_(Items.f_42416_)),
    GOLD("gold", 7, new int[]{1, 3, 5, 2}, 25, 0.0F, 0.0F, () -> Ingredient.m_43929_(Items.f_42417_)),
    DIAMOND("diamond", 33, new int[]{3, 6, 8, 3}, 10, 2.0F, 0.0F, () -> Ingredient.m_43929_(Items.f_42415_)),
    /**
     * Turtle repairs with Ingredient.f_43901_ here, where Minecraft repairs the turtle shell with
     * a scute.
     */
    TURTLE("turtle", 25, new int[]{2, 5, 6, 2}, 9, 0.0F, 0.0F, () -> Ingredient.f_43901_),
    NETHERITE("netherite", 37, new int[]{3, 6, 8, 3}, 15, 3.0F, 0.1F, () -> Ingredient.m_43929_(Items.f_42418_));

    private static final int[] HEALTH = {13, 15, 16, 11};
    private final String name;
    private final int durabilityMultiplier, enchantmentValue;
    private final int[] defense;
    private final float toughness, knockbackResistance;
    private final Supplier<Ingredient> repair;

    ArmorMaterials(String name, int durabilityMultiplier, int[] defense, int enchantmentValue, float toughness, float knockbackResistance, Supplier<Ingredient> repair) {
        this.name = name;
        this.durabilityMultiplier = durabilityMultiplier;
        this.defense = defense;
        this.enchantmentValue = enchantmentValue;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
        this.repair = Suppliers.memoize(repair::get);
    }

    private static int index(ArmorItem.Type type) {
        return switch (type) { case BOOTS -> 0; case LEGGINGS -> 1; case CHESTPLATE -> 2; case HELMET -> 3; };
    }

    public int m_266425_(ArmorItem.Type type) { return HEALTH[index(type)] * durabilityMultiplier; }
    public int m_7366_(ArmorItem.Type type) { return defense[index(type)]; }
    public int m_6646_() { return enchantmentValue; }
    public SoundEvent m_7344_() { return SoundEvents.f_11679_; }
    public Ingredient m_6230_() { return repair.get(); }
    public String m_6082_() { return name; }
    public float m_6651_() { return toughness; }
    public float m_6649_() { return knockbackResistance; }
}
