// Stand-in for Minecraft 1.20.1 net.minecraft.client.resources.sounds.AbstractSoundInstance (host): plain sound state.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final SoundSource f_119571_;
    protected final ResourceLocation f_119572_;
    protected float f_119573_ = 1.0F;
    protected float f_119574_ = 1.0F;
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected boolean f_119582_;
    protected RandomSource f_119581_;

    protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        this(event.m_11660_(), source, random);
    }

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.f_119572_ = location;
        this.f_119571_ = source;
        this.f_119581_ = random;
    }

    @Override
    public ResourceLocation m_7904_() {
        return f_119572_;
    }

    @Override
    public SoundSource m_8070_() {
        return f_119571_;
    }

    @Override
    public boolean m_7775_() {
        return f_119578_;
    }

    @Override
    public float m_7769_() {
        // Returns the bare field, while vanilla scales it by the resolved sound's own sampled
        // volume.
        return f_119573_;
    }

    @Override
    public SoundInstance.Attenuation m_7438_() {
        return f_119580_;
    }

    @Override
    public String toString() {
        return "SoundInstance[" + f_119572_ + "]";
    }
}
