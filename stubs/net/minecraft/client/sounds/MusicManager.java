// Stand-in for Minecraft 1.20.1 net.minecraft.client.sounds.MusicManager (host): holds the current background music and stops it.
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;

public class MusicManager {
    private final Minecraft minecraft;
    public SoundInstance f_120179_;
    public int stopCount;

    public MusicManager(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Unlike Minecraft, no delay before the next song is added.
     */
    public void m_120186_() {
        stopCount++;
        if (f_120179_ != null) {
            minecraft.m_91106_().m_120399_(f_120179_);
            f_120179_ = null;
        }
    }
}
