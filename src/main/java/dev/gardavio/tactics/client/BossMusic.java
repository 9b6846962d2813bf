/*
 * Plays one looping boss track at a time on the music channel, chosen by a number that BattleHud
 * passes in each tick, and crossfades between tracks. Each tick call compares the wanted number
 * with the current one; on a change every listed track fades out and a fresh track starts, except
 * for 0, which only fades out. Replaced tracks stay in TRACKS until their fade ends, so old and
 * new overlap during a switch.
 */
package dev.gardavio.tactics.client;

import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.presentation.BattleMusicPlan;
import dev.gardavio.tactics.presentation.LegionSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

final class BossMusic {
    private static final List<Track> TRACKS = new ArrayList<>();
    private static int current;
    private static Track active;

    private static final class Track extends AbstractTickableSoundInstance {
        boolean fading;
        float decrement;

        Track(SoundEvent event) {
            super(event, SoundSource.MUSIC, SoundInstance.m_235150_());
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119582_ = true;
            this.f_119580_ = Attenuation.NONE;
            // Starts almost silent, so the fade-in rises from there.
            this.f_119573_ = 0.001F;
        }

        // Fades in over 16 ticks, or fades out once requested and then stops.
        @Override
        public void m_7788_() {
            this.f_119573_ = fading
                    ? Math.max(0, this.f_119573_ - decrement)
                    : Math.min(0.65F, this.f_119573_ + 0.65F / BattleMusicPlan.CROSSFADE_TICKS);
            if (fading && this.f_119573_ <= 0) {
                this.m_119609_();
            }
        }

        void fadeOut(int ticks) {
            if (!fading) {
                fading = true;
                // The step comes from the volume at the moment of the request, so the track
                // reaches silence in about that many ticks; for example, 0.65 over 20 ticks falls
                // by 0.0325 each tick. Later calls are ignored.
                decrement = this.f_119573_ / Math.max(1, ticks);
            }
        }

        void finish() {
            this.m_119609_();
        }

        @Override
        public boolean m_7784_() {
            return true;
        }
    }

    static void tick(int wanted) {
        if (!TacticsConfig.ENABLE_BOSS_MUSIC.get()) {
            wanted = 0;
        }
        if (wanted != current) {
            // Stopping uses the plan's ending length for the current track, and switching uses the
            // crossfade length.
            int fade = wanted == 0 ? BattleMusicPlan.endingTicks(current) : BattleMusicPlan.CROSSFADE_TICKS;
            TRACKS.forEach(track -> track.fadeOut(fade));
            current = wanted;
            active = null;
        }
        var minecraft = Minecraft.m_91087_();
        // A new track also starts when the active one has stopped, so the wanted music begins
        // again if it ends.
        if (wanted > 0 && (active == null || active.m_7801_())) {
            var event = switch (wanted) {
                case 1 -> LegionSounds.WARLORD_ONE.get();
                case 2 -> LegionSounds.WARLORD_TWO.get();
                case 3 -> LegionSounds.SUPER_ONE.get();
                case 4 -> LegionSounds.SUPER_TWO.get();
                // Numbers 1 to 4 map to their own tracks, and any higher number maps to the last
                // one.
                default -> LegionSounds.SUPER_THREE.get();
            };
            active = new Track(event);
            TRACKS.add(active);
            minecraft.m_91397_().m_120186_();
            minecraft.m_91106_().m_120367_(active);
        }
        // Keep vanilla music suppressed while a boss track plays.
        if (wanted > 0 && minecraft.f_91073_ != null && minecraft.f_91073_.m_46467_() % 20 == 0) {
            minecraft.m_91397_().m_120186_();
        }
        TRACKS.removeIf(AbstractTickableSoundInstance::m_7801_);
    }

    static void clear() {
        // Stops every track at once, without fading, and resets current so the next nonzero
        // request starts fresh.
        TRACKS.forEach(Track::finish);
        TRACKS.clear();
        current = 0;
        active = null;
    }

    private BossMusic() {}
}
