/*
 * Forge handlers that hook the tactics systems into entity life cycles; the methods are instance
 * methods, so an instance must be registered. onJoin sets up arrows, living entities, leaders and
 * mobs. onLeave tears down follower, status and guard bookkeeping for killed or discarded
 * entities. onTick drives per-entity systems and then, for eligible leaders, the commander
 * pipeline in a fixed order. onHurt applies wither-style effects and feeds attackers into
 * TacticalDirector's memory. onStop clears BattleStatus.
 */
package dev.gardavio.tactics.ai;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.advancement.AdvancementRewards;
import dev.gardavio.tactics.combat.AdvancedProtection;
import dev.gardavio.tactics.combat.ArmyEffects;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.combat.CommanderDefense;
import dev.gardavio.tactics.combat.CommanderHeart;
import dev.gardavio.tactics.combat.CommanderRelics;
import dev.gardavio.tactics.combat.SoulEdge;
import dev.gardavio.tactics.combat.SuppressionSilence;
import dev.gardavio.tactics.combat.SupremeRelics;
import dev.gardavio.tactics.combat.VitalityRend;
import dev.gardavio.tactics.compat.AwakenCompat;
import dev.gardavio.tactics.compat.BossCompat;
import dev.gardavio.tactics.compat.MutantAllies;
import dev.gardavio.tactics.compat.SuperMutantRewards;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.enchantment.LegionEnchantments;
import dev.gardavio.tactics.entity.LegionVariantEntity;
import dev.gardavio.tactics.presentation.SkillTelegraphs;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class TacticalEvents {
    @SubscribeEvent
    public void onJoin(EntityJoinLevelEvent event) {
        // Arrows are marked before the living check, because they are not LivingEntity and would
        // otherwise return early.
        if (!event.getLevel().m_5776_() && event.getEntity() instanceof AbstractArrow arrow)
            LegionEnchantments.markProjectile(arrow);

        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof LivingEntity living)) return;

        StatBoosts.apply(living);

        // onTick reapplies the first three of these every 100 ticks.
        if (living instanceof ZombieLeaderEntity leader) {
            BossCompat.enhance(leader);
            CommanderGear.apply(leader);
            SuperCommander.applyStats(leader);
            CommanderDuel.install(leader);
        }

        if (living instanceof Mob mob) MutantAllies.install(mob);
    }

    @SubscribeEvent
    public void onLeave(EntityLeaveLevelEvent event) {
        Entity entity = event.getEntity();

        // Only super leaders removed as KILLED or DISCARDED dismiss their followers, so other
        // removal reasons keep them.
        if (!event.getLevel().m_5776_() && entity instanceof ZombieLeaderEntity leader
                && SuperCommander.isSuper(leader)
                && (entity.m_146911_() == Entity.RemovalReason.KILLED
                || entity.m_146911_() == Entity.RemovalReason.DISCARDED)) {
            SuperLegion.dismissFollowers(leader);
        }

        // BattleStatus is dropped for any living entity that leaves, whatever the reason or side.
        if (entity instanceof LivingEntity living) BattleStatus.remove(living);

        // Guards are army zombies or controlled mutants. They report death only on KILLED or
        // DISCARDED, so other removals do not count as losses.
        if (!event.getLevel().m_5776_() && entity instanceof LivingEntity guard
                && (guard instanceof ArmyZombieEntity || ArmyRules.isControlledMutant(guard))
                && (entity.m_146911_() == Entity.RemovalReason.KILLED
                || entity.m_146911_() == Entity.RemovalReason.DISCARDED)) {
            ArmyRules.guardDied(guard);
        }
    }

    @SubscribeEvent
    public void onTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();

        if (entity.m_9236_().f_46443_) return;

        if (entity instanceof Player player)
            CommanderHeart.tick(player);

        AdvancedProtection.tick(entity);
        CommanderDefense.cleanse(entity);
        SkillTelegraphs.tick(entity);
        SuppressionSilence.tick(entity);
        VitalityRend.tick(entity);
        SoulEdge.tick(entity);
        // Stat boosts are reapplied every 100 ticks of each entity's own counter.
        if (entity.f_19797_ % 100 == 0) StatBoosts.apply(entity);
        LegionEnchantments.tickRenewal(entity);
        CommanderRelics.tick(entity);
        SuperMutantRewards.tick(entity);
        SupremeRelics.tick(entity);
        // Pending war-order and advancement rewards are delivered to each server player every 100
        // ticks.
        if (entity instanceof ServerPlayer player
                && player.f_19797_ % 100 == 0) {
            WarOrderRewards.get(player.m_284548_()).deliver(player);
            AdvancementRewards.get(player.m_284548_())
                    .deliver(player);
        }
        CommanderSkills.tickCurse(entity);

        if (entity instanceof Mob follower) SuperLegion.tickMember(follower);
        if (entity instanceof Mob mutant && ArmyRules.isControlledMutant(mutant))
            BattleStatus.tick(mutant);
        if (entity instanceof Mob mutant) MutantAllies.tickMember(mutant);

        // A mob's target is cleared when it fails these checks or sits in a different level, so no
        // later system keeps chasing it.
        if (entity instanceof Mob living && living.m_5448_() != null
                && (living.m_5448_().m_213877_()
                || !living.m_5448_().m_6084_()
                || living.m_5448_().m_9236_() != living.m_9236_())) {
            living.m_6710_(null);
        }

        // Companion leaders take their own branch and return, skipping all of the hostile
        // commander logic below.
        if (entity instanceof ZombieLeaderEntity companion
                && LoyalCommander.isCompanion(companion)) {
            AwakenCompat.rally(companion);
            if (companion.f_19797_ % 100 == 0) CommanderGear.apply(companion);
            LoyalCommander.tick(companion);
            return;
        }

        // Non-leaders stop here, and a leader with m_21525_ set also stops unless it is super.
        if (!(entity instanceof ZombieLeaderEntity leader)
                || entity instanceof Mob mob && mob.m_21525_() && !(mob instanceof ZombieLeaderEntity controlled && SuperCommander.isSuper(controlled))) return;

        ArrivalArmy.tick(leader);
        BattleStatus.tick(leader);
        WarOrderChallenges.tick(leader);

        if (leader.f_19797_ % 100 == 0) {
            BossCompat.enhance(leader);
            CommanderGear.apply(leader);
            SuperCommander.applyStats(leader);
        }

        // Super leaders run their own routine and return, skipping supply, AI decisions, duels and
        // the rest.
        if (SuperCommander.isSuper(leader)) {
            SuperCommander.tick(leader);
            return;
        }
        SupplyLines.tick(leader);

        // Decisions run only when the tick counter is a multiple of DECISION_INTERVAL, so an
        // interval of 20 means once per 20 ticks.
        if (TacticsConfig.ENABLE_AI.get()
                && leader.f_19797_ % TacticsConfig.DECISION_INTERVAL.get() == 0) {
            TacticalDirector.decide(leader);
        }

        // The phase is updated before the branch, so a duel that starts this tick fights at once
        // instead of running the commander weapon.
        CommanderDuel.updatePhase(leader);
        if (CommanderDuel.hasStarted(leader)) CommanderDuel.fight(leader);
        else CommanderRelics.tickCommanderWeapon(leader);
        TacticalFormations.tick(leader);
        CommanderGear.tickShield(leader);
        CommanderWarCry.tick(leader);
        VariantSpawner.tick(leader);
        CommanderSkills.tick(leader);
        MutantAllies.tickCommander(leader);
    }

    @SubscribeEvent
    public void onStop(ServerStoppedEvent event) {
        BattleStatus.clear();
    }

    @SubscribeEvent
    public void onHurt(LivingHurtEvent event) {
        // Only hits on server levels with a living source are handled.
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) return;

        LivingEntity victim = event.getEntity();

        // Protected pairs skip both the effects and the attacker memory.
        if (ArmyRules.protectedTarget(attacker, victim)) return;

        // Wither-kind variants apply f_19615_ for 200 ticks at amplifier 0. Controlled wither
        // mutants apply it for 300 ticks at amplifier 2, plus f_19613_.
        if (attacker instanceof LegionVariantEntity variant && variant.getVariantKind().isWither())
            ArmyEffects.apply(attacker, victim, new MobEffectInstance(MobEffects.f_19615_, 200, 0));

        if (attacker instanceof Mob mutant && ArmyRules.isControlledMutant(mutant)
                && MutantAllies.isWither(mutant)) {
            ArmyEffects.apply(mutant, victim, new MobEffectInstance(MobEffects.f_19615_, 300, 2));
            ArmyEffects.apply(mutant, victim, new MobEffectInstance(MobEffects.f_19613_, 120, 1));
        }

        // A struck leader remembers the attacker directly and returns, skipping the troop search.
        if (victim instanceof ZombieLeaderEntity leader) {
            TacticalDirector.rememberAttack(leader, attacker);
            return;
        }

        // A struck army zombie alerts each living leader within 64 for which m_7307_ holds, so
        // every such commander favours the attacker for 200 ticks.
        if (victim instanceof ArmyZombieEntity troop) {
            List<ZombieLeaderEntity> commanders = level.m_6443_(ZombieLeaderEntity.class,
                    troop.m_20191_().m_82400_(64), leader ->
                            leader.m_6084_() && leader.m_7307_(troop));
            commanders.forEach(leader -> TacticalDirector.rememberAttack(leader, attacker));
        }
    }
}
