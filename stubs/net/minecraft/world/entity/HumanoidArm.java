// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.HumanoidArm (host): plain working subset.
package net.minecraft.world.entity;

public enum HumanoidArm {
    /**
     * Lacks vanilla's getOpposite().
     */
    LEFT, RIGHT;

}
