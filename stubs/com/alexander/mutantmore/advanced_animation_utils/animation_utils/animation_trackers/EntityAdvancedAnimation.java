// Stand-in for Mutant More com.alexander.mutantmore...animation_trackers.EntityAdvancedAnimation: plain working subset.
package com.alexander.mutantmore.advanced_animation_utils.animation_utils.animation_trackers;

/** One named animation of an entity: whether it plays and how far along it is (0..1). */
public class EntityAdvancedAnimation {
    private final String name;
    private final int length;
    private boolean playing;
    private int tick;

    public EntityAdvancedAnimation(String name, int length) {
        this.name = name;
        this.length = Math.max(1, length);
    }

    public String name() { return name; }
    public int length() { return length; }
    public boolean isPlaying() { return playing; }
    public float progress() { return playing ? Math.min(1.0F, tick / (float) length) : 0.0F; }
    public int tick() { return tick; }

    public void start() { playing = true; tick = 0; }
    public void stop() { playing = false; tick = 0; }

    /** Advances one tick; the animation stops once its length is reached. */
    public void update() {
        if (!playing) return;
        if (++tick >= length) stop();
    }
}
