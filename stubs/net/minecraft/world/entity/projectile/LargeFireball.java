// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.projectile.LargeFireball (host): plain working subset.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

// An entity hit takes 6 fireball damage and the fireball is removed. The explosion (explosionPower)
// is not simulated: the stand-in world has no blocks to break.
public class LargeFireball extends Fireball {
    private int explosionPower = 1;

    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) { super(type, level); }

    public LargeFireball(Level level, LivingEntity shooter, double xa, double ya, double za, int explosionPower) {
        super(EntityType.f_20463_, shooter, xa, ya, za, level);
        this.explosionPower = explosionPower;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        m_146870_();
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        result.m_82443_().m_6469_(m_269291_().m_269453_(this, m_19749_()), 6.0F);
    }

    @Override
    public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128344_("ExplosionPower", (byte) explosionPower); }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128425_("ExplosionPower", 99)) explosionPower = tag.m_128445_("ExplosionPower");
    }
}
