// Stand-in for Minecraft 1.20.1 net.minecraft.world.DifficultyInstance (host): the local difficulty handed to spawns.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float moonBrightness;

    /**
     * Both times ignored, unlike Minecraft.
     */
    public DifficultyInstance(Difficulty base, long dayTime, long inhabitedTime, float moonBrightness) {
        this.base = base;
        this.moonBrightness = moonBrightness;
    }
}
