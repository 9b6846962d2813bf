// Stand-in for Minecraft 1.20.1 net.minecraft.world.effect.MobEffectInstance (host): plain working subset.
package net.minecraft.world.effect;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

// Duration -1 is infinite. tick() applies the effect on its interval and counts the duration down.
public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;
    private List<ItemStack> curativeItems;

    public MobEffectInstance(MobEffect effect) { this(effect, 0, 0); }
    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) { this(effect, duration, amplifier, ambient, visible, visible); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }
    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
        if (other.curativeItems != null) this.curativeItems = new java.util.ArrayList<>(other.curativeItems);
    }

    // getEffect
    public MobEffect m_19544_() { return effect; }
    // getDuration
    public int m_19557_() { return duration; }
    // getAmplifier
    public int m_19564_() { return amplifier; }
    // isInfiniteDuration
    public boolean m_267577_() { return duration == INFINITE_DURATION; }
    // getDescriptionId
    public String m_19576_() { return effect.m_19481_(); }

    private boolean isShorterDurationThan(MobEffectInstance other) {
        return !m_267577_() && (duration < other.duration || other.m_267577_());
    }

    // update: a stronger effect replaces this one, an equally strong but longer one extends it
    public boolean m_19558_(MobEffectInstance other) {
        // No hidden effect is kept. Vanilla stores a weaker but longer-lasting instance, whether
        // replaced or incoming, and restores it when this one runs out. Here such an instance is
        // dropped.
        if (effect != other.effect) return false;
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && isShorterDurationThan(other)) {
            duration = other.duration;
            changed = true;
        }
        if (!other.ambient && ambient || changed) { ambient = other.ambient; changed = true; }
        if (other.visible != visible) { visible = other.visible; changed = true; }
        if (other.showIcon != showIcon) { showIcon = other.showIcon; changed = true; }
        return changed;
    }

    // tick: true while the effect still runs
    public boolean m_19552_(LivingEntity entity, Runnable onUpdate) {
        // onUpdate is never run here. Vanilla runs it when a hidden effect takes over and also
        // updates factor data, which this stub lacks.
        if (m_267577_() || duration > 0) {
            if (effect.m_6584_(m_267577_() ? entity.f_19797_ : duration, amplifier)) effect.m_6742_(entity, amplifier);
            if (!m_267577_()) --duration;
        }
        return m_267577_() || duration > 0;
    }

    // save
    public CompoundTag m_19555_(CompoundTag tag) {
        ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        // Only the Forge string id is written, with no numeric "Id", hidden effect or factor data
        // as vanilla saves.
        tag.m_128359_("forge:id", String.valueOf(id));
        tag.m_128344_("Amplifier", (byte) amplifier);
        tag.m_128405_("Duration", duration);
        tag.m_128379_("Ambient", ambient);
        tag.m_128379_("ShowParticles", visible);
        tag.m_128379_("ShowIcon", showIcon);
        return tag;
    }

    // load
    public static MobEffectInstance m_19560_(CompoundTag tag) {
        // Only "forge:id" is read, so a tag holding just the numeric "Id" loads as null here,
        // whereas vanilla resolves it.
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("forge:id"));
        MobEffect effect = id == null ? null : ForgeRegistries.MOB_EFFECTS.getValue(id);
        if (effect == null) return null;
        boolean visible = !tag.m_128441_("ShowParticles") || tag.m_128471_("ShowParticles");
        boolean showIcon = tag.m_128441_("ShowIcon") ? tag.m_128471_("ShowIcon") : visible;
        return new MobEffectInstance(effect, tag.m_128451_("Duration"), Math.max(0, tag.m_128445_("Amplifier")),
                tag.m_128471_("Ambient"), visible, showIcon);
    }

    // Forge: curative items
    public List<ItemStack> getCurativeItems() {
        if (curativeItems == null) curativeItems = effect.getCurativeItems();
        return curativeItems;
    }
    public boolean isCurativeItem(ItemStack stack) {
        for (ItemStack curative : getCurativeItems()) if (curative.m_150930_(stack.m_41720_())) return true;
        return false;
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        if ((duration <= 32147 || other.duration <= 32147) && (ambient == other.ambient)) return Integer.compare(other.duration, duration);
        return Boolean.compare(ambient, other.ambient);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MobEffectInstance i && duration == i.duration && amplifier == i.amplifier
                && ambient == i.ambient && effect == i.effect;
    }
    @Override public int hashCode() { return 31 * (31 * effect.hashCode() + duration) + amplifier; }
    @Override public String toString() { return m_19576_() + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
