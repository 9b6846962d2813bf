// Stand-in for Mutant More com.alexander.mutantmore.entities.MutantWitherSkeleton: plain working subset.
package com.alexander.mutantmore.entities;

import com.alexander.mutantmore.advanced_animation_utils.animation_utils.animation_trackers.EntityAdvancedAnimation;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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
import net.minecraft.world.level.Level;

/** A wither skeleton boss with a lunge (melee hit half-way) and a wither breath (withers its target while it lasts). */
public class MutantWitherSkeleton extends Monster {
    public static final int BREATH_LENGTH = 40, LUNGE_LENGTH = 20;
    public final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.m_237115_("entity.mutantmore.mutant_wither_skeleton"), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
    private final Map<String, EntityAdvancedAnimation> animations = new LinkedHashMap<>();
    private int breathCooldown = 60, lungeCooldown;

    public MutantWitherSkeleton(EntityType<? extends MutantWitherSkeleton> type, Level level) {
        super(type, level);
        animations.put("wither_breath", new EntityAdvancedAnimation("wither_breath", BREATH_LENGTH));
        animations.put("lunge", new EntityAdvancedAnimation("lunge", LUNGE_LENGTH));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.m_34328_().m_22268_(Attributes.f_22276_, 300.0).m_22268_(Attributes.f_22281_, 16.0)
                .m_22268_(Attributes.f_22284_, 14.0).m_22268_(Attributes.f_22279_, 0.28)
                .m_22268_(Attributes.f_22277_, 48.0).m_22268_(Attributes.f_22278_, 1.0);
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

    /** The named animation tracker, or null for a name this mob does not have. */
    public EntityAdvancedAnimation getAnimation(String name) { return animations.get(name); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        EntityAdvancedAnimation breath = animations.get("wither_breath"), lunge = animations.get("lunge");
        LivingEntity target = m_5448_();
        if (breathCooldown > 0) breathCooldown--;
        if (lungeCooldown > 0) lungeCooldown--;
        if (target != null && target.m_6084_() && !breath.isPlaying() && !lunge.isPlaying()) {
            double distance = m_20280_(target);
            if (distance <= 16.0D && lungeCooldown == 0) { lunge.start(); lungeCooldown = 40; }
            else if (distance > 16.0D && distance <= 256.0D && breathCooldown == 0 && m_142582_(target)) { breath.start(); breathCooldown = 200; }
        }
        if (lunge.isPlaying() && lunge.tick() == LUNGE_LENGTH / 2 && target != null && m_20280_(target) <= 25.0D) m_7327_(target);
        if (breath.isPlaying() && breath.tick() % 5 == 0 && target != null && m_20280_(target) <= 256.0D && m_142582_(target))
            target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 1));
        breath.update();
        lunge.update();
        bossEvent.m_142711_(m_21223_() / m_21233_());
    }
}
