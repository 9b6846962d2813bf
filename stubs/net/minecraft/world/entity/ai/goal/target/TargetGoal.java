// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.target.TargetGoal (host): plain working subset.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

// Keeps the mob's target while it is alive, attackable, not an ally, within follow range and
// (when sight is required) seen at least once every 60 ticks.
public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_;
    protected final boolean f_26136_;
    protected LivingEntity f_26137_;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.f_26135_ = mob;
        this.f_26136_ = mustSee;
        m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = f_26135_.m_5448_();
        if (target == null) target = f_26137_;
        if (target == null || !f_26135_.m_6779_(target) || f_26135_.m_7307_(target)) return false;
        if (target instanceof Player player && player.m_7500_()) return false;
        double range = m_7623_();
        if (f_26135_.m_20280_(target) > range * range) return false;
        // The 60-tick unseen limit is fixed here. Minecraft keeps it in a settable field, and the
        // hurt-by goal raises it.
        if (f_26136_) {
            if (f_26135_.m_142582_(target)) unseenTicks = 0;
            else if (++unseenTicks > 60) return false;
        }
        f_26135_.m_6710_(target);
        return true;
    }

    protected double m_7623_() { return f_26135_.m_21133_(Attributes.f_22277_); }

    protected boolean m_26150_(LivingEntity target) {
        if (target == null || target == f_26135_ || !f_26135_.m_6779_(target) || f_26135_.m_7307_(target)) return false;
        if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) return false;
        return !f_26136_ || f_26135_.m_142582_(target);
    }

    @Override
    public void m_8056_() { unseenTicks = 0; }

    @Override
    public void m_8041_() {
        f_26135_.m_6710_(null);
        f_26137_ = null;
    }
}
