// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.control.LookControl (host): plain working subset.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

// Holds a wanted look position; m_8128_ (called from the mob's tick) turns head and pitch toward it,
// at most the given degrees per tick, then forgets it.
public class LookControl {
    protected final Mob f_24937_;
    protected float f_24938_;
    protected float f_24939_;
    protected int f_186068_;
    protected double f_24941_;
    protected double f_24942_;
    protected double f_24943_;

    public LookControl(Mob mob) { this.f_24937_ = mob; }

    public void m_24964_(Vec3 pos) { m_24946_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    public void m_24960_(Entity entity, float yMax, float xMax) { m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMax, xMax); }
    /**
     * The speeds are fixed at 10 and 40 here, while Minecraft takes the mob's own head turn speed
     * and maximum pitch, which subclasses can change.
     */
    public void m_24946_(double x, double y, double z) { m_24950_(x, y, z, 10.0F, 40.0F); }
    public void m_24950_(double x, double y, double z, float yMax, float xMax) {
        f_24941_ = x; f_24942_ = y; f_24943_ = z; f_24938_ = yMax; f_24939_ = xMax; f_186068_ = 2;
    }

    public void m_8128_() {
        // With no target this just returns, while Minecraft's tick also eases the head back toward
        // the body and clamps it to the body every tick.
        if (f_186068_ <= 0) return;
        --f_186068_;
        double dx = f_24941_ - f_24937_.m_20185_(), dy = f_24942_ - f_24937_.m_20188_(), dz = f_24943_ - f_24937_.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > 1.0E-5) f_24937_.m_5616_(m_24956_(f_24937_.m_6080_(), (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F, f_24938_));
        if (Math.abs(dy) > 1.0E-5 || horizontal > 1.0E-5) f_24937_.m_146926_(m_24956_(f_24937_.m_146909_(), (float) -(Math.atan2(dy, horizontal) * (180.0 / Math.PI)), f_24939_));
    }

    protected float m_24956_(float from, float to, float max) {
        float diff = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
        return from + Math.max(-max, Math.min(max, diff));
    }
}
