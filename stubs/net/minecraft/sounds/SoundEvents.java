// Stand-in for Minecraft 1.20.1 net.minecraft.sounds.SoundEvents (host): the vanilla sounds the code names,
// created once and registered under their vanilla ids into ForgeRegistries.SOUND_EVENTS.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Creates each listed vanilla sound once, when the class loads, as a variable-range event and
 * registers it in the Forge sound registry under its vanilla id; the raid horn is also wrapped in
 * a registry holder keyed by that id.
 */
public class SoundEvents {
    public static final SoundEvent f_11668_ = register("block.anvil.land");
    public static final SoundEvent f_11677_ = register("item.armor.equip_iron");
    public static final SoundEvent f_11679_ = register("item.armor.equip_netherite");
    public static final SoundEvent f_11736_ = register("block.beacon.deactivate");
    public static final SoundEvent f_11862_ = register("entity.evoker.cast_spell");
    public static final SoundEvent f_11867_ = register("entity.evoker.prepare_attack");
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_12313_ = register("entity.player.attack.crit");
    public static final SoundEvent f_12317_ = register("entity.player.attack.strong");
    public static final SoundEvent f_12381_ = register("entity.skeleton.hurt");
    public static final SoundEvent f_12382_ = register("entity.skeleton.shoot");
    public static final SoundEvent f_12383_ = register("entity.skeleton.step");
    public static final SoundEvent f_12423_ = register("entity.skeleton.ambient");
    public static final SoundEvent f_12424_ = register("entity.skeleton.death");
    public static final SoundEvent f_12451_ = register("entity.stray.ambient");
    public static final SoundEvent f_12554_ = register("entity.wither.ambient");
    public static final SoundEvent f_12558_ = register("entity.wither.shoot");
    public static final SoundEvent f_12559_ = register("entity.wither_skeleton.ambient");
    public static final SoundEvent f_12560_ = register("entity.wither_skeleton.death");
    public static final SoundEvent f_12561_ = register("entity.wither_skeleton.hurt");
    public static final SoundEvent f_12562_ = register("entity.wither_skeleton.step");
    public static final SoundEvent f_12563_ = register("entity.wither.spawn");
    public static final Holder.Reference<SoundEvent> f_12355_ = registerForHolder("event.raid.horn");

    private static SoundEvent register(String id) {
        ResourceLocation location = new ResourceLocation(id);
        SoundEvent sound = SoundEvent.m_262824_(location);
        ForgeRegistries.SOUND_EVENTS.register(location, sound);
        return sound;
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String id) {
        SoundEvent sound = register(id);
        return new Holder.Reference<>(ResourceKey.m_135785_(ForgeRegistries.SOUND_EVENTS.getRegistryKey(), sound.m_11660_()), sound);
    }
}
