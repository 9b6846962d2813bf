/*
 * Adds an army zombie to a leader's squad by calling the leader's assignToSquad method through
 * reflection. The method is looked up once, when the class initializes. If that lookup fails, the
 * handle stays null and every assign call returns false without logging again.
 */
package dev.gardavio.tactics.compat;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.GardaVioTactics;

import java.lang.reflect.Method;

public final class SquadBridge {
    private static final Method ASSIGN_TO_SQUAD = findAssignmentMethod();
    /**
     * Set after the first invoke failure so that later failures stay silent; a lookup failure is
     * logged separately when the class loads.
     */
    private static boolean failureLogged;

    private static Method findAssignmentMethod() {
        try {
            Method method = ZombieLeaderEntity.class
                .getDeclaredMethod("assignToSquad", ArmyZombieEntity.class);
            // Made accessible so the invoke works whatever the declared visibility of the method.
            method.setAccessible(true);
            return method;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            GardaVioTactics.LOGGER.error(
                "Zombie Leader squad method is unavailable for the pinned JAR", exception);
            return null;
        }
    }

    /** Adds the soldier to the leader's squad; the first failure is logged once. */
    public static boolean assign(ZombieLeaderEntity leader, ArmyZombieEntity soldier) {
        // Returns false immediately because the lookup failure was already logged when the class
        // initialized.
        if (ASSIGN_TO_SQUAD == null) {
            return false;
        }
        try {
            ASSIGN_TO_SQUAD.invoke(leader, soldier);
            return true;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            if (!failureLogged) {
                GardaVioTactics.LOGGER.error(
                    "Could not add a variant to Zombie Leader's squad", exception);
                failureLogged = true;
            }
            return false;
        }
    }

    private SquadBridge() {}
}
