// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.monster.Zombie (host): plain working subset.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

// Zombie goals: melee attack, stroll, look around; targets its attacker, players and iron golems.
// Sun burning and drowning conversion are not simulated.
public class Zombie extends Monster {
    private boolean baby;

    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }
    public Zombie(Level level) { this(EntityType.f_20501_, level); }

    /**
     * Vanilla also adds the spawn-reinforcements chance attribute; this stub does not.
     */
    public static AttributeSupplier.Builder m_34328_() {
        return Monster.m_33035_().m_22268_(Attributes.f_22277_, 35.0D).m_22268_(Attributes.f_22279_, 0.23F)
                .m_22268_(Attributes.f_22281_, 3.0D).m_22268_(Attributes.f_22284_, 2.0D);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        m_7008_();
    }

    /**
     * Vanilla zombies also move through villages and target villagers and baby turtles, and they
     * use their own attack goal; none of that happens here.
     */
    protected void m_7008_() {
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, false));
        f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }

    @Override public MobType m_6336_() { return MobType.f_21641_; }

    protected boolean m_5884_() { return true; }
    protected boolean m_7593_() { return true; }

    @Override public boolean m_6162_() { return baby; }
    /**
     * Only stores the flag; vanilla also syncs it to clients and speeds babies up.
     */
    @Override public void m_6863_(boolean baby) { this.baby = baby; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("IsBaby", baby);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        baby = tag.m_128471_("IsBaby");
    }
}
