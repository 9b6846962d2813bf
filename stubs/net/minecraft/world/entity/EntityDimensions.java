// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.EntityDimensions (host): plain working subset.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;
    public final boolean f_20379_;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
        this.f_20379_ = fixed;
    }

    // makeBoundingBox: centred on x/z, standing on y
    public AABB m_20393_(double x, double y, double z) {
        float half = f_20377_ / 2.0F;
        return new AABB(x - half, y, z - half, x + half, y + f_20378_, z + half);
    }
    // scalable / fixed
    public static EntityDimensions m_20398_(float width, float height) { return new EntityDimensions(width, height, false); }

    @Override public String toString() { return "EntityDimensions w=" + f_20377_ + ", h=" + f_20378_ + ", fixed=" + f_20379_; }
}
