// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.FloatGoal (host): plain working subset.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

// Keeps the mob swimming up while it is in water or lava (0.04 upward push per tick, like a liquid jump).
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) { this.mob = mob; m_7021_(EnumSet.of(Goal.Flag.JUMP)); }

    @Override public boolean m_8036_() { return mob.m_20069_() || mob.m_20077_(); }
    @Override public boolean m_183429_() { return true; }
    /**
     * Pushes every tick; Minecraft jumps on 80% of ticks.
     */
    @Override public void m_8037_() { mob.m_20256_(mob.m_20184_().m_82520_(0.0D, 0.04D, 0.0D)); }
}
