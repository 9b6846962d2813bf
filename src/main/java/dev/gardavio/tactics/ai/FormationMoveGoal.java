/*
 * Walks a troop toward its TacticalFormations order position while it has a live target. m_8036_
 * computes a path that m_8056_ then follows; while running, m_8037_ recomputes the path every 10
 * ticks and keeps the troop looking at its target. A failed path attempt blocks new tries for 20
 * ticks. The goal is not needed once the troop is within 2.25 of its position, or for a non-ranged
 * troop whose target is within the 9 threshold.
 */
package dev.gardavio.tactics.ai;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.pathfinder.Path;

/**
 * Moves a troop to its formation position while it has a live target.
 */
public final class FormationMoveGoal extends Goal {
    private final Mob troop;
    /**
     * Path computed in m_8036_ and used by m_8056_.
     */
    private Path path;
    /**
     * Tick before which m_8036_ will not try to path again after a failure.
     */
    private long retryAt;
    /**
     * Tick at which m_8037_ next recomputes the path.
     */
    private long repathAt;

    public FormationMoveGoal(Mob troop) {
        this.troop = troop;
        // Only the MOVE flag is claimed, so other goals can still handle looking and attacking.
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!needsPosition() || troop.m_9236_().m_46467_() < retryAt) return false;
        TacticalFormations.Order order = TacticalFormations.orderFor(troop);
        path = troop.m_21573_().m_7864_(BlockPos.m_274446_(order.position()), 1);
        // A null path or one failing m_77403_ sets a 20-tick backoff.
        if (path == null || !path.m_77403_()) {
            retryAt = troop.m_9236_().m_46467_() + 20L;
            return false;
        }
        return true;
    }

    private boolean needsPosition() {
        TacticalFormations.Order order = TacticalFormations.orderFor(troop);
        LivingEntity target = troop.m_5448_();
        if (order == null || target == null || target.m_213877_() || !target.m_6084_()) return false;
        // A non-ranged troop within the 9 threshold of its target (3 squared) no longer needs its
        // formation position.
        if (!order.ranged() && troop.m_20280_(target) <= 9.0) return false;
        // 2.25 is 1.5 squared.
        return troop.m_20182_().m_82557_(order.position()) > 2.25;
    }

    @Override
    public boolean m_8045_() {
        // Keeps running while a position is still needed and the navigation's m_26571_ check is
        // false.
        return needsPosition() && !troop.m_21573_().m_26571_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8056_() {
        troop.m_21573_().m_26536_(path, 1.15);
        repathAt = troop.m_9236_().m_46467_() + 10L;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = troop.m_5448_();
        if (target != null && !target.m_213877_() && target.m_6084_()) {
            troop.m_21563_().m_24960_(target, 30.0F, 30.0F);
        }
        // A failed repath keeps the current path, and the timer is reset either way so the next
        // attempt comes 10 ticks later.
        if (troop.m_9236_().m_46467_() >= repathAt) {
            TacticalFormations.Order order = TacticalFormations.orderFor(troop);
            if (order != null) {
                Path next = troop.m_21573_()
                        .m_7864_(BlockPos.m_274446_(order.position()), 1);
                if (next != null && next.m_77403_()) {
                    troop.m_21573_().m_26536_(next, 1.15);
                }
            }
            repathAt = troop.m_9236_().m_46467_() + 10L;
        }
    }

    @Override
    public void m_8041_() {
        // Navigation is stopped so the troop does not keep walking to a stale formation point.
        troop.m_21573_().m_26573_();
    }
}
