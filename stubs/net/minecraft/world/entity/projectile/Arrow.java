// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.projectile.Arrow (host): plain working subset.
package net.minecraft.world.entity.projectile;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

// Plain arrow; its custom effects reach the hit target at an eighth of their duration (at least 1 tick).
public class Arrow extends AbstractArrow {
    private final Set<MobEffectInstance> effects = new LinkedHashSet<>();

    public Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level); }
    public Arrow(Level level, double x, double y, double z) { super(EntityType.f_20548_, x, y, z, level); }
    public Arrow(Level level, LivingEntity shooter) { super(EntityType.f_20548_, shooter, level); }

    public void m_36870_(MobEffectInstance effect) { effects.add(effect); }

    @Override
    protected void m_7761_(LivingEntity target) {
        super.m_7761_(target);
        // Only custom effects are applied, while the game also applies the arrow's potion type.
        for (MobEffectInstance effect : effects)
            target.m_147207_(new MobEffectInstance(effect.m_19544_(), Math.max(effect.m_19557_() / 8, 1), effect.m_19564_()), m_19749_());
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (effects.isEmpty()) return;
        ListTag list = new ListTag();
        for (MobEffectInstance effect : effects) list.add(effect.m_19555_(new CompoundTag()));
        tag.m_128365_("CustomPotionEffects", list);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        effects.clear();
        ListTag list = tag.m_128437_("CustomPotionEffects", 10);
        for (int i = 0; i < list.size(); ++i) {
            MobEffectInstance effect = MobEffectInstance.m_19560_(list.m_128728_(i));
            if (effect != null) effects.add(effect);
        }
    }
}
