/*
 * Keeps the chunks under a test area loaded while the object is open and, on close, reverts only
 * the chunks it changed itself, so it belongs in a try-with-resources block around the work that
 * needs them.
 */
package dev.gardavio.tactics.gametest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

final class LoadedTestArea implements AutoCloseable {
    private final ServerLevel level;
    /**
     * Holds only chunks this instance switched on; chunks already in the level's m_8902_ set are
     * never recorded, so close leaves them as they were.
     */
    private final List<ChunkPos> owned = new ArrayList<>();

    LoadedTestArea(GameTestHelper helper, BlockPos min, BlockPos max) {
        this.level = helper.m_177100_();
        ChunkPos first = new ChunkPos(helper.m_177449_(min));
        ChunkPos second = new ChunkPos(helper.m_177449_(max));
        // Per-axis min and max make corner order irrelevant and both ends inclusive, so corners in
        // chunks (0, 0) and (1, -1) cover four chunks.
        for (int x = Math.min(first.f_45578_, second.f_45578_);
             x <= Math.max(first.f_45578_, second.f_45578_); x++) {
            for (int z = Math.min(first.f_45579_, second.f_45579_);
                    z <= Math.max(first.f_45579_, second.f_45579_); z++) {
                ChunkPos pos = new ChunkPos(x, z);
                if (!level.m_8902_().contains(pos.m_45588_())) {
                    level.m_8602_(x, z, true);
                    owned.add(pos);
                }
            }
        }
    }

    @Override
    public void close() {
        // Each owned chunk gets m_8602_ with false, and clearing the list makes a second close do
        // nothing.
        owned.forEach(pos -> level.m_8602_(pos.f_45578_, pos.f_45579_, false));
        owned.clear();
    }
}
