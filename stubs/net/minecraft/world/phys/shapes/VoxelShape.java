// Stand-in for Minecraft 1.20.1 net.minecraft.world.phys.shapes.VoxelShape (host): plain working subset (a union of boxes).
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    // isEmpty
    public boolean m_83281_() { return boxes.isEmpty(); }

    // min(axis) / max(axis); infinities when empty as in vanilla
    public double m_83288_(Direction.Axis axis) {
        double v = Double.POSITIVE_INFINITY;
        for (AABB b : boxes) v = Math.min(v, axis.m_6150_(b.f_82288_, b.f_82289_, b.f_82290_));
        return v;
    }

    public double m_83297_(Direction.Axis axis) {
        double v = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) v = Math.max(v, axis.m_6150_(b.f_82291_, b.f_82292_, b.f_82293_));
        return v;
    }

    // bounds
    public AABB m_83215_() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB r = boxes.get(0);
        for (AABB b : boxes) r = r.m_82367_(b);
        return r;
    }

    // toAabbs
    public List<AABB> m_83299_() { return boxes; }
}
