// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.levelgen.Heightmap (host): plain working subset (heightmap types).
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public static final Predicate<BlockState> f_64230_ = state -> !state.m_60795_();
    public static final Predicate<BlockState> f_64231_ = BlockState::m_280555_;

    public enum Types {
        WORLD_SURFACE_WG(f_64230_),
        WORLD_SURFACE(f_64230_),
        OCEAN_FLOOR_WG(f_64231_),
        OCEAN_FLOOR(f_64231_),
        MOTION_BLOCKING(state -> state.m_280555_() || !state.m_60819_().m_76178_()),
        // No leaves exist in the stand-in world, so this matches MOTION_BLOCKING.
        MOTION_BLOCKING_NO_LEAVES(state -> state.m_280555_() || !state.m_60819_().m_76178_());

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) { this.isOpaque = isOpaque; }

        public Predicate<BlockState> m_64299_() { return isOpaque; }
    }
}
