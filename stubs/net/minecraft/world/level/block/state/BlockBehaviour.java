// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.BlockBehaviour (host): plain working subset.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected final boolean f_60443_;

    protected BlockBehaviour(BlockBehaviour.Properties properties) { this.f_60443_ = properties.hasCollision; }

    public int m_6782_(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos) { return 0; }

    public static class Properties {
        boolean hasCollision = true;

        public static BlockBehaviour.Properties m_284310_() { return new BlockBehaviour.Properties(); }

        public BlockBehaviour.Properties m_60910_() { hasCollision = false; return this; }
    }
}
