// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ExperienceOrb (host): plain working subset.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// An experience orb holding its value; award() spawns one orb with the whole amount.
public class ExperienceOrb extends Entity {
    public int f_20770_;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.f_20570_, level);
        m_6034_(x, y, z);
        this.f_20770_ = value;
    }


    // award
    public static void m_147082_(ServerLevel level, Vec3 pos, int amount) {
        // Vanilla splits this into several orbs; the stub spawns one.
        if (amount > 0) level.m_7967_(new ExperienceOrb(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, amount));
    }

    @Override public void m_7380_(CompoundTag tag) { tag.m_128376_("Value", (short) f_20770_); }
    @Override public void m_7378_(CompoundTag tag) { f_20770_ = tag.m_128448_("Value"); }
}
