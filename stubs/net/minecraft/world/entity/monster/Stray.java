// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.monster.Stray (host): plain working subset.
package net.minecraft.world.entity.monster;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// Stray arrows carry Slowness for 600 ticks.
public class Stray extends AbstractSkeleton {
    public Stray(EntityType<? extends Stray> type, Level level) { super(type, level); }

    @Override
    protected AbstractArrow m_7932_(ItemStack arrowStack, float power) {
        AbstractArrow arrow = super.m_7932_(arrowStack, power);
        if (arrow instanceof Arrow plain) plain.m_36870_(new MobEffectInstance(MobEffects.f_19597_, 600));
        return arrow;
    }
}
