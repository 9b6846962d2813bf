// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.RangedBowAttackGoal (host): plain working subset.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.item.BowItem;

// While the mob holds a bow and has a target: walks closer until within the attack radius with 20
// ticks of sight, draws the bow for 20 ticks, then calls performRangedAttack with the bow power
// for the draw time and waits attackIntervalMin ticks before drawing again.
public class RangedBowAttackGoal<T extends Monster & RangedAttackMob> extends Goal {
    private final T mob;
    private final double speedModifier;
    private int attackIntervalMin;
    private final float attackRadiusSqr;
    private int attackTime = -1;
    private int seeTime;
    private int drawTicks = -1;

    public RangedBowAttackGoal(T mob, double speedModifier, int attackIntervalMin, float attackRadius) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.attackIntervalMin = attackIntervalMin;
        this.attackRadiusSqr = attackRadius * attackRadius;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    public void m_25797_(int interval) { attackIntervalMin = interval; }

    @Override public boolean m_8036_() { return mob.m_5448_() != null && m_25803_(); }
    protected boolean m_25803_() { return mob.m_21205_().m_41720_() instanceof BowItem || mob.m_21206_().m_41720_() instanceof BowItem; }
    @Override public boolean m_8045_() { return (m_8036_() || !mob.m_21573_().m_26571_()) && m_25803_(); }
    @Override public void m_8056_() { mob.m_21561_(true); }

    @Override
    public void m_8041_() {
        mob.m_21561_(false);
        seeTime = 0;
        attackTime = -1;
        drawTicks = -1;
        mob.m_5810_();
    }

    @Override public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        double distance = mob.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        boolean canSee = mob.m_142582_(target);
        if (canSee != seeTime > 0) seeTime = 0;
        if (canSee) ++seeTime; else --seeTime;
        // Minecraft strafes around a target kept in range and sight for 20 ticks; this stub just
        // stops.
        if (distance <= attackRadiusSqr && seeTime >= 20) mob.m_21573_().m_26573_();
        else mob.m_21573_().m_5624_(target, speedModifier);
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        // Counts its own draw ticks; Minecraft reads the mob's item use time.
        if (drawTicks >= 0) {
            ++drawTicks;
            if (!canSee && seeTime < -60) {
                drawTicks = -1;
                mob.m_5810_();
            } else if (canSee && drawTicks >= 20) {
                float power = power(drawTicks);
                drawTicks = -1;
                mob.m_5810_();
                mob.m_6504_(target, power);
                attackTime = attackIntervalMin;
            }
        } else if (--attackTime <= 0 && seeTime >= -60) {
            drawTicks = 0;
            mob.m_6672_(mob.m_21205_().m_41720_() instanceof BowItem ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
        }
    }

    // Bow power for a draw time: t = ticks / 20, (t^2 + 2t) / 3, capped at 1.
    private static float power(int ticks) {
        float t = ticks / 20.0F;
        return Math.min(1.0F, (t * t + t * 2.0F) / 3.0F);
    }
}
