// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.monster.WitherSkeleton (host): plain working subset.
package net.minecraft.world.entity.monster;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// Melee hits wither the target for 200 ticks; its arrows are set on fire.
public class WitherSkeleton extends AbstractSkeleton {
    public WitherSkeleton(EntityType<? extends WitherSkeleton> type, Level level) { super(type, level); }

    @Override
    public boolean m_7327_(Entity target) {
        if (!super.m_7327_(target)) return false;
        if (target instanceof LivingEntity living) living.m_147207_(new MobEffectInstance(MobEffects.f_19615_, 200), this);
        return true;
    }

    @Override
    protected AbstractArrow m_7932_(ItemStack arrowStack, float power) {
        AbstractArrow arrow = super.m_7932_(arrowStack, power);
        arrow.m_20254_(100);
        return arrow;
    }

    @Override
    public boolean m_7301_(MobEffectInstance effect) { return effect.m_19544_() != MobEffects.f_19615_ && super.m_7301_(effect); }
}
