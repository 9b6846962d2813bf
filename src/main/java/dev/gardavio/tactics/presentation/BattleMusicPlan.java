/*
 * Maps a fight to a track number: ordinary bosses clamp phase to tracks 1 and 2, and supreme
 * bosses to tracks 3 to 5, so phase 4 gives 5. Tracks 3 and up end over 30 ticks, the others over
 * 20.
 */
package dev.gardavio.tactics.presentation;

/** Deterministic track selection independent of Minecraft/client classes. */
public final class BattleMusicPlan {
    public static final int CROSSFADE_TICKS = 16;

    public static int track(boolean supreme, int phase) {
        return supreme ? 2 + Math.max(1, Math.min(3, phase)) : Math.max(1, Math.min(2, phase));
    }

    public static int endingTicks(int track) {
        return track >= 3 ? 30 : 20;
    }

    private BattleMusicPlan() {
    }
}
