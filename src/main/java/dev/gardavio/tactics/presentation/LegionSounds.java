/*
 * Registers thirteen music sound events in the zombie_legion_tactics namespace through one
 * deferred register. SOUNDS has to be attached to the mod event bus before any of these handles
 * resolve. Each constant is a lazy handle that is only usable after registration. The helper uses
 * each name as both the registry path and the sound id, so every entry needs a matching key in the
 * mod's sound definitions.
 */
package dev.gardavio.tactics.presentation;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class LegionSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS =
        DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "zombie_legion_tactics");
    /**
     * The first three are commander tracks, followed by warlord and supreme warlord phases; the
     * last five are the music disc versions.
     */
    public static final RegistryObject<SoundEvent> PHASE_ONE = music("commander_phase_one");
    public static final RegistryObject<SoundEvent> PHASE_TWO = music("commander_phase_two");
    public static final RegistryObject<SoundEvent> PHASE_THREE = music("commander_phase_three");
    public static final RegistryObject<SoundEvent> WARLORD_ONE = music("boss.warlord.phase1");
    public static final RegistryObject<SoundEvent> WARLORD_TWO = music("boss.warlord.phase2");
    public static final RegistryObject<SoundEvent> SUPER_ONE = music("boss.super_warlord.phase1");
    public static final RegistryObject<SoundEvent> SUPER_TWO = music("boss.super_warlord.phase2");
    public static final RegistryObject<SoundEvent> SUPER_THREE = music("boss.super_warlord.phase3");
    public static final RegistryObject<SoundEvent> DISC_WARLORD_ONE = music("music_disc.warlord.phase1");
    public static final RegistryObject<SoundEvent> DISC_WARLORD_TWO = music("music_disc.warlord.phase2");
    public static final RegistryObject<SoundEvent> DISC_SUPER_ONE = music("music_disc.super_warlord.phase1");
    public static final RegistryObject<SoundEvent> DISC_SUPER_TWO = music("music_disc.super_warlord.phase2");
    public static final RegistryObject<SoundEvent> DISC_SUPER_THREE = music("music_disc.super_warlord.phase3");

    /**
     * Registers a supplier, so the SoundEvent is only built when registration runs, not when the
     * class loads.
     */
    private static RegistryObject<SoundEvent> music(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(
            new ResourceLocation("zombie_legion_tactics", name)));
    }

    private LegionSounds() {
    }
}
