/*
 * Runs a one-on-one duel mode for a zombie leader, with its state kept in the leader's persistent
 * data under "zlt" keys. A duel begins when the "zltDuelStarted" flag is set, either from
 * updatePhase or directly through startSolo, which also sets a transition deadline and installs a
 * goal that claims MOVE and LOOK. Each call to fight waits out that transition, picks a target,
 * turns toward it, handles a timed supply window, and otherwise hands the tick to CommanderCombos.
 * The helpers move, equipWeapon and shoot are used by the combo code. suppresses lets player-side
 * code ask whether an active duel leader is close by.
 */
package dev.gardavio.tactics.ai;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.compat.BossCompat;
import dev.gardavio.tactics.compat.GoalAccess;
import dev.gardavio.tactics.compat.SovereignWard;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionItems;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public final class CommanderDuel {
    /**
     * Weak keys let entries disappear once a leader is no longer referenced, so the map never
     * keeps dead entities alive.
     */
    private static final Map<ZombieLeaderEntity, Boolean> INSTALLED = new WeakHashMap<>();
    private static final UUID CRITICAL = UUID.fromString("33c32f31-134a-49d9-a198-05262961c4dc");

    public static void install(ZombieLeaderEntity leader) {
        // put returns the earlier value on a second call, so each leader gets the goal only once
        // even when startSolo runs again.
        if (INSTALLED.put(leader, true) != null) return;
        GoalAccess.add(leader, 0, new Goal() {
            { m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }
            @Override public boolean m_8036_() { return hasStarted(leader) && leader.m_6084_(); }
            @Override public boolean m_183429_() { return true; }
            @Override public void m_8041_() { leader.m_5810_(); leader.m_6858_(false); }
        });
    }

    /**
     * Super and companion leaders may duel even with ENABLE_DUEL off, but every leader still needs
     * the "zltDuelStarted" flag.
     */
    public static boolean hasStarted(ZombieLeaderEntity leader) {
        return ((TacticsConfig.ENABLE_DUEL.get() || SuperCommander.isSuper(leader) || LoyalCommander.isCompanion(leader))
                && leader.getPersistentData().m_128471_("zltDuelStarted"));
    }
    /**
     * Super leaders own the base tick at all times; other leaders own it only after their duel has
     * started.
     */
    public static boolean controlsBaseTick(ZombieLeaderEntity leader) { return SuperCommander.isSuper(leader) || hasStarted(leader); }

    public static void updatePhase(ZombieLeaderEntity leader) {
        // While an arrival goal is set and not yet marked complete, no duel may start.
        if (leader.getPersistentData().m_128441_("zltArrivalGoal")
                && !leader.getPersistentData().m_128471_("zltArrivalComplete")) return;
        if (!leader.m_9236_().f_46443_ && leader.m_6084_() && TacticsConfig.ENABLE_DUEL.get() && !hasStarted(leader)
                && !leader.isHoveringRitual() && !leader.isFlattening()) {
            // A leader that never had an army waits until its f_19797_ counter reaches 100 before
            // it can start a solo duel.
            if (!leader.getPersistentData().m_128471_("zltHadArmy") && leader.f_19797_ < 100) return;
            if (leader.getTeamName() != null && !ArmyRules.hasGuards(leader) && validTarget(leader, leader.m_5448_())) startSolo(leader);
        }
    }

    public static void startSolo(ZombieLeaderEntity leader) {
        // Starting twice or with guards still present is ignored, so the transition deadline and
        // counters are not reset mid-fight.
        if (hasStarted(leader) || ArmyRules.hasGuards(leader)) return;
        leader.getPersistentData().m_128379_("zltDuelStarted", true);
        // The transition ends DUEL_TRANSITION ticks after the current m_46467_ value, and active
        // compares against this stored time.
        leader.getPersistentData().m_128356_("zltDuelTransitionUntil", leader.m_9236_().m_46467_() + TacticsConfig.DUEL_TRANSITION.get());
        CommanderCombos.reset(leader);
        // The first melee is held back 20 ticks after the start.
        leader.getPersistentData().m_128356_("zltDuelMeleeAt", leader.m_9236_().m_46467_() + 20);
        leader.getPersistentData().m_128473_("zltFormationPending");
        leader.m_8127_();
        leader.m_21573_().m_26573_();
        install(leader);
        TacticalFormations.notifyPlayers(leader, Component.m_237115_("duel.zombie_legion_tactics.begin"));
        leader.m_5496_(SoundEvents.f_12563_, 0.6f, 1.25f);
    }

    public static boolean validTarget(ZombieLeaderEntity leader, LivingEntity target) {
        // Distance is compared squared: 6400 (80 blocks) for a super leader, 4096 (64 blocks)
        // otherwise.
        return target != null && target.m_9236_() == leader.m_9236_() && ArmyRules.skillTarget(leader, target)
                && leader.m_20280_(target) <= (SuperCommander.isSuper(leader) ? 80.0 * 80.0 : 64.0 * 64.0);
    }
    public static void acquireTarget(ZombieLeaderEntity leader) {
        boolean supreme = SuperCommander.isSuper(leader);
        LivingEntity current = leader.m_5448_();
        // A valid current target is kept, but a super leader whose target is not a player searches
        // again on every tick where f_19797_ is a multiple of 10, for example at 40 or 50.
        if (validTarget(leader, current) && (!supreme || current instanceof Player || leader.f_19797_ % 10 != 0)) return;
        double range = supreme ? 64.0 : 48.0;
        // The search box reaches 64 blocks sideways for a super leader and 48 otherwise, and 24
        // vertically, and candidates must also pass m_142582_.
        List<LivingEntity> candidates = leader.m_9236_().m_6443_(LivingEntity.class,
                leader.m_20191_().m_82377_(range, 24.0, range), enemy -> validTarget(leader, enemy) && leader.m_142582_(enemy));
        // Players win over other entities, then the nearest wins. If nothing is found, the current
        // target is kept only while it is still valid, otherwise the target is set to null.
        LivingEntity target = candidates.stream()
                .min(Comparator.<LivingEntity>comparingInt(enemy -> enemy instanceof Player ? 0 : 1)
                        .thenComparingDouble(leader::m_20280_))
                .orElse(validTarget(leader, current) ? current : null);
        leader.m_6710_(target);
    }
    public static boolean active(ZombieLeaderEntity leader) {
        return hasStarted(leader) && leader.m_9236_().m_46467_() >= leader.getPersistentData().m_128454_("zltDuelTransitionUntil");
    }

    public static boolean suppresses(Player player) {
        if (SovereignWard.equipped(player)) return false;
        // Players with SovereignWard, players on a client level, and players failing the m_6084_,
        // m_7500_ or m_5833_ checks are never affected, and nothing is affected while SEAL_CURIOS
        // is off.
        if (!(player.m_9236_() instanceof ServerLevel level) || !player.m_6084_() || player.m_7500_()
                || player.m_5833_() || !TacticsConfig.SEAL_CURIOS.get()) return false;
        double radius = TacticsConfig.DUEL_RADIUS.get();
        // The box query is grown by the radius, and the squared check then drops leaders in the
        // box corners. One guardless, non-companion, active leader with a valid target is enough.
        return !level.m_6443_(ZombieLeaderEntity.class, player.m_20191_().m_82400_(radius),
                leader -> leader.m_6084_() && !LoyalCommander.isCompanion(leader) && active(leader)
                        && validTarget(leader, leader.m_5448_()) && leader.m_20280_(player) <= radius * radius
                        && !ArmyRules.hasGuards(leader)).isEmpty();
    }

    public static void fight(ZombieLeaderEntity leader) {
        if (!hasStarted(leader) || leader.m_21525_() || !leader.m_6084_() || ArmyRules.hasGuards(leader)) return;
        long now = leader.m_9236_().m_46467_();
        CompoundTag state = leader.getPersistentData();
        // During the transition the leader stands still, and "zltDuelAction" is set to
        // "transition".
        if (!active(leader)) {
            leader.m_21573_().m_26573_();
            leader.m_5810_();
            state.m_128359_("zltDuelAction", "transition");
            return;
        }
        acquireTarget(leader);
        LivingEntity target = leader.m_5448_();
        // Losing the target drops any combo in progress and halts movement, so a new target starts
        // with a fresh combo.
        if (!validTarget(leader, target)) {
            CommanderCombos.reset(leader);
            leader.m_5810_();
            leader.m_21573_().m_26573_();
            leader.m_6858_(false);
            return;
        }
        leader.m_21563_().m_24960_(target, 50.0F, 40.0F);
        Vec3 direction = target.m_20182_().m_82546_(leader.m_20182_()).m_82542_(1.0, 0.0, 1.0).m_82541_();
        // Yaw is atan2(-x, z) in degrees on the flattened direction: a target straight along +z
        // gives 0, and one along +x gives -90.
        leader.m_146922_((float)(Math.atan2(-direction.f_82479_, direction.f_82481_) * 180.0 / Math.PI));
        leader.m_5616_(leader.m_146908_());
        double distance = leader.m_20270_(target);
        leader.m_142582_(target);
        // While a supply item is being consumed, back away from the target
        if (now < state.m_128454_("zltDuelConsumeUntil")) {
            state.m_128359_("zltDuelAction", "resupply");
            move(leader, target, true, now);
            return;
        }
        // This runs once, on the first tick after the window ends. The key is removed and the
        // blade comes back, because tryUseSupply put the supply item in the main hand.
        if (state.m_128441_("zltDuelConsumeUntil")) {
            state.m_128473_("zltDuelConsumeUntil");
            leader.m_5810_();
            equipWeapon(leader, LegionItems.COMMANDER_BLADE.get());
        }
        // A supply use takes the whole tick, so combos resume only on a later call.
        if (tryUseSupply(leader, now)) return;
        CommanderCombos.tick(leader, target);
    }

    public static boolean tryUseSupply(ZombieLeaderEntity leader, long now) {
        CompoundTag state = leader.getPersistentData();
        // No supply is used while supply lines are interrupted or a combo is committed, or before
        // the "zltDuelSupplyAt" cooldown ends.
        if (SupplyLines.isInterrupted(leader) || CommanderCombos.isCommitted(leader)) return false;
        if (now < state.m_128454_("zltDuelSupplyAt")) return false;
        boolean supplyMode = WarOrderChallenges.isMode(leader, WarOrderChallenges.Mode.SUPPLY);
        ItemStack supply;
        // SUPPLY mode adds one extra use to each limit and shortens the cooldown from 240 to 160
        // ticks.
        int bonus = supplyMode ? 1 : 0;
        // The potion takes precedence. With 40 maximum health and 18 current health (at most 20),
        // a potion is used if any are left. If none are left, the apple branch can still fire,
        // because 18 is also at most 30, provided the m_6103_ value is below 1.
        if (leader.m_21223_() <= leader.m_21233_() * 0.50F
                && state.m_128451_("zltDuelPotionsUsed") < TacticsConfig.DUEL_HEALING_POTIONS.get() + bonus) {
            supply = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43583_);
            state.m_128405_("zltDuelPotionsUsed", state.m_128451_("zltDuelPotionsUsed") + 1);
        } else if (leader.m_21223_() <= leader.m_21233_() * 0.75F && leader.m_6103_() < 1.0F
                && state.m_128451_("zltDuelApplesUsed") < TacticsConfig.DUEL_GOLDEN_APPLES.get() + bonus) {
            supply = new ItemStack(Items.f_42436_);
            state.m_128405_("zltDuelApplesUsed", state.m_128451_("zltDuelApplesUsed") + 1);
        } else return false;
        leader.m_5810_();
        leader.m_8061_(EquipmentSlot.MAINHAND, supply);
        leader.m_6672_(InteractionHand.MAIN_HAND);
        // For 34 ticks fight backs away, then restores the blade.
        state.m_128356_("zltDuelConsumeUntil", now + 34);
        state.m_128356_("zltDuelSupplyAt", now + (bonus > 0 ? 160 : 240));
        state.m_128359_("zltDuelAction", "resupply");
        return true;
    }

    public static void disableShield(ZombieLeaderEntity leader) {
        leader.m_5810_();
        // A tick time 100 ticks ahead is stored, and the combo code is told to drop its shield
        // action.
        leader.getPersistentData().m_128356_("zltDuelShieldDisabled", leader.m_9236_().m_46467_() + 100);
        CommanderCombos.interruptShield(leader);
    }
    static void move(ZombieLeaderEntity leader, LivingEntity target, boolean retreat, long now) {
        boolean supreme = SuperCommander.isSuper(leader);
        // Paths are recomputed only on every 4th tick for a super leader and every 6th tick
        // otherwise.
        if ((now % (supreme ? 4 : 6)) != 0) return;
        double pace = leader.m_21254_() ? 0.70 : (supreme ? 1.45 : 1.15);
        // Within 5 blocks (25 squared) and not retreating, the leader paths straight at the
        // target.
        if (!retreat && leader.m_20280_(target) <= 25.0) {
            leader.m_21573_().m_5624_(target, pace);
            leader.m_6858_(false);
            return;
        }
        Vec3 toward = target.m_20182_().m_82546_(leader.m_20182_()).m_82542_(1.0, 0.0, 1.0).m_82541_();
        // Strafe sideways, switching sides every 45 ticks
        Vec3 side = new Vec3(-toward.f_82481_, 0.0, toward.f_82479_).m_82490_(now / 45 % 2 == 0 ? 1.6 : -1.6);
        // Retreating aims 3 blocks back from the leader's own position. Advancing aims 2.2 blocks
        // short of the target. Both add the side offset.
        Vec3 next = retreat ? leader.m_20182_().m_82546_(toward.m_82490_(3.0)).m_82549_(side)
                : target.m_20182_().m_82546_(toward.m_82490_(2.2)).m_82549_(side);
        Path path = leader.m_21573_().m_7864_(BlockPos.m_274446_(next), 1);
        // If the chosen point cannot be reached, the leader falls back to pathing at the target.
        if (path != null && path.m_77403_()) leader.m_21573_().m_26536_(path, pace);
        else leader.m_21573_().m_5624_(target, pace);
        // m_6858_ is set only while advancing, when m_6117_ is false and the target is more than 4
        // blocks away (16 squared).
        leader.m_6858_(!retreat && !leader.m_6117_() && leader.m_20280_(target) > 16.0);
    }

    static void equipWeapon(ZombieLeaderEntity leader, Item item) {
        // A super leader always gets the supreme blade in place of the normal one.
        if (SuperCommander.isSuper(leader) && item == LegionItems.COMMANDER_BLADE.get()) item = LegionItems.SUPREME_COMMANDER_BLADE.get();
        // Nothing changes if the held item already matches, so any enchantments and affixes on it
        // are kept.
        if (leader.m_21205_().m_150930_(item)) return;
        ItemStack stack = new ItemStack(item);
        // Items.f_42411_ gets f_44988_ at level 5. Every other item gets f_44977_ at level 10, and
        // Items.f_42396_ also gets f_44984_ at level 5.
        stack.m_41663_(item == Items.f_42411_ ? Enchantments.f_44988_ : Enchantments.f_44977_,
                item == Items.f_42411_ ? 5 : 10);
        if (item == Items.f_42396_) stack.m_41663_(Enchantments.f_44984_, 5);
        stack = BossCompat.affixWeapon(leader, stack);
        leader.m_8061_(EquipmentSlot.MAINHAND, stack);
        // A drop chance of zero keeps the weapon from dropping.
        leader.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
    }

    static void shoot(ZombieLeaderEntity leader, LivingEntity target) {
        AbstractArrow arrow = ProjectileUtil.m_37300_(leader, new ItemStack(Items.f_42412_), 1.0F);
        // The aim point leads the target by its velocity times min(10, distance / 2.2). At 11
        // blocks the lead is 5, and at 30 blocks 13.6 is capped to 10.
        Vec3 aim = target.m_146892_().m_82549_(target.m_20184_().m_82490_(Math.min(10.0, leader.m_20270_(target) / 2.2)));
        Vec3 delta = aim.m_82546_(arrow.m_20182_());
        arrow.m_36781_(8.0D);
        // Arrows from this path cannot be picked up.
        arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        // The vertical component is raised by 0.12 times m_165924_ of the delta, so farther shots
        // are aimed higher. Speed is 2.2 and inaccuracy is 0.8.
        arrow.m_6686_(delta.f_82479_, delta.f_82480_ + delta.m_165924_() * 0.12, delta.f_82481_, 2.2F, 0.8F);
        leader.m_9236_().m_7967_(arrow);
        leader.m_5496_(SoundEvents.f_12382_, 1.0F, 0.85F);
    }

    private CommanderDuel() { }
}
