// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.projectile.ProjectileUtil (host): plain working subset.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    // The nearest entity (box grown by 0.3) that the segment from..to crosses, among those in the area.
    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        Entity hit = null;
        Vec3 at = null;
        for (Entity candidate : level.m_6249_(projectile, area, filter)) {
            AABB box = candidate.m_20191_().m_82400_(0.3D);
            Optional<Vec3> clip = box.m_82390_(from) ? Optional.of(from) : clip(box, from, to);
            if (clip.isEmpty()) continue;
            double d = from.m_82557_(clip.get());
            if (d < best) { best = d; hit = candidate; at = clip.get(); }
        }
        return hit == null ? null : new EntityHitResult(hit, at);
    }

    // Where the segment from..to first enters the box (slab test), if it does.
    private static Optional<Vec3> clip(AABB box, Vec3 from, Vec3 to) {
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
        double enter = 0.0D, exit = 1.0D;
        for (int axis = 0; axis < 3; ++axis) {
            if (Math.abs(delta[axis]) < 1.0E-12) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) return Optional.empty();
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis], t2 = (max[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) return Optional.empty();
        }
        return Optional.of(new Vec3(start[0] + delta[0] * enter, start[1] + delta[1] * enter, start[2] + delta[2] * enter));
    }

    // The arrow a mob shoots from this ammunition stack, with the mob's bow enchantments applied.
    public static AbstractArrow m_37300_(LivingEntity shooter, ItemStack ammo, float power) {
        // A tipped arrow's potion effects are not copied onto the arrow, unlike the real method,
        // which applies them when the ammo is a tipped arrow.
        AbstractArrow arrow = ammo.m_41720_() instanceof ArrowItem arrowItem
                ? arrowItem.m_6394_(shooter.m_9236_(), ammo, shooter)
                : new Arrow(shooter.m_9236_(), shooter);
        arrow.m_36745_(shooter, power);
        return arrow;
    }
}
