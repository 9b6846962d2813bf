// Stand-in for Mutant Monsters fuzs.mutantmonsters.world.entity.mutant.MutantZombie: plain working subset.
package fuzs.mutantmonsters.world.entity.mutant;

import fuzs.mutantmonsters.animation.AnimatedEntity;
import fuzs.mutantmonsters.animation.Animation;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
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
import net.minecraft.world.level.Level;

/** A large zombie whose melee attack is a ground slam; it has lives left to revive with after dying. */
public class MutantZombie extends Monster implements AnimatedEntity {
    public static final Animation SLAM_GROUND_ANIMATION = new Animation("slam_ground", 25);
    public static final int MAX_LIVES = 3;
    private Animation animation;
    private int animationTick;
    public static final int REVIVE_TICKS = 10;
    private int lives = MAX_LIVES;
    private int deadTicks;

    public MutantZombie(EntityType<? extends MutantZombie> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.m_34328_().m_22268_(Attributes.f_22276_, 150.0).m_22268_(Attributes.f_22281_, 12.0)
                .m_22268_(Attributes.f_22284_, 10.0).m_22268_(Attributes.f_22279_, 0.26)
                .m_22268_(Attributes.f_22277_, 35.0).m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, true));
        f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override public Animation getAnimation() { return animation; }
    @Override public void setAnimation(Animation animation) { this.animation = animation; this.animationTick = 0; }
    @Override public int getAnimationTick() { return animationTick; }

    public int getLives() { return lives; }
    public void setLives(int lives) { this.lives = Math.max(0, lives); }

    /** A melee attack starts the ground slam, which hits the target. */
    @Override
    public boolean m_7327_(Entity target) {
        if (animation == null) setAnimation(SLAM_GROUND_ANIMATION);
        return super.m_7327_(target);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (animation != null && ++animationTick >= animation.duration()) setAnimation(null);
        // Lying dead with lives left, it revives after REVIVE_TICKS: one life used, health back to full.
        if (m_9236_().f_46443_) return;
        if (m_21223_() <= 0.0F && lives > 0 && !m_213877_()) {
            if (++deadTicks >= REVIVE_TICKS) {
                lives--;
                deadTicks = 0;
                f_20919_ = 0;
                m_21153_(m_21233_());
            }
        } else deadTicks = 0;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Lives", lives);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Lives")) lives = tag.m_128451_("Lives");
    }

}
