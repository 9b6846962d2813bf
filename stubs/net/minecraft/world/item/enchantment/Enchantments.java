// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.enchantment.Enchantments (host): plain working subset.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.registries.ForgeRegistries;

// Vanilla enchantments with their vanilla rarity, category, slots and maximum level.
public class Enchantments {
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private static final EquipmentSlot[] FEET = {EquipmentSlot.FEET};
    private static final EquipmentSlot[] LEGS = {EquipmentSlot.LEGS};
    private static final EquipmentSlot[] MAINHAND = {EquipmentSlot.MAINHAND};
    private static final EquipmentSlot[] ALL = EquipmentSlot.values();

    public static final Enchantment f_44965_ = register("protection", new ProtectionEnchantment(Enchantment.Rarity.COMMON, ProtectionEnchantment.Type.ALL, ARMOR));
    public static final Enchantment f_44966_ = register("fire_protection", new ProtectionEnchantment(Enchantment.Rarity.UNCOMMON, ProtectionEnchantment.Type.FIRE, ARMOR));
    /**
     * Feather Falling is bound to the feet slot only here, while Minecraft gives each protection
     * enchantment all four armor slots, so reading its level from a wearer can differ.
     */
    public static final Enchantment f_44967_ = register("feather_falling", new ProtectionEnchantment(Enchantment.Rarity.UNCOMMON, ProtectionEnchantment.Type.FALL, FEET));
    public static final Enchantment f_44968_ = register("blast_protection", new ProtectionEnchantment(Enchantment.Rarity.RARE, ProtectionEnchantment.Type.EXPLOSION, ARMOR));
    public static final Enchantment f_44969_ = register("projectile_protection", new ProtectionEnchantment(Enchantment.Rarity.UNCOMMON, ProtectionEnchantment.Type.PROJECTILE, ARMOR));
    public static final Enchantment f_44970_ = register("respiration", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR_HEAD, ARMOR, 3, false, false, true, null));
    public static final Enchantment f_44971_ = register("aqua_affinity", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR_HEAD, ARMOR, 1, false, false, true, null));
    /**
     * Thorns never hurts an attacker here, because Basic keeps the empty post-hurt hook; in
     * Minecraft it may also damage attackers and can go on any armor piece.
     */
    public static final Enchantment f_44972_ = register("thorns", new Basic(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR_CHEST, ARMOR, 3, false, false, true, null));
    public static final Enchantment f_44973_ = register("depth_strider", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR_FEET, ARMOR, 3, false, false, true, "water_walk"));
    public static final Enchantment f_44974_ = register("frost_walker", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR_FEET, FEET, 2, true, false, true, "water_walk"));
    public static final Enchantment f_44975_ = register("binding_curse", new Basic(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.WEARABLE, ARMOR, 1, true, true, true, null));
    public static final Enchantment f_44976_ = register("soul_speed", new Basic(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR_FEET, FEET, 3, true, false, false, null));
    public static final Enchantment f_220304_ = register("swift_sneak", new Basic(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR_LEGS, LEGS, 3, true, false, false, null));
    public static final Enchantment f_44977_ = register("sharpness", new DamageEnchantment(Enchantment.Rarity.COMMON, 0, MAINHAND));
    public static final Enchantment f_44978_ = register("smite", new DamageEnchantment(Enchantment.Rarity.UNCOMMON, 1, MAINHAND));
    public static final Enchantment f_44979_ = register("bane_of_arthropods", new DamageEnchantment(Enchantment.Rarity.UNCOMMON, 2, MAINHAND));
    public static final Enchantment f_44980_ = register("knockback", new Basic(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.WEAPON, MAINHAND, 2, false, false, true, null));
    public static final Enchantment f_44981_ = register("fire_aspect", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, MAINHAND, 2, false, false, true, null));
    public static final Enchantment f_44982_ = register("looting", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, MAINHAND, 3, false, false, true, null));
    public static final Enchantment f_44983_ = register("sweeping", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, MAINHAND, 3, false, false, true, null));
    /**
     * Minecraft also lets Efficiency go on shears, which the digger category here does not accept.
     */
    public static final Enchantment f_44984_ = register("efficiency", new Basic(Enchantment.Rarity.COMMON, EnchantmentCategory.DIGGER, MAINHAND, 5, false, false, true, null));
    public static final Enchantment f_44985_ = register("silk_touch", new Basic(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.DIGGER, MAINHAND, 1, false, false, true, "drops"));
    public static final Enchantment f_44986_ = register("unbreaking", new Basic(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.BREAKABLE, MAINHAND, 3, false, false, true, null));
    public static final Enchantment f_44987_ = register("fortune", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.DIGGER, MAINHAND, 3, false, false, true, "drops"));
    public static final Enchantment f_44988_ = register("power", new Basic(Enchantment.Rarity.COMMON, EnchantmentCategory.BOW, MAINHAND, 5, false, false, true, null));
    public static final Enchantment f_44989_ = register("punch", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.BOW, MAINHAND, 2, false, false, true, null));
    public static final Enchantment f_44990_ = register("flame", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.BOW, MAINHAND, 1, false, false, true, null));
    public static final Enchantment f_44952_ = register("infinity", new Basic(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.BOW, MAINHAND, 1, false, false, true, "infinity"));
    public static final Enchantment f_44953_ = register("luck_of_the_sea", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.FISHING_ROD, MAINHAND, 3, false, false, true, null));
    public static final Enchantment f_44954_ = register("lure", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.FISHING_ROD, MAINHAND, 3, false, false, true, null));
    public static final Enchantment f_44955_ = register("loyalty", new Basic(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.TRIDENT, MAINHAND, 3, false, false, true, "trident"));
    public static final Enchantment f_44956_ = register("impaling", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.TRIDENT, MAINHAND, 5, false, false, true, null));
    /**
     * Riptide can be combined with Channeling here, since Channeling has no group; Minecraft makes
     * those two incompatible.
     */
    public static final Enchantment f_44957_ = register("riptide", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.TRIDENT, MAINHAND, 3, false, false, true, "trident"));
    public static final Enchantment f_44958_ = register("channeling", new Basic(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.TRIDENT, MAINHAND, 1, false, false, true, null));
    public static final Enchantment f_44959_ = register("multishot", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.CROSSBOW, MAINHAND, 1, false, false, true, "crossbow"));
    public static final Enchantment f_44960_ = register("quick_charge", new Basic(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.CROSSBOW, MAINHAND, 3, false, false, true, null));
    public static final Enchantment f_44961_ = register("piercing", new Basic(Enchantment.Rarity.COMMON, EnchantmentCategory.CROSSBOW, MAINHAND, 4, false, false, true, "crossbow"));
    public static final Enchantment f_44962_ = register("mending", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.BREAKABLE, ALL, 1, true, false, true, "infinity"));
    public static final Enchantment f_44963_ = register("vanishing_curse", new Basic(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.VANISHABLE, ALL, 1, true, true, true, null));

    private static Enchantment register(String name, Enchantment enchantment) {
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation("minecraft", name), enchantment);
        return enchantment;
    }

    // Plain vanilla enchantment; enchantments sharing an exclusive group cannot be combined.
    private static final class Basic extends Enchantment {
        private final int maxLevel;
        private final boolean treasure, curse, tradeable;
        private final String group;

        /**
         * Every Basic enchantment keeps the base enchanting costs of 1 + 10 per level, where
         * Minecraft gives each enchantment its own cost range.
         */
        Basic(Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots, int maxLevel, boolean treasure, boolean curse, boolean tradeable, String group) {
            super(rarity, category, slots);
            this.maxLevel = maxLevel;
            this.treasure = treasure;
            this.curse = curse;
            this.tradeable = tradeable;
            this.group = group;
        }

        @Override public int m_6586_() { return maxLevel; }
        @Override public boolean m_6591_() { return treasure; }
        @Override public boolean m_6589_() { return curse; }
        @Override public boolean m_6594_() { return tradeable; }
        @Override public boolean m_6592_() { return tradeable; }

        @Override protected boolean m_5975_(Enchantment other) {
            if (group != null && other instanceof Basic basic && group.equals(basic.group)) return false;
            return super.m_5975_(other);
        }
    }
}
