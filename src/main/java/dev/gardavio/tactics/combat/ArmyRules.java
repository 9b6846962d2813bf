/*
 * Decides which entities belong to the zombie army, which pairs count as friends, and which
 * targets army members and commanders may attack. Each commander keeps a roster of member UUIDs as
 * a string list in its persistent data. Squad membership is read by reflection and merged into
 * that roster. livingMembers prunes the roster as a side effect, and guardDied strips a dead guard
 * from every commander in the level. Those rosters then drive the damage gates: blockDamage and
 * filterCommanderHealth refuse harm to a guarded commander, and interceptMelee takes over army
 * melee hits.
 */
package dev.gardavio.tactics.combat;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.Squad;
import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.GardaVioTactics;
import dev.gardavio.tactics.ai.LoyalCommander;
import dev.gardavio.tactics.ai.SuperCommander;
import dev.gardavio.tactics.ai.SuperLegion;
import dev.gardavio.tactics.ai.SupplyLines;
import dev.gardavio.tactics.compat.ApollyonCompat;
import dev.gardavio.tactics.compat.AwakenLegion;
import dev.gardavio.tactics.compat.MutantAllies;
import dev.gardavio.tactics.compat.ScourgeCompat;
import dev.gardavio.tactics.entity.SkeletonFamilies;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public final class ArmyRules {
    private static final String ROSTER = "zltGuardRoster";
    /**
     * Resolved once when the class loads; if the method is missing, class initialization fails
     * with the IllegalStateException, so no caller runs with a partial squad view.
     */
    private static final Method ALL_SQUADS = findSquads();
    // The squad list is private in the leader entity, so it is read reflectively.
    private static Method findSquads() {
        try {
            Method method = ZombieLeaderEntity.class.getDeclaredMethod("allSquads");
            method.setAccessible(true);
            return method;
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Pinned Zombie Legion squad API changed", exception);
        }
    }
    /**
     * A failure at call time is logged and treated as "no squads", so roster logic still works
     * from the stored UUIDs alone.
     */
    private static List<Squad> squads(ZombieLeaderEntity leader) {
        try {
            return (List<Squad>) ALL_SQUADS.invoke(leader);
        } catch (ReflectiveOperationException exception) {
            GardaVioTactics.LOGGER.error("Could not inspect commander guards", exception);
            return List.of();
        }
    }

    public static boolean isArmy(Entity entity) {
        return entity instanceof ArmyZombieEntity || entity instanceof ZombieLeaderEntity
                || isControlledMutant(entity) || AwakenLegion.participates(entity);
    }
    /**
     * The controlled-mutant flag is not enough on its own; the mob must also carry a commander
     * UUID or the standalone flag.
     */
    public static boolean isControlledMutant(Entity entity) {
        return entity instanceof Mob && entity.getPersistentData().m_128471_("zltControlledMutant")
                && (entity.getPersistentData().m_128403_("zltCommander")
                || entity.getPersistentData().m_128471_("zltStandaloneMutant"));
    }
    public static boolean isNeutralSkeleton(Entity entity) { return SkeletonFamilies.isSkeleton(entity); }

    /**
     * The checks run in a fixed order. A non-null AwakenLegion verdict wins outright, and
     * companion rules come next so companions never inherit army-wide friendship. Only then come
     * the null-guarded army pairings, where army plus army, or army plus undead mutant, are
     * friends, or either entity's m_7307_ accepts the other.
     */
    public static boolean friendly(Entity a, Entity b) {
        Boolean awakened = AwakenLegion.friendly(a, b);
        if (awakened != null) return awakened;
        if (LoyalCommander.isCompanion(a) || LoyalCommander.isCompanion(b))
            return a == b || LoyalCommander.friendlyTo(a, b) || LoyalCommander.friendlyTo(b, a);
        return a != null && b != null
                && (isArmy(a) && isArmy(b) || isArmy(a) && MutantAllies.isUndeadMutant(b)
                || isArmy(b) && MutantAllies.isUndeadMutant(a) || a.m_7307_(b) || b.m_7307_(a));
    }

    /**
     * Only army members and undead mutants protect anything. Neutral skeletons are spared by army
     * attackers but not by undead mutants, because the skeleton clause also requires
     * isArmy(attacker).
     */
    public static boolean protectedTarget(Entity attacker, Entity target) {
        Boolean awakened = AwakenLegion.friendly(attacker, target);
        if (awakened != null) return awakened;
        if (LoyalCommander.isCompanion(attacker) || LoyalCommander.isCompanion(target))
            return friendly(attacker, target);
        return (isArmy(attacker) || MutantAllies.isUndeadMutant(attacker))
                && (friendly(attacker, target) || isArmy(attacker) && isNeutralSkeleton(target));
    }

    /**
     * Players are never counted here even if they implement Enemy; skillTarget handles them
     * separately.
     */
    public static boolean hostileMob(Entity attacker, LivingEntity target) {
        return isArmy(attacker) && target instanceof Enemy && !(target instanceof Player)
                && !target.m_213877_() && target.m_6084_() && !protectedTarget(attacker, target);
    }

    /**
     * The cast routes commanders into the general overload, where the companion check runs first.
     */
    public static boolean skillTarget(ZombieLeaderEntity commander, LivingEntity target) {
        return skillTarget((LivingEntity) commander, target);
    }

    public static boolean skillTarget(LivingEntity attacker, LivingEntity target) {
        if (attacker instanceof ZombieLeaderEntity commander && LoyalCommander.isCompanion(commander))
            return LoyalCommander.validTarget(commander, target);
        // Self, protected, missing and dead targets are rejected before the player-or-mob split
        // below.
        if (target == null || target.m_213877_() || !target.m_6084_()
                || target == attacker || protectedTarget(attacker, target)) return false;
        // A player is a valid target unless either of the two player-mode checks holds; any other
        // entity must pass hostileMob.
        return target instanceof Player player
                ? !player.m_7500_() && !player.m_5833_()
                : hostileMob(attacker, target);
    }

    public static void registerGuard(ZombieLeaderEntity commander, ArmyZombieEntity guard) {
        registerMember(commander, guard);
    }

    /**
     * Returns early on the client. Adding an existing UUID leaves the set unchanged, but the
     * roster is rewritten and the member re-tagged each time. Ordinary commanders also drop
     * zltDuelStarted when they gain a member.
     */
    public static void registerMember(ZombieLeaderEntity commander, Mob member) {
        if (commander.m_9236_().f_46443_) return;
        LinkedHashSet<UUID> roster = roster(commander);
        roster.add(member.m_20148_());
        saveRoster(commander, roster);
        member.getPersistentData().m_128362_("zltCommander", commander.m_20148_());
        commander.getPersistentData().m_128379_("zltHadArmy", true);
        if (!(SuperCommander.isSuper(commander) || LoyalCommander.isCompanion(commander)))
            commander.getPersistentData().m_128473_("zltDuelStarted");
    }

    /**
     * Entries that are not valid UUID strings are skipped silently. The LinkedHashSet keeps the
     * saved order and collapses duplicates.
     */
    private static LinkedHashSet<UUID> roster(ZombieLeaderEntity commander) {
        LinkedHashSet<UUID> result = new LinkedHashSet<>();
        for (Tag tag : commander.getPersistentData().m_128437_(ROSTER, Tag.TAG_STRING)) {
            try { result.add(UUID.fromString(tag.m_7916_())); }
            catch (IllegalArgumentException ignored) {}
        }
        return result;
    }

    /**
     * Replaces the whole stored list, so callers must pass the full roster, not just changes.
     */
    private static void saveRoster(ZombieLeaderEntity commander, LinkedHashSet<UUID> roster) {
        ListTag saved = new ListTag();
        roster.forEach(id -> saved.add(StringTag.m_129297_(id.toString())));
        commander.getPersistentData().m_128365_(ROSTER, saved);
    }

    /**
     * Filters to ArmyZombieEntity only, so controlled mutants are excluded, but the roster pruning
     * inside livingMembers still happens.
     */
    public static List<ArmyZombieEntity> livingGuards(ZombieLeaderEntity commander) {
        return livingMembers(commander).stream()
                .filter(ArmyZombieEntity.class::isInstance).map(ArmyZombieEntity.class::cast).toList();
    }

    public static List<Mob> livingMembers(ZombieLeaderEntity commander) {
        // Without a server level or a team name nothing is pruned and an empty list is returned.
        if (!(commander.m_9236_() instanceof ServerLevel level) || commander.getTeamName() == null)
            return List.of();
        LinkedHashSet<UUID> roster = roster(commander);
        // Squad members are merged in before saving, so they become persisted roster entries.
        squads(commander).forEach(squad -> roster.addAll(squad.getMembersView()));
        List<Mob> result = new ArrayList<>();
        List<UUID> dead = new ArrayList<>();
        // Only entities that are found but invalid are dropped; UUIDs the level cannot resolve
        // stay in the roster. Example: roster {A,B,C}, where A is a live guard, B is found dead
        // and C is not loaded; the result is [A] and the saved roster becomes {A,C}.
        for (UUID id : roster) {
            Entity entity = level.m_8791_(id);
            // A mutant counts while MutantAllies reports it reviving, even if it is not alive.
            if (entity instanceof Mob mob && (mob instanceof ArmyZombieEntity || isControlledMutant(mob))
                    && (mob.m_6084_() || MutantAllies.isReviving(mob)) && !mob.m_213877_())
                result.add(mob);
            else if (entity != null) dead.add(id);
        }
        roster.removeAll(dead);
        dead.forEach(id -> MutantAllies.forget(commander, id));
        squads(commander).forEach(squad -> dead.forEach(squad::removeMember));
        saveRoster(commander, roster);
        return result;
    }

    /**
     * For ordinary commanders, livingGuards is called only to prune the roster. Emptiness is then
     * read from the saved roster, so unloaded members still keep the commander guarded.
     */
    public static boolean hasGuards(ZombieLeaderEntity commander) {
        if (LoyalCommander.isCompanion(commander)) return false;
        if (commander.m_9236_().f_46443_ || commander.getTeamName() == null) return false;
        if (SuperCommander.isSuper(commander)) return SuperLegion.protects(commander);
        livingGuards(commander);
        return !roster(commander).isEmpty();
    }

    public static void guardDied(LivingEntity guard) {
        if (!(guard.m_9236_() instanceof ServerLevel level)) return;
        SuperLegion.lost(guard);
        SupplyLines.lost(guard);
        // Every commander in the level is rewritten, including those that never listed this guard.
        for (Entity entity : level.m_8583_()) {
            if (!(entity instanceof ZombieLeaderEntity commander)) continue;
            LinkedHashSet<UUID> roster = roster(commander);
            roster.remove(guard.m_20148_());
            squads(commander).forEach(squad -> squad.removeMember(guard.m_20148_()));
            saveRoster(commander, roster);
            MutantAllies.forget(commander, guard.m_20148_());
        }
    }

    /**
     * Any rule in the chain can block the hit. A commander is immune while it has guards unless
     * AdvancedDamage has opened its defense. The attacker may be null here, which friendly guards
     * against.
     */
    public static boolean blockDamage(LivingEntity target, DamageSource source) {
        if (target.m_9236_().f_46443_) return false;
        Entity attacker = source.m_7639_();
        return HeartOffense.rejectsReflection(target, source)
                || ScourgeCompat.rejectDamage(target, source)
                || ApollyonCompat.rejectHeartDamage(target, source)
                || protectedTarget(attacker, target)
                || target instanceof ZombieLeaderEntity leader
                && !AdvancedDamage.opensCommanderDefense(leader) && hasGuards(leader);
    }

    public static float filterCommanderHealth(LivingEntity entity, float requested) {
        // Health writes on entities not yet added to the world pass through untouched unless
        // CommanderDefense marks them as damage writes.
        if (!entity.isAddedToWorld() && !CommanderDefense.isDamageWrite(entity)) return requested;
        requested = HeartOffense.filterReflectedHealth(entity, requested);
        // Only a drop in health on a guarded, unopened commander is refused. Example: at health
        // 40, a request for 30 with guards present returns 40, while a request for 45 goes through
        // the filters.
        if (!(entity instanceof ZombieLeaderEntity leader) || !(requested < entity.m_21223_())
                || AdvancedDamage.opensCommanderDefense(leader) || !hasGuards(leader))
            return AdvancedProtection.filterHealth(entity,
                    CommanderDefense.filterDirectHealth(entity, requested));
        return entity.m_21223_();
    }

    /**
     * Returns -1 to leave the normal melee alone, 0 to cancel the hit, and 1 when the replacement
     * hit lands. Protected candidates yield 0 even when they are not living.
     */
    public static int interceptMelee(Mob attacker, Entity candidate) {
        if (!isArmy(attacker) || attacker.m_9236_().f_46443_) return -1;
        if (protectedTarget(attacker, candidate)) return 0;
        if (!(candidate instanceof LivingEntity target) || !hostileMob(attacker, target)) return -1;
        // Damage is the attack attribute plus the enchantment bonus against the target's type. The
        // supreme path scales this total and also passes an extra share of the base alone.
        float magic = EnchantmentHelper.m_44833_(attacker.m_21205_(), target.m_6336_());
        float base = (float) attacker.m_21133_(Attributes.f_22281_);
        float total = base + magic;
        boolean hit = SupremeRelics.supremeAttack(attacker)
                ? AdvancedDamage.supremeStrike(attacker, target,
                        total * SupremeRelics.attackMultiplier(attacker),
                        base * SupremeRelics.extraFraction(attacker),
                        SupremeRelics.hasBlade(attacker))
                : AdvancedDamage.pierceHostile(attacker, target,
                        attacker.m_269291_().m_269333_(attacker), total);
        if (hit) {
            // The follow-up effects run only on a landed hit, matching a normal attack.
            attacker.m_21335_(target);
            EnchantmentHelper.m_44896_(attacker, target);
        }
        return hit ? 1 : 0;
    }

    private ArmyRules() {}
}
