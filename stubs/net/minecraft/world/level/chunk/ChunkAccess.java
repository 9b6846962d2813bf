// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.chunk.ChunkAccess (host): a chunk of the stand-in's unbounded level, known by its position.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public class ChunkAccess {
    private final ChunkPos pos;

    public ChunkAccess(ChunkPos pos) { this.pos = pos; }
    public ChunkPos m_7697_() { return pos; }
}
