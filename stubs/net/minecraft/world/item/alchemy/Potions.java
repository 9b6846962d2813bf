// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.alchemy.Potions (host): plain working subset.
package net.minecraft.world.item.alchemy;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.registries.ForgeRegistries;

public class Potions {
    public static final Potion f_43598_ = register("empty", new Potion());
    public static final Potion f_43599_ = register("water", new Potion());
    public static final Potion f_43583_ = register("strong_harming", new Potion("harming", new MobEffectInstance(MobEffects.f_19602_, 1, 1)));

    private static Potion register(String name, Potion potion) {
        ForgeRegistries.POTIONS.register(new ResourceLocation("minecraft", name), potion);
        return potion;
    }
}
