// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.enchantment.ProtectionEnchantment (host): plain working subset.
package net.minecraft.world.item.enchantment;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;

public class ProtectionEnchantment extends Enchantment {
    public final ProtectionEnchantment.Type f_45126_;

    public ProtectionEnchantment(Enchantment.Rarity rarity, ProtectionEnchantment.Type type, EquipmentSlot... slots) {
        super(rarity, type == Type.FALL ? EnchantmentCategory.ARMOR_FEET : EnchantmentCategory.ARMOR, slots);
        this.f_45126_ = type;
    }

    @Override public int m_6586_() { return 4; }

    // Vanilla points: 1 per level for all damage, 2 per level for fire/explosion/projectile, 3 for falls.
    @Override public int m_7205_(int level, DamageSource source) {
        if (source.m_269533_(DamageTypeTags.f_268738_)) return 0;
        return switch (f_45126_) {
            case ALL -> level;
            case FIRE -> source.m_269533_(DamageTypeTags.f_268745_) ? level * 2 : 0;
            case FALL -> source.m_269533_(DamageTypeTags.f_268549_) ? level * 3 : 0;
            case EXPLOSION -> source.m_269533_(DamageTypeTags.f_268415_) ? level * 2 : 0;
            case PROJECTILE -> source.m_269533_(DamageTypeTags.f_268524_) ? level * 2 : 0;
        };
    }

    @Override protected boolean m_5975_(Enchantment other) {
        if (other instanceof ProtectionEnchantment protection) {
            if (protection.f_45126_ == f_45126_) return false;
            return f_45126_ == Type.FALL || protection.f_45126_ == Type.FALL;
        }
        return super.m_5975_(other);
    }

    public enum Type { ALL, FIRE, FALL, EXPLOSION, PROJECTILE }
}
