// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.projectile.Projectile (host): plain working subset.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

// A projectile with an owner. Each tick it moves by its velocity; the first thing its path crosses
// (an entity before the first solid block) is hit: ProjectileImpactEvent is posted and, unless
// canceled, m_6532_ (onHit) runs. Projectiles that fall below y -128 are discarded.
public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void m_5602_(Entity owner) {
        cachedOwner = owner;
        ownerUUID = owner == null ? null : owner.m_20148_();
    }

    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof ServerLevel server) {
            cachedOwner = server.m_8791_(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double length = Math.sqrt(x * x + y * y + z * z);
        if (length < 1.0E-7) length = 1.0;
        double spread = 0.0075D * inaccuracy;
        Vec3 motion = new Vec3(x / length + m_217043_().m_188583_() * spread, y / length + m_217043_().m_188583_() * spread,
                z / length + m_217043_().m_188583_() * spread).m_82490_(velocity);
        m_20256_(motion);
        double horizontal = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        m_146922_((float) (Math.atan2(motion.f_82479_, motion.f_82481_) * (180.0 / Math.PI)));
        m_146926_((float) (Math.atan2(motion.f_82480_, horizontal) * (180.0 / Math.PI)));
    }

    protected boolean m_5603_(Entity target) {
        // Only living targets pass, and the owner is never hit; the real check accepts any
        // pickable entity and allows hitting the owner after leaving it.
        return target instanceof LivingEntity && target.m_6084_() && !target.m_5833_() && target != m_19749_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_213877_() || !flies()) return;
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        HitResult hit = clipBlocks(from, to);
        if (hit != null) to = hit.m_82450_();
        EntityHitResult entityHit = ProjectileUtil.m_37304_(m_9236_(), this, from, to,
                m_20191_().m_82369_(m_20184_()).m_82400_(1.0D), this::m_5603_);
        if (entityHit != null) hit = entityHit;
        if (hit != null && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) m_6532_(hit);
        if (m_213877_() || !flies()) return;
        Vec3 pos = m_20182_().m_82549_(m_20184_());
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        updateMotion();
        // A fixed floor here; the real check uses the level's minimum build height minus 64.
        if (m_20186_() < -128.0D) m_146870_();
    }

    // Whether the projectile still moves (an arrow stuck in a block does not).
    protected boolean flies() { return true; }

    // The first non-air block the segment from..to enters (grid walk), as a block hit on the entered face.
    private BlockHitResult clipBlocks(Vec3 from, Vec3 to) {
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        int[] cell = {(int) Math.floor(start[0]), (int) Math.floor(start[1]), (int) Math.floor(start[2])};
        int[] step = new int[3];
        double[] next = new double[3];
        double[] each = new double[3];
        for (int a = 0; a < 3; ++a) {
            step[a] = delta[a] > 0 ? 1 : delta[a] < 0 ? -1 : 0;
            each[a] = step[a] == 0 ? Double.MAX_VALUE : Math.abs(1.0D / delta[a]);
            double border = step[a] > 0 ? cell[a] + 1 - start[a] : start[a] - cell[a];
            next[a] = step[a] == 0 ? Double.MAX_VALUE : border * each[a];
        }
        double t = 0.0D;
        int axis = -1;
        for (int guard = 0; guard < 1024 && t <= 1.0D; ++guard) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            // Every non-air block is treated as a full cube, unlike real clipping, which uses
            // block collision shapes.
            if (!m_9236_().m_8055_(pos).m_60795_()) {
                Vec3 at = new Vec3(start[0] + delta[0] * t, start[1] + delta[1] * t, start[2] + delta[2] * t);
                Direction face = axis < 0 ? Direction.UP : switch (axis) {
                    case 0 -> step[0] > 0 ? Direction.WEST : Direction.EAST;
                    case 1 -> step[1] > 0 ? Direction.DOWN : Direction.UP;
                    default -> step[2] > 0 ? Direction.NORTH : Direction.SOUTH;
                };
                return new BlockHitResult(at, face, pos, axis < 0);
            }
            axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            t = next[axis];
            next[axis] += each[axis];
            cell[axis] += step[axis];
        }
        return null;
    }

    // Per-tick velocity change after moving (drag and gravity of the concrete projectile).
    protected void updateMotion() {}

    protected void m_6532_(HitResult result) {
        if (result instanceof EntityHitResult entityHit) m_5790_(entityHit);
        else if (result instanceof BlockHitResult blockHit) m_8060_(blockHit);
    }

    protected void m_5790_(EntityHitResult result) {}
    protected void m_8060_(BlockHitResult result) {}

    public void m_8097_() {}

    public void m_7380_(CompoundTag tag) {
        // The real class also saves LeftOwner and HasBeenShot.
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }

    public void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) { ownerUUID = tag.m_128342_("Owner"); cachedOwner = null; }
    }
}
