// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.navigation.GroundPathNavigation (host): plain working subset.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    private boolean avoidSun;

    public GroundPathNavigation(Mob mob, Level level) { super(mob, level); }

    /**
     * Only stored here; Minecraft trims paths at sunlit blocks.
     */
    public void m_26490_(boolean avoid) { avoidSun = avoid; }
}
