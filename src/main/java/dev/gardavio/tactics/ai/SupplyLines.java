/*
 * Binds each ordinary commander to one guard acting as its armorer and blocks troop upgrades while
 * that supply line is broken. tick first applies any loss that SupplyLosses recorded while the
 * leader was unloaded. It then stops during a block, keeps a live carrier, or picks a new one
 * through assign. lost reacts to an armorer's death, either setting the leader's BLOCKED_UNTIL
 * directly or recording the loss for later. canUpgrade reads the same persistent tags to decide
 * whether a troop may upgrade.
 */
package dev.gardavio.tactics.ai;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.config.TacticsConfig;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class SupplyLines {
    /**
     * Leader tag holding the current armorer's UUID. When the tag is absent, no line is assigned.
     */
    public static final String CARRIER = "zltArmorer";
    /**
     * Leader tag holding the tick until which supply is blocked. isInterrupted compares it against
     * m_46467_ of the leader's level.
     */
    public static final String BLOCKED_UNTIL = "zltSupplyBlockedUntil";

    public static boolean isArmorer(Mob troop) {
        return TacticsConfig.ENABLE_SUPPLY.get() && troop.getPersistentData().m_128471_("zltIsArmorer");
    }

    public static void tick(ZombieLeaderEntity leader) {
        if (!(leader.m_9236_() instanceof ServerLevel level) || !leader.m_6084_()
                || !TacticsConfig.ENABLE_SUPPLY.get() || CommanderDuel.hasStarted(leader)
                || SuperCommander.isSuper(leader)) return;

        CompoundTag data = leader.getPersistentData();

        // take removes the entry, so a recorded loss is consumed on the first tick the leader
        // runs, whether or not it still matches.
        SupplyLosses.Loss missed = SupplyLosses.get(level).take(leader.m_20148_());

        // The loss applies only if the dead carrier is still the assigned one, so a stale loss for
        // a replaced armorer is discarded. The block is measured from the death time, so some or
        // all of it may already have elapsed.
        if (missed != null && data.m_128403_(CARRIER)
                && data.m_128342_(CARRIER).equals(missed.carrier())) {
            data.m_128473_(CARRIER);
            data.m_128356_(BLOCKED_UNTIL, missed.at() + interruption(leader));
        }

        if (isInterrupted(leader)) return;

        if (data.m_128403_(CARRIER)) {
            Entity carrier = level.m_8791_(data.m_128342_(CARRIER));

            if (carrier == null) return; // carrier not loaded; keep the assignment

            if (carrier instanceof ArmyZombieEntity army && army.m_6084_()) {
                // Particles appear every 40 ticks of the leader's own counter, and returning keeps
                // the current assignment.
                if (leader.f_19797_ % 40 == 0)
                    level.m_8767_(ParticleTypes.f_123748_, army.m_20185_(), army.m_20186_()+2.4,
                            army.m_20189_(), 3, .25, .1, .25, 0);

                return;
            }

            // The carrier is loaded but is dead or not an ArmyZombieEntity, so the slot is freed
            // and a replacement is chosen below.
            data.m_128473_(CARRIER);
        }

        // Taking the guard with the lowest UUID string makes the pick repeatable from tick to
        // tick. With no living guards, nothing is assigned.
        ArmyRules.livingGuards(leader).stream()
                .min(Comparator.comparing(guard -> guard.m_20148_().toString()))
                .ifPresent(guard -> assign(leader, guard));
    }

    public static void assign(ZombieLeaderEntity leader, ArmyZombieEntity armorer) {
        CompoundTag data = leader.getPersistentData();

        // Refuses while a carrier is set or the line is blocked, so a direct call cannot overwrite
        // an existing armorer.
        if (data.m_128403_(CARRIER) || isInterrupted(leader)) return;

        data.m_128362_(CARRIER, armorer.m_20148_());
        armorer.getPersistentData().m_128379_("zltIsArmorer", true);

        if (!armorer.m_8077_()) {
            armorer.m_6593_(Component.m_237115_("supply.zombie_legion_tactics.armorer").m_130940_(ChatFormatting.GOLD));
            armorer.m_20340_(true);
        }

        TacticalFormations.notifyPlayers(leader, Component.m_237115_("supply.zombie_legion_tactics.ready"));
    }

    public static boolean isInterrupted(ZombieLeaderEntity leader) {
        return TacticsConfig.ENABLE_SUPPLY.get()
                && leader.m_9236_().m_46467_() < leader.getPersistentData().m_128454_(BLOCKED_UNTIL);
    }

    /** Troops without a commander may always upgrade; otherwise the commander must be loaded with an intact supply line. */
    public static boolean canUpgrade(Mob troop) {
        // With supply disabled or outside a server level, upgrades are never restricted.
        if (!TacticsConfig.ENABLE_SUPPLY.get() || !(troop.m_9236_() instanceof ServerLevel level)) return true;

        CompoundTag troopData = troop.getPersistentData();

        if (!troopData.m_128403_("zltCommander")) return true;

        // A commander that is not loaded in this level blocks upgrades.
        if (!(level.m_8791_(troopData.m_128342_("zltCommander")) instanceof ZombieLeaderEntity leader)) return false;

        if (SuperCommander.isSuper(leader) && leader.getPersistentData().m_128471_("zltSuperQuartermasterDead")) return false;

        if (isInterrupted(leader)) return false;

        CompoundTag data = leader.getPersistentData();

        // No carrier and no block means upgrades are allowed, for example before tick has picked
        // an armorer.
        if (!data.m_128403_(CARRIER)) return true;

        // An assigned carrier must be loaded and alive here, so an unloaded carrier blocks
        // upgrades even though tick keeps the assignment.
        return level.m_8791_(data.m_128342_(CARRIER)) instanceof Mob armorer && armorer.m_6084_();
    }

    /** Handles the loss of an armorer; if its commander is not loaded, the loss is recorded for later. */
    public static void lost(LivingEntity living) {
        if (!(living.m_9236_() instanceof ServerLevel level)
                || !living.getPersistentData().m_128471_("zltIsArmorer")
                || !living.getPersistentData().m_128403_("zltCommander")) return;

        CompoundTag data = living.getPersistentData();
        UUID ownerID = data.m_128342_("zltCommander");
        // The flag is cleared before any leader check, so a repeat call for the same entity
        // returns at the first guard.
        data.m_128473_("zltIsArmorer");

        if (level.m_8791_(ownerID) instanceof ZombieLeaderEntity leader) {
            CompoundTag leaderData = leader.getPersistentData();

            // An armorer that is no longer the leader's carrier changes nothing.
            if (!leaderData.m_128403_(CARRIER)
                    || !leaderData.m_128342_(CARRIER).equals(living.m_20148_())) return;

            leaderData.m_128473_(CARRIER);
            int duration = interruption(leader);
            leaderData.m_128356_(BLOCKED_UNTIL, level.m_46467_() + duration);

            // duration is in ticks, and dividing by 20 gives whole seconds for the message, so 300
            // ticks shows 15.
            TacticalFormations.notifyPlayers(leader, Component.m_237110_(
                    "supply.zombie_legion_tactics.interrupted", duration / 20));
        } else {
            // When the leader is unloaded, the loss is stored under the leader's UUID and consumed
            // by its next tick. A later loss for the same leader replaces this one.
            SupplyLosses.get(level).record(ownerID, living.m_20148_(), level.m_46467_());
        }
    }

    private static int interruption(ZombieLeaderEntity leader) {
        int configured = TacticsConfig.SUPPLY_INTERRUPTION.get();

        // In SUPPLY challenge mode the block is halved but never drops below 100 ticks, so 600
        // gives 300 and 150 gives 100.
        return WarOrderChallenges.isMode(leader, WarOrderChallenges.Mode.SUPPLY)
                ? Math.max(100, configured / 2) : configured;
    }

    private SupplyLines() {}
}
