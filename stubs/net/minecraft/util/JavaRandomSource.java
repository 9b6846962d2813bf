// Stand-in for Minecraft 1.20.1's RandomSource implementation (host): java.util.Random behind the RandomSource interface.
package net.minecraft.util;

import java.util.Random;

/**
 * Passes each RandomSource call straight to one java.util.Random; fork seeds a new one from its
 * next long.
 */
final class JavaRandomSource implements RandomSource {
    private final Random random;

    JavaRandomSource(Random random) { this.random = random; }

    @Override public RandomSource m_213769_() { return new JavaRandomSource(new Random(random.nextLong())); }
    @Override public void m_188584_(long seed) { random.setSeed(seed); }
    @Override public int m_188502_() { return random.nextInt(); }
    @Override public int m_188503_(int bound) { return random.nextInt(bound); }
    @Override public long m_188505_() { return random.nextLong(); }
    @Override public boolean m_188499_() { return random.nextBoolean(); }
    @Override public float m_188501_() { return random.nextFloat(); }
    @Override public double m_188500_() { return random.nextDouble(); }
    @Override public double m_188583_() { return random.nextGaussian(); }
}
