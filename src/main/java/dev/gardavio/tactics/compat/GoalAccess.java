/*
 * Looks up the mob's goal selector field f_21345_ once through Forge's reflection helper and
 * registers a goal on it at the given priority; an access failure is rethrown as an
 * IllegalStateException.
 */
package dev.gardavio.tactics.compat;

import java.lang.reflect.Field;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/** Reflection shim for adding goals to a mob's goal selector. */
public final class GoalAccess {
    private static final Field GOALS = ObfuscationReflectionHelper.findField(Mob.class, "f_21345_");
    public static void add(Mob mob, int priority, Goal goal) {
        try { ((GoalSelector) GOALS.get(mob)).m_25352_(priority, goal); }
        catch (IllegalAccessException exception) { throw new IllegalStateException("Cannot register tactical goal", exception); }
    }
    private GoalAccess() {}
}
