// Stand-in for Minecraft 1.20.1 net.minecraft.util.Mth (host): plain working subset (math helpers).
package net.minecraft.util;

/**
 * Math helpers that mostly follow the vanilla formulas; the random range helpers give min whenever
 * min is at least max.
 */
public final class Mth {
    private Mth() {}

    // clamp(float) / clamp(double) / clamp(int)
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }

    // floor(double) / floor(float) / ceil(double) / ceil(float)
    public static int m_14107_(double v) { return (int) Math.floor(v); }
    public static int m_14143_(float v) { return (int) Math.floor(v); }
    public static int m_14165_(double v) { return (int) Math.ceil(v); }
    public static int m_14167_(float v) { return (int) Math.ceil(v); }

    // sqrt / sin / cos (float)
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }
    /**
     * Computes sine and cosine exactly, unlike vanilla, which reads a 65536-entry lookup table, so
     * results can differ slightly.
     */
    public static float m_14031_(float v) { return (float) Math.sin(v); }
    public static float m_14089_(float v) { return (float) Math.cos(v); }

    // lerp(float) / lerp(double)
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }

    // abs(float) / abs(int)
    public static float m_14154_(float v) { return Math.abs(v); }
    public static int m_14040_(int v) { return Math.abs(v); }

    // wrapDegrees(float) / wrapDegrees(double)
    public static float m_14177_(float v) {
        float f = v % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    public static double m_14175_(double v) {
        double d = v % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }

    // atan2
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }

    // nextInt(random, min, max) inclusive / nextFloat(random, min, max) / nextDouble(random, min, max)
    public static int m_216271_(RandomSource r, int min, int max) { return min >= max ? min : r.m_188503_(max - min + 1) + min; }
    public static float m_216283_(RandomSource r, float min, float max) { return min >= max ? min : r.m_188501_() * (max - min) + min; }
    public static double m_216263_(RandomSource r, double min, double max) { return min >= max ? min : r.m_188500_() * (max - min) + min; }
}
