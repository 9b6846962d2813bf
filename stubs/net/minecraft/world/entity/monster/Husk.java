// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.monster.Husk (host): plain working subset.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Husk extends Zombie {
    public Husk(EntityType<? extends Husk> type, Level level) { super(type, level); }

    @Override protected boolean m_5884_() { return false; }
    @Override protected boolean m_7593_() { return false; }
}
