// Stand-in for the base mod's com.example.entity.ZombieLeaderEntity: plain working subset.
package com.example.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public class ZombieLeaderEntity extends Zombie {
    /** Ticks after the last aggro report or hit during which the leader counts as in combat. */
    public static final int COMBAT_MEMORY = 200;
    private final List<Squad> squads = new ArrayList<>();
    private String teamName;
    private LivingEntity aggroTarget;
    private int lastCombatTick = Integer.MIN_VALUE / 2;
    private int lastHurtTick = Integer.MIN_VALUE / 2;
    private boolean hoveringRitual;
    private boolean flattening;

    public ZombieLeaderEntity(EntityType<? extends ZombieLeaderEntity> type, Level level) {
        super(type, level);
    }

    private List<Squad> allSquads() { return squads; }

    /** Puts the soldier into the first squad with room, opening a new squad when all are full. */
    private void assignToSquad(ArmyZombieEntity soldier) {
        UUID id = soldier.m_20148_();
        for (Squad squad : squads) if (squad.getMembersView().contains(id)) return;
        Squad target = null;
        for (Squad squad : squads) if (!squad.isFull()) { target = squad; break; }
        if (target == null) { target = new Squad(); squads.add(target); }
        target.addMember(id);
        soldier.setCommander(m_20148_());
    }

    public int getTotalArmySize() {
        int total = 0;
        for (Squad squad : squads) total += squad.size();
        return total;
    }

    public String getTeamName() { return teamName; }

    public void reportAggro(LivingEntity target) {
        aggroTarget = target;
        lastCombatTick = f_19797_;
    }

    /** In combat within COMBAT_MEMORY ticks of an aggro report on a still living target or of being hurt. */
    public boolean isInCombat() {
        if (aggroTarget != null && (aggroTarget.m_213877_() || !aggroTarget.m_6084_())) {
            aggroTarget = null;
            lastCombatTick = lastHurtTick;
        }
        return f_19797_ - lastCombatTick <= COMBAT_MEMORY;
    }

    public boolean isHoveringRitual() { return hoveringRitual; }
    public boolean isFlattening() { return flattening; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        if (hurt) lastCombatTick = lastHurtTick = f_19797_;
        return hurt;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Squad members that died or left the level are dropped from their squads once a second.
        if (m_9236_() instanceof ServerLevel level && f_19797_ % 20 == 0) {
            for (Squad squad : squads) {
                for (UUID id : new ArrayList<>(squad.getMembersView())) {
                    Entity member = level.m_8791_(id);
                    if (member == null || member.m_213877_() || !(member instanceof LivingEntity living) || !living.m_6084_())
                        squad.removeMember(id);
                }
            }
            squads.removeIf(squad -> squad.size() == 0);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (teamName != null) tag.m_128359_("TeamName", teamName);
        ListTag list = new ListTag();
        for (Squad squad : squads) {
            ListTag members = new ListTag();
            for (UUID id : squad.getMembersView()) {
                CompoundTag member = new CompoundTag();
                member.m_128362_("Id", id);
                members.add(member);
            }
            CompoundTag entry = new CompoundTag();
            entry.m_128365_("Members", members);
            list.add(entry);
        }
        tag.m_128365_("Squads", list);
        tag.m_128379_("HoveringRitual", hoveringRitual);
        tag.m_128379_("Flattening", flattening);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("TeamName")) teamName = tag.m_128461_("TeamName");
        if (tag.m_128441_("Squads")) {
            squads.clear();
            ListTag list = tag.m_128437_("Squads", 10);
            for (int i = 0; i < list.size(); i++) {
                Squad squad = new Squad();
                ListTag members = list.m_128728_(i).m_128437_("Members", 10);
                for (int j = 0; j < members.size(); j++) squad.addMember(members.m_128728_(j).m_128342_("Id"));
                squads.add(squad);
            }
        }
        hoveringRitual = tag.m_128471_("HoveringRitual");
        flattening = tag.m_128471_("Flattening");
    }
}
