// Stand-in for Mutant Monsters fuzs.mutantmonsters.world.entity.mutant.MutantSkeleton: plain working subset.
package fuzs.mutantmonsters.world.entity.mutant;

import fuzs.mutantmonsters.animation.AnimatedEntity;
import fuzs.mutantmonsters.animation.Animation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** A large skeleton that fights in melee up close and shoots single or triple arrows from range. */
public class MutantSkeleton extends Monster implements AnimatedEntity {
    public static final Animation SHOOT_ANIMATION = new Animation("shoot", 32);
    public static final Animation MULTI_SHOT_ANIMATION = new Animation("multi_shot", 30);
    /** Tick of the shot inside each shooting animation. */
    public static final int SHOOT_TICK = 26, MULTI_SHOT_TICK = 24;
    private Animation animation;
    private int animationTick;
    private int shotCooldown;

    public MutantSkeleton(EntityType<? extends MutantSkeleton> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.m_34328_().m_22268_(Attributes.f_22276_, 150.0).m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22284_, 8.0).m_22268_(Attributes.f_22279_, 0.27)
                .m_22268_(Attributes.f_22277_, 48.0).m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.1D, false));
        f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override public Animation getAnimation() { return animation; }
    @Override public void setAnimation(Animation animation) { this.animation = animation; this.animationTick = 0; }
    @Override public int getAnimationTick() { return animationTick; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        LivingEntity target = m_5448_();
        if (animation == null) {
            if (shotCooldown > 0) shotCooldown--;
            // From beyond melee reach and in sight, start a shot; every third one is a multi-shot.
            else if (target != null && target.m_6084_() && m_20280_(target) > 16.0D && m_142582_(target))
                setAnimation(m_217043_().m_188503_(3) == 0 ? MULTI_SHOT_ANIMATION : SHOOT_ANIMATION);
            return;
        }
        animationTick++;
        if (target != null && target.m_6084_()) {
            if (animation == SHOOT_ANIMATION && animationTick == SHOOT_TICK) shoot(target, 0.0D);
            if (animation == MULTI_SHOT_ANIMATION && animationTick == MULTI_SHOT_TICK)
                for (double spread : new double[] {-0.15D, 0.0D, 0.15D}) shoot(target, spread);
        }
        if (animationTick >= animation.duration()) { setAnimation(null); shotCooldown = 40; }
    }

    private void shoot(LivingEntity target, double spread) {
        AbstractArrow arrow = ProjectileUtil.m_37300_(this, new ItemStack(Items.f_42412_), 1.0F);
        double dx = target.m_20185_() - m_20185_(), dz = target.m_20189_() - m_20189_();
        double dy = target.m_20227_(0.333333333D) - arrow.m_20186_();
        double sideX = -dz * spread, sideZ = dx * spread;
        arrow.m_36781_(m_21133_(Attributes.f_22281_) * 2.0D);
        arrow.m_6686_(dx + sideX, dy + Math.sqrt(dx * dx + dz * dz) * 0.2D, dz + sideZ, 2.0F, 4.0F);
        m_9236_().m_7967_(arrow);
    }
}
