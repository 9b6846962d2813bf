// Stand-in for Minecraft 1.20.1 net.minecraft.util.RandomSource (host): plain working subset backed by java.util.Random.
package net.minecraft.util;

public interface RandomSource {
    // create() / create(seed)
    static RandomSource m_216327_() { return new JavaRandomSource(new java.util.Random()); }
    static RandomSource m_216335_(long seed) { return new JavaRandomSource(new java.util.Random(seed)); }

    // fork
    RandomSource m_213769_();

    // setSeed
    void m_188584_(long seed);

    // nextInt() / nextInt(bound) / nextLong / nextBoolean / nextFloat / nextDouble / nextGaussian
    int m_188502_();
    int m_188503_(int bound);
    long m_188505_();
    boolean m_188499_();
    float m_188501_();
    double m_188500_();
    double m_188583_();

    // nextIntBetweenInclusive(min, max)
    default int m_216339_(int min, int max) { return min + m_188503_(max - min + 1); }

    // nextInt(origin, bound)
    default int m_216332_(int origin, int bound) {
        if (origin >= bound) throw new IllegalArgumentException("bound - origin is non positive");
        return origin + m_188503_(bound - origin);
    }

    // triangle(center, spread)
    default double m_216328_(double center, double spread) { return center + spread * (m_188500_() - m_188500_()); }
}
