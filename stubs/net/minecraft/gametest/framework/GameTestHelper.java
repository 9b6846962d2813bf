// Stand-in for Minecraft 1.20.1 net.minecraft.gametest.framework.GameTestHelper (host): a level and a test origin; positions are relative to it.
package net.minecraft.gametest.framework;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    public boolean succeeded;
    /** runAfterDelay: the level game time each task is due at, and the task. */
    public final List<Long> dueTimes = new ArrayList<>();
    public final List<Runnable> delayed = new ArrayList<>();
    public final List<GameTestSequence> sequences = new ArrayList<>();

    public GameTestHelper(ServerLevel level, BlockPos origin) { this.level = level; this.origin = origin; }

    public ServerLevel m_177100_() { return level; }
    public BlockPos m_177449_(BlockPos relative) { return origin.m_7918_(relative.m_123341_(), relative.m_123342_(), relative.m_123343_()); }
    public void m_177245_(BlockPos relative, Block block) { level.m_46597_(m_177449_(relative), block.m_49966_()); }

    /** spawn: at the bottom centre of the relative block, persistent when a mob, added to the level. */
    public <E extends Entity> E m_177176_(EntityType<E> type, BlockPos relative) {
        E entity = type.m_20615_(level);
        if (entity == null) throw new GameTestAssertException("Failed to create entity " + type);
        if (entity instanceof Mob mob) mob.m_21530_();
        BlockPos pos = m_177449_(relative);
        entity.m_6027_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        level.m_7967_(entity);
        return entity;
    }

    /** makeMockPlayer: a creative, non-spectator player at the origin that is not added to the level. */
    public Player m_246554_() {
        return new Player(level, BlockPos.f_121853_, 0.0F, new GameProfile(UUID.randomUUID(), "test-mock-player")) {
            @Override public boolean m_5833_() { return false; }
            @Override public boolean m_7500_() { return true; }
        };
    }

    public void m_246336_(boolean condition, String message) { if (!condition) throw new GameTestAssertException(message); }
    public void m_177284_(String message) { throw new GameTestAssertException(message); }
    public void m_177412_() { succeeded = true; }
    /**
     * This stub only records the task, whereas Minecraft runs it once the delay passes.
     */
    public void m_177306_(long delay, Runnable task) { dueTimes.add(level.m_46467_() + delay); delayed.add(task); }

    public GameTestSequence m_177425_() {
        // Steps are only recorded here, whereas Minecraft runs the sequence as the test ticks.
        GameTestSequence sequence = new GameTestSequence();
        sequences.add(sequence);
        return sequence;
    }
}
