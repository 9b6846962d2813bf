// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal (host): plain working subset.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

// Random stroll; while in water the mob heads for a spot 15 blocks away instead of a near one.
public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    protected final float f_25985_;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) { this(mob, speedModifier, 0.001F); }
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier, float probability) {
        super(mob, speedModifier);
        this.f_25985_ = probability;
    }

    @Override
    protected Vec3 m_7037_() {
        // Minecraft also uses f_25985_ out of water; ignored here.
        if (!f_25725_.m_20069_()) return super.m_7037_();
        double angle = f_25725_.m_217043_().m_188500_() * Math.PI * 2.0D;
        return new Vec3(f_25725_.m_20185_() + Math.cos(angle) * 15.0D, f_25725_.m_20186_(), f_25725_.m_20189_() + Math.sin(angle) * 15.0D);
    }
}
