// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.navigation.PathNavigation (host): plain working subset.
package net.minecraft.world.entity.ai.navigation;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

// Paths run straight from the mob's block to the target block (no terrain in the stand-in world).
// m_7638_ (called from the mob's tick) moves the mob toward the next node by its movement speed
// attribute times the speed modifier, in blocks per tick, facing the way it walks.
public abstract class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    protected Path f_26496_;
    protected double f_26497_;

    public PathNavigation(Mob mob, Level level) { this.f_26494_ = mob; this.f_26495_ = level; }

    public Path m_26524_(double x, double y, double z, int accuracy) { return m_7864_(BlockPos.m_274561_(x, y, z), accuracy); }
    /**
     * Never null here; Minecraft's can return null when no path is found.
     */
    public Path m_7864_(BlockPos pos, int accuracy) {
        BlockPos start = f_26494_.m_20183_();
        return new Path(List.of(new Node(start.m_123341_(), start.m_123342_(), start.m_123343_()),
                new Node(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())), pos, true);
    }
    public Path m_6570_(Entity entity, int accuracy) { return m_7864_(entity.m_20183_(), accuracy); }

    public boolean m_26519_(double x, double y, double z, double speed) { return m_26536_(m_26524_(x, y, z, 1), speed); }
    public boolean m_5624_(Entity entity, double speed) { return m_26536_(m_6570_(entity, 1), speed); }
    public boolean m_26536_(Path path, double speed) {
        if (path == null) { f_26496_ = null; return false; }
        // Minecraft keeps a path equal by sameAs, with its progress; this always replaces it.
        f_26496_ = path;
        f_26497_ = speed;
        // The first node is the block the mob stands in; walking starts toward the next one.
        if (f_26496_.m_77398_() > 1 && f_26496_.m_77399_() == 0) f_26496_.m_77374_();
        return !f_26496_.m_77392_();
    }

    public Path m_26570_() { return f_26496_; }
    public void m_26517_(double speed) { f_26497_ = speed; }
    public boolean m_26571_() { return f_26496_ == null || f_26496_.m_77392_(); }
    public boolean m_26572_() { return !m_26571_(); }
    public void m_26573_() { f_26496_ = null; }
    public BlockPos m_26567_() { return f_26496_ == null ? null : f_26496_.m_77406_(); }

    public void m_7638_() {
        if (m_26571_()) return;
        Node node = f_26496_.m_77401_();
        double tx = node.f_77271_ + 0.5, ty = node.f_77272_, tz = node.f_77273_ + 0.5;
        double dx = tx - f_26494_.m_20185_(), dy = ty - f_26494_.m_20186_(), dz = tz - f_26494_.m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double step = Math.max(0, f_26494_.m_21133_(Attributes.f_22279_) * f_26497_);
        if (dx * dx + dz * dz > 1.0E-6) {
            float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            f_26494_.m_146922_(yaw);
        }
        if (dist <= step) {
            f_26494_.m_6034_(tx, ty, tz);
            f_26496_.m_77374_();
        } else if (step > 0) {
            f_26494_.m_6034_(f_26494_.m_20185_() + dx / dist * step, f_26494_.m_20186_() + dy / dist * step, f_26494_.m_20189_() + dz / dist * step);
        }
    }
}
