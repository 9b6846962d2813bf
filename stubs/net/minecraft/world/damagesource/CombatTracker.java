// Stand-in for Minecraft 1.20.1 net.minecraft.world.damagesource.CombatTracker (host): plain working subset.
package net.minecraft.world.damagesource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

// Records the damage an entity took (source, amount, tick) in order.
public class CombatTracker {
    public record Entry(DamageSource source, float damage, int tick) {}

    private final List<Entry> entries = new ArrayList<>();
    private final LivingEntity mob;

    public CombatTracker(LivingEntity mob) { this.mob = mob; }

    // recordDamage
    public void m_289194_(DamageSource source, float damage) { entries.add(new Entry(source, damage, mob.f_19797_)); }

    // recheckStatus: forget the fight once the entity is dead
    public void m_19296_() { if (!mob.m_6084_()) entries.clear(); }

    public List<Entry> entries() { return Collections.unmodifiableList(entries); }
}
