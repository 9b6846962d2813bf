/*
 * Computes boss bar placement for a screen width: the bar is the screen width minus 16, clamped to
 * 32 to 328 and centred, and the fill spans the 44 to 276 slice of a 320-wide design. A width of
 * 400 gives a bar of 328 at left 36 that fills from 81 to 319.
 */
package dev.gardavio.tactics.presentation;

/** Boss bar geometry scaled to the screen width. */
public record BossBarLayout(int left, int width, int innerLeft, int innerRight) {
    public static BossBarLayout at(int screenWidth) {
        int width = Math.max(32, Math.min(328, screenWidth - 16));
        int left = Math.max(0, (screenWidth - width) / 2);
        return new BossBarLayout(left, width, left + Math.round(width * 44.0F / 320.0F),
            left + Math.round(width * 276.0F / 320.0F));
    }

    public int healthEnd(float health, float maximum) {
        // Non-finite values or a maximum of zero or less give an empty bar, and the fraction is
        // clamped to 0 to 1.
        float fraction = Float.isFinite(health) && Float.isFinite(maximum) && maximum > 0.0F
            ? Math.max(0.0F, Math.min(1.0F, health / maximum)) : 0.0F;
        return innerLeft + Math.round((innerRight - innerLeft) * fraction);
    }
}
