// Stand-in for Minecraft 1.20.1 net.minecraft.network.syncher.EntityDataSerializers (host): plain working subset.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>() {};
}
