// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.projectile.AbstractHurtingProjectile (host): plain working subset.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// Self-propelled projectile: each tick its velocity gains the power vector (direction * 0.1) and
// is then multiplied by 0.95.
public abstract class AbstractHurtingProjectile extends Projectile {
    public double f_36813_;
    public double f_36814_;
    public double f_36815_;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) { super(type, level); }

    public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, double x, double y, double z, double xa, double ya, double za, Level level) {
        this(type, level);
        m_6034_(x, y, z);
        double length = Math.sqrt(xa * xa + ya * ya + za * za);
        if (length != 0.0D) {
            f_36813_ = xa / length * 0.1D;
            f_36814_ = ya / length * 0.1D;
            f_36815_ = za / length * 0.1D;
        }
    }

    public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity shooter, double xa, double ya, double za, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(), xa, ya, za, level);
        m_5602_(shooter);
        m_146922_(shooter.m_146908_());
        m_146926_(shooter.m_146909_());
    }

    @Override
    protected void updateMotion() {
        // The 0.95 factor is fixed in this stub, whereas the real class uses a smaller inertia
        // while in water.
        m_20256_(m_20184_().m_82520_(f_36813_, f_36814_, f_36815_).m_82490_(0.95D));
    }
}
