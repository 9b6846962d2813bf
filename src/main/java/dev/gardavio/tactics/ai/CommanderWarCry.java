/*
 * Heals and buffs troops near a leader that is fighting. Every 20 ticks of f_19797_, with war cry
 * enabled and the leader in combat or holding a target, it checks a next-ready tick in persistent
 * data, picks living troops within WAR_CRY_RADIUS, heals each and applies the same five effects
 * for WAR_CRY_DURATION, then starts the cooldown and plays sound and particles.
 */
package dev.gardavio.tactics.ai;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.config.TacticsConfig;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;

public final class CommanderWarCry {
    private static final String NEXT_READY_TICK = "zltWarCryNextReadyTick";

    public static void tick(ZombieLeaderEntity leader) {
        if (!TacticsConfig.ENABLE_WAR_CRY.get() || leader.f_19797_ % 20 != 0
                || !(leader.isInCombat() || leader.m_5448_() != null)) return;
        // The level is cast without a check, so this must only be called on the server.
        ServerLevel level = (ServerLevel) leader.m_9236_();
        long now = level.m_46467_();
        CompoundTag state = leader.getPersistentData();
        // An unset next-ready tick reads as 0, so the first war cry is not delayed.
        if (now < state.m_128454_(NEXT_READY_TICK)) return;
        double radius = TacticsConfig.WAR_CRY_RADIUS.get();
        List<Mob> troops = ArmyRules.livingMembers(leader).stream()
                .filter(soldier -> soldier.m_6084_()
                        && soldier.m_20280_(leader) <= radius * radius)
                .toList();
        // No cooldown starts when no troop is in range, so the check repeats 20 ticks later.
        if (troops.isEmpty()) return;
        int duration = TacticsConfig.WAR_CRY_DURATION.get();
        for (Mob soldier : troops) {
            // Heals a quarter of m_21233_; with a value of 20 that is 5.
            soldier.m_5634_(soldier.m_21233_() * 0.25F);
            soldier.m_7292_(new MobEffectInstance(MobEffects.f_19600_, duration, 4, true, false));
            soldier.m_7292_(new MobEffectInstance(MobEffects.f_19606_, duration, 2, true, false));
            soldier.m_7292_(new MobEffectInstance(MobEffects.f_19596_, duration, 1, true, false));
            soldier.m_7292_(new MobEffectInstance(MobEffects.f_19617_, duration, 2, true, false));
            soldier.m_7292_(new MobEffectInstance(MobEffects.f_19607_, duration, 0, true, false));
        }
        state.m_128356_(NEXT_READY_TICK, now + TacticsConfig.WAR_CRY_COOLDOWN.get());
        level.m_5594_(null, leader.m_20183_(), SoundEvents.f_12563_, SoundSource.HOSTILE, 0.5F, 1.2F);
        level.m_8767_(ParticleTypes.f_123745_, leader.m_20185_(), leader.m_20186_() + 1.2,
                leader.m_20189_(), 40, 1.2, 0.8, 1.2, 0.02);
    }

    private CommanderWarCry() {}
}
