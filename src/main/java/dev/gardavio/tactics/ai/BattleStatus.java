/*
 * Keeps one server boss bar per tracked boss in the shared BARS map, keyed by UUID, and sends a
 * BattleNetwork.BossState to players near the boss. On every fifth server tick, tick refreshes the
 * glow through highlight. It then builds either a commander bar in updateCommander or a purple bar
 * for a controlled mutant. Both feed update, which detaches viewers who left the level or range
 * and attaches the rest. remove drops one bar after telling its viewers; clear drops every bar
 * without sending anything.
 */
package dev.gardavio.tactics.ai;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.compat.MutantAllies;
import dev.gardavio.tactics.compat.SuperMutants;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.presentation.BattleNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class BattleStatus {

    /**
     * Entries are created lazily on the first qualifying tick and leave only through remove or
     * clear.
     */
    private static final Map<UUID, ServerBossEvent> BARS = new HashMap<>();

    public static void tick(ZombieLeaderEntity leader) {
        tick((LivingEntity) leader);
    }

    public static void tick(LivingEntity boss) {
        // Runs only on a ServerLevel and only when f_19797_ is a multiple of 5, so bars and
        // packets refresh at a fifth of the tick rate.
        if (!(boss.m_9236_() instanceof ServerLevel level) || boss.f_19797_ % 5 != 0) return;
        highlight(boss);
        if (boss instanceof ZombieLeaderEntity leader) {
            updateCommander(leader, level);
            return;
        }
        if (boss instanceof Mob mutant && ArmyRules.isControlledMutant(mutant)) {
            // A controlled mutant whose m_6084_ is false loses its bar instead of being updated.
            if (!boss.m_6084_()) { remove(boss); return; }
            ServerBossEvent bar = BARS.computeIfAbsent(boss.m_20148_(), id -> new ServerBossEvent(boss.m_5446_(),
                    BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS));
            bar.m_6456_(boss.m_5446_());
            // Style is 2 for zombie-family mutants, 4 for withers and 3 otherwise, and super
            // mutants add 3; for example, a super wither sends 7. Mutants always send phase 1 and
            // guards 0.
            int style = MutantAllies.familyOf(mutant) == MutantAllies.Family.ZOMBIE ? 2 : MutantAllies.isWither(mutant) ? 4 : 3;
            update(boss, level, bar, style + (SuperMutants.isSuper(boss) ? 3 : 0), 1, 0,
                    ArmyRules.skillTarget(mutant, mutant.m_5448_()));
        }
    }

    /**
     * Makes commanders and controlled mutants glow while the highlight option is on,
     * remembering the previous glow state so it can be restored when the option is off.
     */
    public static void highlight(LivingEntity boss) {
        if (boss.m_9236_().f_46443_ || !(boss instanceof ZombieLeaderEntity) && !ArmyRules.isControlledMutant(boss)) return;
        CompoundTag data = boss.getPersistentData();
        if (TacticsConfig.BOSS_HIGHLIGHT.get()) {
            // The previous value is saved only once, so later ticks with the option on never
            // overwrite it with the forced true.
            if (!data.m_128441_("zltBossGlowPrevious")) data.m_128379_("zltBossGlowPrevious", boss.m_142038_());
            boss.m_146915_(true);
        } else if (data.m_128441_("zltBossGlowPrevious")) {
            boss.m_146915_(data.m_128471_("zltBossGlowPrevious"));
            data.m_128473_("zltBossGlowPrevious");
        }
    }

    private static void updateCommander(ZombieLeaderEntity leader, ServerLevel level) {
        // Companions and leaders whose m_6084_ is false lose their bar.
        if (!leader.m_6084_() || LoyalCommander.isCompanion(leader)) { remove(leader); return; }
        ServerBossEvent bar = BARS.computeIfAbsent(leader.m_20148_(), id -> new ServerBossEvent(
                Component.m_237115_("battle.zombie_legion_tactics.commander"),
                BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS));
        int guards = ArmyRules.livingMembers(leader).size();
        // An active duel wins over guarded, which wins over exposed; the living-member count is
        // passed as the translation's second argument.
        String phaseKey = CommanderDuel.hasStarted(leader) ? "duel" : ArmyRules.hasGuards(leader) ? "guarded" : "exposed";
        Component status = Component.m_237110_("battle.zombie_legion_tactics." + phaseKey, leader.m_5446_(), guards);
        // Super commanders get a status with phase, active guards, the rest of the army and the
        // super mutants among living members. guards becomes the whole remaining army: with 4
        // active of 10, the text shows 4 and 6, and the packet carries 10.
        if (SuperCommander.isSuper(leader)) {
            int active = SuperLegion.remainingGuards(leader);
            int total = SuperLegion.remainingArmy(leader);
            long mutants = ArmyRules.livingMembers(leader).stream().filter(SuperMutants::isSuper).count();
            status = Component.m_237110_("battle.zombie_legion_tactics.super", SuperCommander.phase(leader),
                    active, total - active, mutants);
            guards = total;
        }
        // Challenge leaders wrap the status built so far, either as expired or with the mode name
        // read from zltWarOrder.
        if (WarOrderChallenges.isChallenge(leader)) {
            String modeKey = WarOrderChallenges.Mode.from(leader.getPersistentData().m_128461_("zltWarOrder")).key();
            status = leader.getPersistentData().m_128471_("zltChallengeExpired")
                    ? Component.m_237110_("battle.zombie_legion_tactics.expired", status)
                    : Component.m_237110_("battle.zombie_legion_tactics.challenge", status,
                    Component.m_237115_("item.zombie_legion_tactics.war_order.mode." + modeKey));
        }
        bar.m_6456_(status);
        // Phase is the super commander's own phase; otherwise it is 1 while guards is above 0 and
        // 2 once it reaches 0.
        int phase = SuperCommander.isSuper(leader) ? SuperCommander.phase(leader) : guards > 0 ? 1 : 2;
        update(leader, level, bar, SuperCommander.isSuper(leader) ? 1 : 0, phase, guards,
                ArmyRules.skillTarget(leader, leader.m_5448_()) || leader.isInCombat());
    }

    private static void update(LivingEntity boss, ServerLevel level, ServerBossEvent bar, int style,
                               int phase, int guards, boolean combat) {
        bar.m_8321_(TacticsConfig.SHOW_BATTLE_STATUS.get());
        // Health over maximum is clamped to 0..1, so the progress never leaves the bar's range.
        bar.m_142711_(Math.max(0F, Math.min(1F, boss.m_21223_() / boss.m_21233_())));
        // Iterates over a copy because m_6539_ edits the viewer set. A viewer in the same level
        // and within 4096 by m_20280_ stays; any other viewer gets a remove-flagged state and is
        // detached.
        for (ServerPlayer player : new ArrayList<>(bar.m_8324_())) {
            if (player.m_9236_() == level && !(player.m_20280_(boss) > 4096)) continue;
            BattleNetwork.send(player, state(boss, bar, style, phase, guards, false, true));
            bar.m_6539_(player);
        }
        // Players already on the bar are not added again, so repeated ticks never duplicate
        // viewers; each one still receives the fresh state with the combat flag.
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20280_(boss) > 4096) continue;
            BattleNetwork.send(player, state(boss, bar, style, phase, guards, combat, false));
            if (!bar.m_8324_().contains(player)) bar.m_6543_(player);
        }
    }

    private static BattleNetwork.BossState state(LivingEntity boss, ServerBossEvent bar,
            int style, int phase, int guards, boolean combat, boolean remove) {
        UUID inherited = null;
        // For mutant-family bosses whose class lies under com.alexander.mutantmore., the public
        // bossEvent field is read by reflection so the packet can name that bar's id. If the field
        // is absent, inherited stays null.
        if (MutantAllies.familyOf(boss) != null && boss.getClass().getName().startsWith("com.alexander.mutantmore.")) {
            try {
                var field = boss.getClass().getField("bossEvent");
                if (field.get(boss) instanceof ServerBossEvent original) inherited = original.m_18860_();
            } catch (ReflectiveOperationException ignored) {}
        }
        return new BattleNetwork.BossState(bar.m_18860_(), boss.m_20148_(), inherited,
                boss.m_20182_(), style, phase, guards, boss.m_21223_(), boss.m_21233_(), combat, remove);
    }

    public static void remove(LivingEntity boss) {
        ServerBossEvent bar = BARS.remove(boss.m_20148_());
        if (bar != null) {
            // Every viewer gets a remove-flagged state before m_7706_ runs on the bar.
            for (ServerPlayer player : new ArrayList<>(bar.m_8324_()))
                BattleNetwork.send(player, state(boss, bar, 0, 1, 0, false, true));
            bar.m_7706_();
        }
    }

    public static void clear() {
        BARS.values().forEach(ServerBossEvent::m_7706_);
        BARS.clear();
    }

    private BattleStatus() {}
}
