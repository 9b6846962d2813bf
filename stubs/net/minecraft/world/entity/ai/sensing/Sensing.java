// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.sensing.Sensing (host): plain working subset.
package net.minecraft.world.entity.ai.sensing;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

// Line-of-sight answers of the mob, remembered until the next m_26789_ (once per mob tick).
public class Sensing {
    private final Mob mob;
    private final Set<Integer> seen = new HashSet<>();
    private final Set<Integer> unseen = new HashSet<>();

    public Sensing(Mob mob) { this.mob = mob; }

    public void m_26789_() { seen.clear(); unseen.clear(); }

    public boolean m_148306_(Entity entity) {
        int id = entity.m_19879_();
        if (seen.contains(id)) return true;
        if (unseen.contains(id)) return false;
        boolean visible = mob.m_142582_(entity);
        (visible ? seen : unseen).add(id);
        return visible;
    }
}
