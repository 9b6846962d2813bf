// Stand-in for Minecraft 1.20.1 net.minecraft.client.sounds.SoundManager (host): records played sounds and ticks the live ones, no audio.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    // Every play request in order, and the sounds currently playing.
    public final List<SoundInstance> played = new ArrayList<>();
    public final List<SoundInstance> playing = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        if (sound.m_7769_() <= 0.0F && !sound.m_7784_()) {
            return;
        }
        if (sound instanceof TickableSoundInstance tickable && tickable.m_7801_()) {
            return;
        }
        playing.add(sound);
    }

    // Tickable sounds are ticked and dropped once stopped; plain one-shot sounds end after one tick.
    public void m_120389_(boolean paused) {
        if (paused) {
            return;
        }
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.m_7788_();
            }
        }
        playing.removeIf(sound -> sound instanceof TickableSoundInstance tickable ? tickable.m_7801_() : !sound.m_7775_());
    }

    public void m_120399_(SoundInstance sound) {
        playing.remove(sound);
    }

    public boolean m_120403_(SoundInstance sound) {
        return playing.contains(sound);
    }
}
