// Stand-in for the base mod's com.example.entity.ArmyZombieEntity: plain working subset.
package com.example.entity;

import java.util.EnumSet;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ArmyZombieEntity extends Zombie {
    public enum Role { INFANTRY, JAVELIN }

    private UUID commander;
    private Vec3 commandPos;
    private Vec3 commandFacing;
    private boolean shouldBlock;
    private Role role = Role.INFANTRY;
    private long commandUntil;
    private boolean marching;

    public ArmyZombieEntity(EntityType<? extends ArmyZombieEntity> type, Level level) {
        super(type, level);
    }

    public UUID getCommander() { return commander; }
    public void setCommander(UUID commander) { this.commander = commander; }

    /** Takes a position to hold and the direction to face there, and starts walking to it; the command stays fresh for 40 ticks. */
    public void receiveCommand(Vec3 position, Vec3 facing) {
        this.commandPos = position;
        this.commandFacing = facing;
        this.commandUntil = m_9236_().m_46467_() + 40;
        this.marching = position != null && walkToCommand();
    }

    private boolean walkToCommand() {
        return m_21573_().m_26519_(commandPos.f_82479_, commandPos.f_82480_, commandPos.f_82481_, 1.0D);
    }

    public Vec3 getCommandPos() { return commandPos; }
    public Vec3 getCommandFacing() { return commandFacing; }

    public void setShouldBlock(boolean shouldBlock) { this.shouldBlock = shouldBlock; }
    public boolean shouldBlock() { return shouldBlock; }

    public Role getRole() { return role; }
    public void setRole(Role role) { this.role = role == null ? Role.INFANTRY : role; }

    @Override
    protected void m_7008_() {
        super.m_7008_();
        // While its command is fresh the soldier finishes the walk to the command position and then keeps to it
        // (ahead of the melee chase), unless its target is within 3 blocks there, where it fights.
        f_21345_.m_25352_(1, new Goal() {
            { m_7021_(EnumSet.of(Goal.Flag.MOVE)); }
            @Override public boolean m_8036_() {
                LivingEntity target = m_5448_();
                return commandPos != null && m_9236_().m_46467_() < commandUntil
                        && (marching || target == null || m_20280_(target) > 9.0D);
            }
            // Starting stops the chase and its path, so the walk to the command position is taken up again.
            @Override public void m_8056_() { marching = walkToCommand(); }
            @Override public void m_8037_() { if (m_21573_().m_26571_()) marching = false; }
        });
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        // Shield stance: raise a held offhand shield while told to block, lower it otherwise.
        boolean shield = m_21206_().m_150930_(Items.f_42740_);
        if (shouldBlock && shield && !m_6117_()) m_6672_(InteractionHand.OFF_HAND);
        else if ((!shouldBlock || !shield) && m_6117_() && m_7655_() == InteractionHand.OFF_HAND) m_5810_();
        // Without a target, face the commanded direction once at the command position.
        if (m_5448_() == null && commandPos != null && commandFacing != null
                && m_20182_().m_82557_(commandPos) <= 2.25D && commandFacing.m_82556_() > 1.0E-6D)
            m_146922_((float) (Math.toDegrees(Math.atan2(commandFacing.f_82481_, commandFacing.f_82479_)) - 90.0D));
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (commander != null) tag.m_128362_("Commander", commander);
        if (commandPos != null) putVec(tag, "CommandPos", commandPos);
        if (commandFacing != null) putVec(tag, "CommandFacing", commandFacing);
        tag.m_128379_("ShouldBlock", shouldBlock);
        tag.m_128359_("Role", role.name());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        commander = tag.m_128403_("Commander") ? tag.m_128342_("Commander") : null;
        commandPos = tag.m_128441_("CommandPos") ? getVec(tag, "CommandPos") : null;
        commandFacing = tag.m_128441_("CommandFacing") ? getVec(tag, "CommandFacing") : null;
        shouldBlock = tag.m_128471_("ShouldBlock");
        try { role = Role.valueOf(tag.m_128461_("Role")); } catch (IllegalArgumentException e) { role = Role.INFANTRY; }
    }

    private static void putVec(CompoundTag tag, String key, Vec3 vec) {
        CompoundTag v = new CompoundTag();
        v.m_128347_("X", vec.f_82479_); v.m_128347_("Y", vec.f_82480_); v.m_128347_("Z", vec.f_82481_);
        tag.m_128365_(key, v);
    }

    private static Vec3 getVec(CompoundTag tag, String key) {
        CompoundTag v = tag.m_128469_(key);
        return new Vec3(v.m_128459_("X"), v.m_128459_("Y"), v.m_128459_("Z"));
    }
}
