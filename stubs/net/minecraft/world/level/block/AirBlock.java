// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.AirBlock (host): plain working subset.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class AirBlock extends Block {
    public AirBlock(BlockBehaviour.Properties properties) { super(properties); }
}
