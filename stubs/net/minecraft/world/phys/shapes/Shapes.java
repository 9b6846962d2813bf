// Stand-in for Minecraft 1.20.1 net.minecraft.world.phys.shapes.Shapes (host): plain working subset.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {}

    // empty / block
    public static VoxelShape m_83040_() { return EMPTY; }
    public static VoxelShape m_83144_() { return BLOCK; }

    // box(minX, minY, minZ, maxX, maxY, maxZ)
    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        // Inverted bounds give the empty shape here, where vanilla throws
        // IllegalArgumentException.
        return x1 >= x2 || y1 >= y2 || z1 >= z2 ? EMPTY : new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    // create(box)
    public static VoxelShape m_83064_(AABB box) { return m_83048_(box.f_82288_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82292_, box.f_82293_); }

    // or(a, b)
    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) {
        // Concatenates the box lists without merging, unlike vanilla's voxel-grid union.
        List<AABB> all = new ArrayList<>(a.m_83299_());
        all.addAll(b.m_83299_());
        return new VoxelShape(all);
    }
}
