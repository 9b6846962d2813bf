// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.GoalSelector (host): plain working subset.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

// Goals run by priority (lower number first); a goal holds its flags while it runs and a goal with a
// strictly lower priority number may take a flag over from an interruptable running goal.
public class GoalSelector {
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override public boolean m_8036_() { return false; }
        @Override public boolean m_6767_() { return true; }
    });
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public GoalSelector() {}

    public void m_25352_(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public void m_25363_(Goal goal) {
        for (WrappedGoal wrapped : new ArrayList<>(availableGoals))
            if (wrapped.m_26015_() == goal) {
                if (wrapped.m_7620_()) wrapped.m_8041_();
                availableGoals.remove(wrapped);
            }
        lockedFlags.values().removeIf(w -> w.m_26015_() == goal);
    }

    public void m_25373_() {
        for (WrappedGoal wrapped : sorted())
            if (wrapped.m_7620_() && !wrapped.m_8045_()) wrapped.m_8041_();
        lockedFlags.entrySet().removeIf(e -> !e.getValue().m_7620_());
        for (WrappedGoal wrapped : sorted()) {
            if (wrapped.m_7620_() || !flagsFree(wrapped) || !wrapped.m_8036_()) continue;
            for (Goal.Flag flag : wrapped.m_7684_()) {
                WrappedGoal previous = lockedFlags.getOrDefault(flag, NO_GOAL);
                previous.m_8041_();
                lockedFlags.put(flag, wrapped);
            }
            wrapped.m_8056_();
        }
        m_186081_(true);
    }

    public void m_186081_(boolean all) {
        for (WrappedGoal wrapped : sorted())
            if (wrapped.m_7620_() && (all || wrapped.m_183429_())) wrapped.m_8037_();
    }

    public Set<WrappedGoal> m_148105_() { return availableGoals; }
    public Stream<WrappedGoal> m_25386_() { return availableGoals.stream().filter(WrappedGoal::m_7620_); }

    /**
     * Goals are stopped, started and ticked in priority order here. Minecraft's selector walks its
     * set in insertion order and uses priority only to decide whether one goal may take another's
     * flags.
     */
    private List<WrappedGoal> sorted() {
        List<WrappedGoal> list = new ArrayList<>(availableGoals);
        list.sort((a, b) -> Integer.compare(a.m_26012_(), b.m_26012_()));
        return list;
    }
    private boolean flagsFree(WrappedGoal wrapped) {
        for (Goal.Flag flag : wrapped.m_7684_())
            if (!lockedFlags.getOrDefault(flag, NO_GOAL).m_26002_(wrapped)) return false;
        return true;
    }
}
