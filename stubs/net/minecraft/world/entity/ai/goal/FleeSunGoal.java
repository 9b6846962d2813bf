// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.FleeSunGoal (host): plain working subset.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

// A burning, bare-headed mob without a target under open sky by day walks to a nearby block that
// cannot see the sky (10 random tries within 10 blocks); with no shade found it does nothing.
public class FleeSunGoal extends Goal {
    protected final PathfinderMob f_25214_;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private final double speedModifier;
    private final Level level;

    public FleeSunGoal(PathfinderMob mob, double speedModifier) {
        this.f_25214_ = mob;
        this.speedModifier = speedModifier;
        this.level = mob.m_9236_();
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (f_25214_.m_5448_() != null || !level.m_46461_() || !f_25214_.m_6060_()) return false;
        if (!level.m_45527_(f_25214_.m_20183_()) || !f_25214_.m_6844_(EquipmentSlot.HEAD).m_41619_()) return false;
        return m_25226_();
    }

    protected boolean m_25226_() {
        BlockPos shade = m_25227_();
        if (shade == null) return false;
        wantedX = shade.m_123341_() + 0.5D;
        wantedY = shade.m_123342_();
        wantedZ = shade.m_123343_() + 0.5D;
        return true;
    }

    protected BlockPos m_25227_() {
        BlockPos origin = f_25214_.m_20183_();
        for (int i = 0; i < 10; ++i) {
            BlockPos pos = origin.m_7918_(f_25214_.m_217043_().m_188503_(20) - 10, f_25214_.m_217043_().m_188503_(6) - 3, f_25214_.m_217043_().m_188503_(20) - 10);
            // Only sky visibility is checked here; Minecraft also requires a negative walk target
            // value at the spot.
            if (!level.m_45527_(pos)) return pos;
        }
        return null;
    }

    @Override public boolean m_8045_() { return !f_25214_.m_21573_().m_26571_(); }
    @Override public void m_8056_() { f_25214_.m_21573_().m_26519_(wantedX, wantedY, wantedZ, speedModifier); }
}
