// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal (host): plain working subset.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

// Targets whoever last hurt the mob, once per hurt.
public class HurtByTargetGoal extends TargetGoal {
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob) { super(mob, true); }

    @Override
    public boolean m_8036_() {
        LivingEntity attacker = f_26135_.m_21188_();
        return f_26135_.m_21213_() != timestamp && attacker != null && m_26150_(attacker);
    }

    @Override
    protected boolean m_26150_(LivingEntity target) {
        return target != null && target != f_26135_ && f_26135_.m_6779_(target) && !f_26135_.m_7307_(target);
    }

    /**
     * Minecraft's goal keeps an unseen attacker as target for 300 ticks, not the 60 used here.
     */
    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26135_.m_21188_());
        f_26137_ = f_26135_.m_5448_();
        timestamp = f_26135_.m_21213_();
        super.m_8056_();
    }
}
