// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.BlockState (host): plain working subset.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block other) { return block == other; }
    public boolean m_60795_() { return block instanceof AirBlock; }
    // Blocks here are full cubes unless built without collision (air).
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return m_280555_() ? Shapes.m_83144_() : Shapes.m_83040_(); }
    // entityCanStandOn: the top face is full, which for these whole-cube blocks means it has collision.
    public boolean m_60838_(BlockGetter level, BlockPos pos) { return !m_60812_(level, pos).m_83281_(); }
    public boolean m_280555_() { return !m_60795_() && block.f_60443_; }

    // No fluid blocks exist here, so every state holds an empty fluid.
    public FluidState m_60819_() { return new FluidState(0); }

    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return property.m_61709_().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
        next.put(property, value);
        return new BlockState(block, next);
    }

    /**
     * Equality compares block and values, while Minecraft's states are shared instances compared
     * by identity; here m_61124_ builds a new instance on every call, even for an unchanged value.
     */
    @Override public boolean equals(Object other) {
        return other instanceof BlockState state && state.block == block && state.values.equals(values);
    }

    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }

    @Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
