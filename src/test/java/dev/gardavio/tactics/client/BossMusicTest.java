/*
 * Summons a commander and checks that no music plays while nothing is around it. A pillager
 * spawned 10 blocks away must start exactly one music sound, the first warlord track, within 40
 * ticks. Once the pillager dies, the same sound must grow quieter and then stop.
 */
package dev.gardavio.tactics.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.gardavio.tactics.TestHost;
import dev.gardavio.tactics.presentation.LegionSounds;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class BossMusicTest {
    /**
     * Keeps only sounds in the MUSIC source, so effects and voices playing at the same time do not
     * count.
     */
    private static List<SoundInstance> music() {
        return Minecraft.m_91087_().m_91106_().playing.stream().filter(sound -> sound.m_8070_() == SoundSource.MUSIC).toList();
    }

    @Test
    void commanderTrackPlaysWhileCommanderFightsNearbyAndFadesAfter() {
        TestHost.client().m_143403_(GameType.CREATIVE);
        TestHost.run("zlt summon commander");
        TestHost.tick(10);
        assertEquals(List.of(), music());

        Pillager enemy = TestHost.spawn(EntityType.f_20513_, 10.5, -60, 0.5);
        // Stops on the first tick the music appears, giving up after 40.
        for (int i = 0; i < 40 && music().isEmpty(); i++) TestHost.tick(1);
        List<SoundInstance> playing = music();
        assertEquals(1, playing.size());
        assertEquals(LegionSounds.WARLORD_ONE.get().m_11660_(), playing.get(0).m_7904_());

        // Up to 200 ticks for the army to kill the pillager.
        for (int i = 0; i < 200 && enemy.m_6084_(); i++) TestHost.tick(1);
        TestHost.tick(10); // the fight is over on the next status update
        // The held instance is read before and after five ticks; its volume must have fallen even
        // though it may still be in the sound manager's list.
        float before = playing.get(0).m_7769_();
        TestHost.tick(5);
        assertTrue(playing.get(0).m_7769_() < before, "fading from " + before);
        TestHost.tick(30);
        // 45 ticks after the fight ends, nothing is left in the music source.
        assertEquals(List.of(), music());
    }
}
