// Stand-in for Goety Awaken's undead servants (com.k1sak1.goetyawaken.common.entities.ally): owned summons, hostile or tame.
package com.k1sak1.goetyawaken.common.entities.ally;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A summoned undead bound to its true owner; a hostile servant also hunts players, a tame one spares its owner's side. */
public class Servant extends Monster {
    private UUID ownerId;
    private boolean hostile;

    public Servant(EntityType<? extends Servant> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes(double health, double damage) {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, health).m_22268_(Attributes.f_22281_, damage)
                .m_22268_(Attributes.f_22279_, 0.25).m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, true));
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false, player -> hostile && !player.m_20148_().equals(ownerId)));
    }

    public UUID getOwnerId() { return ownerId; }
    public void setTrueOwner(LivingEntity owner) { ownerId = owner == null ? null : owner.m_20148_(); }
    public void setHostile(boolean hostile) { this.hostile = hostile; }

    /** Its owner and the owner's other servants are on its side. */
    @Override
    public boolean m_7307_(Entity other) {
        if (ownerId != null && (ownerId.equals(other.m_20148_()) || other instanceof Servant servant && ownerId.equals(servant.ownerId))) return true;
        return super.m_7307_(other);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
        tag.m_128379_("Hostile", hostile);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ownerId = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        hostile = tag.m_128471_("Hostile");
    }
}
