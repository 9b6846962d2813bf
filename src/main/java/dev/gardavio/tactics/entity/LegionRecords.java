/*
 * Registers five music disc items into LegionItems.ITEMS, each tied to a LegionSounds event, and
 * exposes them as a list for the creative tab.
 */
package dev.gardavio.tactics.entity;

import dev.gardavio.tactics.presentation.LegionSounds;

import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.RecordItem;
import net.minecraftforge.registries.RegistryObject;

public final class LegionRecords {
    private LegionRecords() {}
    public static final RegistryObject<Item> WARLORD_ONE = record("music_disc_warlord_phase1", 6, LegionSounds.DISC_WARLORD_ONE, 143);
    public static final RegistryObject<Item> WARLORD_TWO = record("music_disc_warlord_phase2", 7, LegionSounds.DISC_WARLORD_TWO, 112);
    public static final RegistryObject<Item> SUPER_ONE = record("music_disc_super_warlord_phase1", 11, LegionSounds.DISC_SUPER_ONE, 180);
    public static final RegistryObject<Item> SUPER_TWO = record("music_disc_super_warlord_phase2", 12, LegionSounds.DISC_SUPER_TWO, 61);
    public static final RegistryObject<Item> SUPER_THREE = record("music_disc_super_warlord_phase3", 13, LegionSounds.DISC_SUPER_THREE, 56);

    /**
     * signal goes to RecordItem unchanged; the length in seconds becomes ticks, for example 143
     * seconds gives 2860.
     */
    private static RegistryObject<Item> record(String id, int signal, RegistryObject<SoundEvent> sound, int seconds) {
        return LegionItems.ITEMS.register(id, () -> new RecordItem(signal, sound, new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), seconds * 20));
    }

    /**
     * Same five discs as the fields, in field order.
     */
    public static List<RegistryObject<Item>> all() { return List.of(WARLORD_ONE, WARLORD_TWO, SUPER_ONE, SUPER_TWO, SUPER_THREE); }
    /**
     * Empty body; calling it loads this class, which runs the field initializers that add the
     * discs to ITEMS.
     */
    public static void register() {}
}
