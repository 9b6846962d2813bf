// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.enchantment.DamageEnchantment (host): plain working subset.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;

/**
 * Enchanting costs come from the base class here; Minecraft's damage enchantments use their own
 * minimum and maximum costs for each type.
 */
public class DamageEnchantment extends Enchantment {
    public final int f_44621_;

    public DamageEnchantment(Enchantment.Rarity rarity, int type, EquipmentSlot... slots) {
        super(rarity, EnchantmentCategory.WEAPON, slots);
        this.f_44621_ = type;
    }

    @Override public int m_6586_() { return 5; }

    // Sharpness: 1 + 0.5 per level above the first; Smite and Bane: 2.5 per level against their mob type.
    @Override public float m_7335_(int level, MobType type) {
        if (f_44621_ == 0) return 1.0F + Math.max(0, level - 1) * 0.5F;
        if (f_44621_ == 1 && type == MobType.f_21641_) return level * 2.5F;
        if (f_44621_ == 2 && type == MobType.f_21642_) return level * 2.5F;
        return 0.0F;
    }

    @Override protected boolean m_5975_(Enchantment other) { return !(other instanceof DamageEnchantment); }

    @Override public boolean m_6081_(ItemStack stack) { return stack.m_41720_() instanceof AxeItem || super.m_6081_(stack); }

    @Override public void m_7677_(LivingEntity user, Entity target, int level) {
        if (f_44621_ == 2 && level > 0 && target instanceof LivingEntity living && living.m_6336_() == MobType.f_21642_) {
            int duration = 20 + user.m_217043_().m_188503_(10 * level);
            living.m_147207_(new MobEffectInstance(MobEffects.f_19597_, duration, 3), user);
        }
    }
}
