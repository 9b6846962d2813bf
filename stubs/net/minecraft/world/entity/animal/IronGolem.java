// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.animal.IronGolem (host): plain working subset.
package net.minecraft.world.entity.animal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

// Defends against monsters: targets its attacker and nearby Enemy mobs and hits them in melee.
public class IronGolem extends AbstractGolem {
    private boolean playerCreated;

    public IronGolem(EntityType<? extends IronGolem> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder m_28883_() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 100.0D).m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22278_, 1.0D).m_22268_(Attributes.f_22281_, 15.0D);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0D, true));
        f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.6D));
        f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 6.0F));
        f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        f_21346_.m_25352_(2, new HurtByTargetGoal(this));
        // Any Enemy mob is a target here, while the game's filter also leaves out creepers; no
        // anger, village-defence or move-to-target goals are registered either.
        f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Mob.class, 5, false, false, e -> e instanceof Enemy));
    }

    public boolean m_28876_() { return playerCreated; }
    public void m_28887_(boolean created) { playerCreated = created; }

    @Override
    public boolean m_6779_(LivingEntity target) {
        if (playerCreated && target instanceof Player) return false;
        return super.m_6779_(target);
    }

    @Override
    public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128379_("PlayerCreated", playerCreated); }
    @Override
    public void m_7378_(CompoundTag tag) { super.m_7378_(tag); playerCreated = tag.m_128471_("PlayerCreated"); }
}
