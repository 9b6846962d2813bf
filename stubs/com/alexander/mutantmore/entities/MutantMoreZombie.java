// Stand-in for Mutant More's mutant zombie kinds (husk, frozen, jungle) in com.alexander.mutantmore.entities: plain working subset.
package com.alexander.mutantmore.entities;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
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

/** A mutant zombie kind whose melee hits also give the victim its kind's effect. */
public class MutantMoreZombie extends Monster {
    public final ServerBossEvent bossEvent;
    private final Supplier<MobEffect> onHit;

    public MutantMoreZombie(EntityType<? extends MutantMoreZombie> type, Level level, String name, Supplier<MobEffect> onHit) {
        super(type, level);
        this.onHit = onHit;
        this.bossEvent = new ServerBossEvent(Component.m_237115_("entity.mutantmore." + name), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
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

    @Override
    public boolean m_7327_(Entity target) {
        boolean hit = super.m_7327_(target);
        if (hit && target instanceof LivingEntity living && onHit != null) living.m_7292_(new MobEffectInstance(onHit.get(), 100, 0));
        return hit;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_) bossEvent.m_142711_(m_21223_() / m_21233_());
    }
}
