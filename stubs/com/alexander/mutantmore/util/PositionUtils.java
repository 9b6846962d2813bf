// Stand-in for Mutant More com.alexander.mutantmore.util.PositionUtils: plain working subset.
package com.alexander.mutantmore.util;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class PositionUtils {
    /**
     * The entity position plus an offset in the entity's frame turned by the given pitch and yaw
     * (degrees): x to the entity's left, y up, z forward.
     */
    public static Vec3 getOffsetPos(Entity entity, double x, double y, double z, float xRot, float yRot) {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        double fx = -Math.sin(yaw) * Math.cos(pitch), fy = -Math.sin(pitch), fz = Math.cos(yaw) * Math.cos(pitch);
        double lx = Math.cos(yaw), lz = Math.sin(yaw);
        Vec3 base = entity.m_20182_();
        return new Vec3(base.f_82479_ + lx * x + fx * z, base.f_82480_ + y + fy * z, base.f_82481_ + lz * x + fz * z);
    }
}
