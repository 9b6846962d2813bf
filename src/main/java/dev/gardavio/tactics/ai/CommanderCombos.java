/*
 * Runs the commander's duel moves as a state machine stored in the leader's persistent data. Each
 * tick checks, in order, recovery, a shield brace, and a pending move waiting for its resolve
 * time. Otherwise it picks a move and calls begin, or pursues through CommanderDuel.move. begin
 * stores the move, target and resolve tick, then telegraphs, equips the weapon and warns players.
 * After resolution, recover sets a pause and advances zltComboStep through 0, 1 and 2.
 */
package dev.gardavio.tactics.ai;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.combat.CommanderRelics;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionItems;
import dev.gardavio.tactics.presentation.SkillTelegraphs;

import java.util.Locale;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

/** Telegraphed commander duel moves: a warning window, the resolved move, then a recovery pause. */
public final class CommanderCombos {

    /**
     * MOVE holds a Move name, AT the resolve time, and TARGET the target UUID; RECOVER and BRACE
     * hold end times compared with m_46467_.
     */
    private static final String MOVE = "zltComboMove", AT = "zltComboResolveAt", TARGET = "zltComboTarget";
    private static final String RECOVER = "zltComboRecoverUntil", BRACE = "zltComboBraceUntil";

    public enum Move { SWORD, AXE, BOW, SHIELD }

    public static void reset(ZombieLeaderEntity leader) {
        // RECOVER is left untouched, so reset never shortens an active recovery; the telegraph is
        // cancelled only if one exists.
        CompoundTag data = leader.getPersistentData();
        data.m_128473_(MOVE);
        data.m_128473_(AT);
        data.m_128473_(TARGET);
        data.m_128473_(BRACE);
        if (SkillTelegraphs.get(leader, "duel_combo") != null) SkillTelegraphs.cancel(leader, "duel_combo");
    }

    public static boolean isCommitted(ZombieLeaderEntity leader) {
        CompoundTag data = leader.getPersistentData();
        return data.m_128441_(MOVE) || leader.m_9236_().m_46467_() < data.m_128454_(BRACE) || isRecovering(leader);
    }

    public static boolean isRecovering(ZombieLeaderEntity leader) {
        return leader.m_9236_().m_46467_() < leader.getPersistentData().m_128454_(RECOVER);
    }

    public static void tick(ZombieLeaderEntity leader, LivingEntity target) {
        if (!(leader.m_9236_() instanceof ServerLevel level)) return;
        CompoundTag data = leader.getPersistentData();
        long now = level.m_46467_();
        if (isRecovering(leader)) {
            leader.m_5810_();
            leader.m_21573_().m_26573_();
            leader.m_6858_(false);
            data.m_128359_("zltDuelAction", "recovery");
            return;
        }
        // The first tick after the brace ends removes BRACE and starts recovery, so a shield
        // always leads into a recovery pause.
        if (data.m_128441_(BRACE)) {
            if (now < data.m_128454_(BRACE)) {
                data.m_128359_("zltDuelAction", "shield");
                leader.m_21573_().m_26573_();
                return;
            }
            data.m_128473_(BRACE);
            recover(leader);
            return;
        }
        if (data.m_128441_(MOVE)) {
            // A stored target that is missing or no longer matches the current target, for example
            // after a switch during the warning, cancels the move into recovery.
            if (!data.m_128403_(TARGET) || !target.m_20148_().equals(data.m_128342_(TARGET))) {
                reset(leader); recover(leader); return;
            }
            Move move;
            // An unknown move name in saved data also cancels into recovery instead of throwing.
            try { move = Move.valueOf(data.m_128461_(MOVE)); }
            catch (IllegalArgumentException stale) { reset(leader); recover(leader); return; }
            // Until AT the leader holds still and, every fifth tick, spawns 5 particles 2 blocks
            // above itself, using a separate particle for the axe.
            if (now < data.m_128454_(AT)) {
                leader.m_21573_().m_26573_();
                leader.m_6858_(false);
                if (leader.f_19797_ % 5 == 0) level.m_8767_(move == Move.AXE ? ParticleTypes.f_123797_ : ParticleTypes.f_123809_, leader.m_20185_(), leader.m_20186_() + 2.0, leader.m_20189_(), 5, .3, .2, .3, 0);
                return;
            }
            // Clearing the pending state first makes the switch below act once per begin.
            reset(leader);
            leader.m_5810_();
            data.m_128359_("zltDuelAction", move.name().toLowerCase(Locale.ROOT));
            boolean see = leader.m_142582_(target);
            double distance = leader.m_20270_(target);
            switch (move) {
                case SWORD, AXE -> {
                    // Melee lands only with line of sight within 3.25, the radius of its
                    // telegraph; otherwise it goes straight into recovery.
                    if (!see || distance > 3.25) break;
                    leader.m_6674_(InteractionHand.MAIN_HAND);
                    if (move == Move.SWORD) CommanderRelics.unleash(leader);
                    if (target.m_6084_()) leader.m_7327_(target);
                    // Uses the same m_21254_ check on the target that makes tick choose the axe.
                    if (move == Move.AXE && target instanceof Player player && player.m_21254_())
                        player.m_36384_(true);
                }
                case BOW -> {
                    if (see && distance <= 28 && distance >= 4) CommanderDuel.shoot(leader, target);
                }
                case SHIELD -> {
                    // Bracing needs the shield-disabled time to have passed and Items.f_42740_ in
                    // the off hand; if either fails, the move falls through to recover.
                    if (now >= data.m_128454_("zltDuelShieldDisabled")
                            && leader.m_21206_().m_150930_(Items.f_42740_)) {
                        // Raise the off-hand shield and hold the brace briefly before recovering.
                        leader.m_6672_(InteractionHand.OFF_HAND);
                        // Returning skips recover; the brace branch starts recovery once these 12
                        // ticks pass.
                        data.m_128356_(BRACE, now + 12L);
                        return;
                    }
                }
            }
            recover(leader);
            return;
        }

        double distance = leader.m_20270_(target);
        // zltComboStep advances only in recover, so the shield can be chosen only on every third
        // finished or cancelled move.
        int phase = data.m_128451_("zltComboStep") % 3;
        Move move;
        // Choice order is bow from 9 to 28 once zltComboBowAt has passed, then axe within 4.5,
        // then shield within 4.5 on phase 1, and otherwise sword. Super commanders also need
        // m_6117_ on the target before choosing the shield.
        if (distance >= 9.0 && distance <= 28.0 && level.m_46467_() >= data.m_128454_("zltComboBowAt"))
            move = Move.BOW;
        else if (target.m_21254_() && distance <= 4.5) move = Move.AXE;
        else if (distance <= 4.5 && phase == 1
                && now >= data.m_128454_("zltDuelShieldDisabled")
                && (!SuperCommander.isSuper(leader) || target.m_6117_())) move = Move.SHIELD;
        else move = Move.SWORD;
        // Without line of sight, or with a sword beyond 3.0, the leader pursues; other moves may
        // begin at their own ranges.
        if (!leader.m_142582_(target) || move == Move.SWORD && distance > 3.0) {
            data.m_128359_("zltDuelAction", "pursuit");
            CommanderDuel.move(leader, target, false, now);
            return;
        }
        begin(leader, target, move);
    }

    public static void begin(ZombieLeaderEntity leader, LivingEntity target, Move move) {
        CompoundTag data = leader.getPersistentData();
        // reset first lets begin replace any pending move and its telegraph.
        reset(leader);
        data.m_128359_(MOVE, move.name());
        data.m_128362_(TARGET, target.m_20148_());
        int warning = TacticsConfig.DUEL_WARNING.get();
        // Integer division with floors: a configured 30 becomes 24 for a super commander, then 18
        // in DUEL mode.
        if (SuperCommander.isSuper(leader)) warning = Math.max(15, warning * 4 / 5);
        if (WarOrderChallenges.isMode(leader, WarOrderChallenges.Mode.DUEL)) warning = Math.max(10, warning * 3 / 4);
        data.m_128356_(AT, leader.m_9236_().m_46467_() + warning);
        // Melee moves get a 3.25 danger disc, the shield gets a 1.2 disc, and the bow gets no
        // telegraph.
        if (move == Move.SWORD || move == Move.AXE)
            SkillTelegraphs.disc(leader, "duel_combo", leader.m_20182_(), 3.25, warning, SkillTelegraphs.DANGER, false);
        else if (move == Move.SHIELD)
            SkillTelegraphs.disc(leader, "duel_combo", leader.m_20182_(), 1.2, warning, 0x65E6AA, true);
        data.m_128359_("zltDuelAction", "warning_" + move.name().toLowerCase(Locale.ROOT));
        CommanderDuel.equipWeapon(leader, move == Move.AXE
                ? Items.f_42396_
                : move == Move.BOW ? Items.f_42411_ : LegionItems.COMMANDER_BLADE.get());
        leader.m_21573_().m_26573_();
        if (move == Move.BOW) {
            leader.m_6672_(InteractionHand.MAIN_HAND);
            // The next bow choice waits 100 ticks, or 60 for super commanders.
            data.m_128356_("zltComboBowAt", leader.m_9236_().m_46467_() + (SuperCommander.isSuper(leader) ? 60L : 100L));
        }
        TacticalFormations.notifyPlayers(leader, Component.m_237115_("duel.zombie_legion_tactics.warning." + move.name().toLowerCase(Locale.ROOT)));
        leader.m_5496_(move == Move.AXE ? SoundEvents.f_11668_ : SoundEvents.f_11677_, .5f, 1.3f);
    }

    private static void recover(ZombieLeaderEntity leader) {
        CompoundTag data = leader.getPersistentData();
        leader.m_5810_();
        leader.m_21573_().m_26573_();
        leader.m_6858_(false);
        int recovery = TacticsConfig.DUEL_RECOVERY.get();
        // Same pattern as the warning: a configured 20 becomes 15 for a super commander, then 10
        // in DUEL mode.
        if (SuperCommander.isSuper(leader)) recovery = Math.max(8, recovery * 3 / 4);
        if (WarOrderChallenges.isMode(leader, WarOrderChallenges.Mode.DUEL))
            recovery = Math.max(6, recovery * 2 / 3);
        data.m_128356_(RECOVER, leader.m_9236_().m_46467_() + recovery);
        data.m_128405_("zltComboStep", (data.m_128451_("zltComboStep") + 1) % 3);
    }

    public static void interruptShield(ZombieLeaderEntity leader) {
        CompoundTag data = leader.getPersistentData();
        // Cancels a shield that is mid-brace or still in warning; other pending moves are left
        // alone.
        if (data.m_128441_(BRACE) || data.m_128461_(MOVE).equals(Move.SHIELD.name())) {
            reset(leader); recover(leader);
        }
    }

    private CommanderCombos() {}
}
