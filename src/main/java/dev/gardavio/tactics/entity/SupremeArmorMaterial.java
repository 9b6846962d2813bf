/*
 * Supplies fixed per-type and overall values for the supreme armor set, with a single constant as
 * the only instance. SupremeArmorItem passes that instance to its superclass.
 */
package dev.gardavio.tactics.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

/** Armor material for the supreme commander set. */
public enum SupremeArmorMaterial implements ArmorMaterial {
    INSTANCE;

    /**
     * The switch expressions cover all four ArmorItem.Type constants with no default, so every
     * piece gets an explicit value from each method.
     */
    @Override public int m_266425_(ArmorItem.Type type) { return switch (type) { case BOOTS -> 1170; case LEGGINGS -> 1350; case CHESTPLATE -> 1440; case HELMET -> 990; }; }
    @Override public int m_7366_(ArmorItem.Type type) { return switch (type) { case BOOTS -> 8; case LEGGINGS -> 14; case CHESTPLATE -> 16; case HELMET -> 6; }; }
    @Override public int m_6646_() { return 30; }
    @Override public SoundEvent m_7344_() { return SoundEvents.f_11679_; }
    /**
     * A single item stack ingredient, Items.f_42418_, is the only one accepted.
     */
    @Override public Ingredient m_6230_() { return Ingredient.m_43929_(Items.f_42418_); }
    /**
     * The returned name carries the zombie_legion_tactics namespace prefix.
     */
    @Override public String m_6082_() { return "zombie_legion_tactics:supreme_commander"; }
    @Override public float m_6651_() { return 6.0F; }
    @Override public float m_6649_() { return 0.20F; }
}
