// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.ParticleTypes (host): the vanilla particle types the code names,
// created once and registered under their vanilla ids into ForgeRegistries.PARTICLE_TYPES.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = register("flame");
    public static final SimpleParticleType f_123745_ = register("soul_fire_flame");
    public static final SimpleParticleType f_123746_ = register("soul");
    public static final SimpleParticleType f_123748_ = register("happy_villager");
    public static final SimpleParticleType f_123750_ = register("heart");
    public static final SimpleParticleType f_123766_ = register("smoke");
    public static final SimpleParticleType f_123767_ = register("totem_of_undying");
    public static final SimpleParticleType f_123771_ = register("witch");
    public static final SimpleParticleType f_123797_ = register("crit");
    public static final SimpleParticleType f_123809_ = register("enchanted_hit");
    public static final SimpleParticleType f_123810_ = register("end_rod");
    public static final SimpleParticleType f_123813_ = register("explosion");
    public static final SimpleParticleType f_175821_ = register("snowflake");

    private static SimpleParticleType register(String id) {
        // Every type here has the limiter override off. The game registers explosion with it on,
        // so m_123742_ differs for f_123813_.
        SimpleParticleType type = new SimpleParticleType(false);
        ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation(id), type);
        return type;
    }
}
