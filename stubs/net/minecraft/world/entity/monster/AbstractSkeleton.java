// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.monster.AbstractSkeleton (host): plain working subset.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FleeSunGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.ai.goal.RestrictSunGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

// Skeletons shoot arrows when holding a bow (the bow goal) and fight in melee otherwise; the
// attack goal is re-chosen whenever the main hand changes or the skeleton is loaded.
public abstract class AbstractSkeleton extends Monster implements RangedAttackMob {
    private final RangedBowAttackGoal<AbstractSkeleton> bowGoal = new RangedBowAttackGoal<>(this, 1.0D, 20, 15.0F);
    private final MeleeAttackGoal meleeGoal = new MeleeAttackGoal(this, 1.2D, false);

    protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) {
        super(type, level);
        m_32164_();
    }

    public static AttributeSupplier.Builder m_32166_() { return Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.25D); }

    /**
     * Vanilla skeletons also flee wolves and target baby turtles on land; neither goal is
     * registered here.
     */
    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(2, new RestrictSunGoal(this));
        f_21345_.m_25352_(3, new FleeSunGoal(this, 1.0D));
        f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }

    @Override public MobType m_6336_() { return MobType.f_21641_; }

    public void m_32164_() {
        if (m_9236_() == null || m_9236_().f_46443_ || bowGoal == null) return;
        f_21345_.m_25363_(meleeGoal);
        f_21345_.m_25363_(bowGoal);
        // Only the main hand is checked here; vanilla picks the hand holding a bow, so a bow in
        // the offhand also gives the bow goal.
        if (m_21205_().m_41720_() instanceof BowItem) {
            bowGoal.m_25797_(m_9236_().m_46791_().m_19028_() == 3 ? 20 : 40);
            f_21345_.m_25352_(4, bowGoal);
        } else {
            f_21345_.m_25352_(4, meleeGoal);
        }
    }

    @Override
    public void m_6504_(LivingEntity target, float power) {
        // Always fires a plain arrow; vanilla fires an arrow the skeleton holds, such as a tipped
        // one, when there is one.
        AbstractArrow arrow = m_7932_(new ItemStack(Items.f_42412_), power);
        double dx = target.m_20185_() - m_20185_();
        double dy = target.m_20227_(0.3333333333333333D) - arrow.m_20186_();
        double dz = target.m_20189_() - m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        arrow.m_6686_(dx, dy + horizontal * 0.2D, dz, 1.6F, 14 - m_9236_().m_46791_().m_19028_() * 4);
        m_5496_(SoundEvents.f_12382_, 1.0F, 1.0F / (m_217043_().m_188501_() * 0.4F + 0.8F));
        m_9236_().m_7967_(arrow);
    }

    protected AbstractArrow m_7932_(ItemStack arrowStack, float power) { return ProjectileUtil.m_37300_(this, arrowStack, power); }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        super.m_8061_(slot, stack);
        if (slot == EquipmentSlot.MAINHAND) m_32164_();
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        m_32164_();
    }
}
