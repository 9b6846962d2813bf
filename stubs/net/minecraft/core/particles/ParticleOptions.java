// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.ParticleOptions (host): plain working subset.
package net.minecraft.core.particles;

public interface ParticleOptions {
    // getType
    ParticleType<?> m_6012_();
}
