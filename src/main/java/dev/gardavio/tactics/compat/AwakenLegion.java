/*
 * Lets commanders, meaning ZombieLeaderEntity mobs or mobs carrying the nameless-commander flag,
 * summon temporary goetyawaken mobs as a retinue. Both sides are tracked only through
 * persistent-data tags. bind stamps the member with its master's UUID, an expiry time, the
 * master's last position and any player owner, and appends an {id, until} entry to the leader's
 * roster; count prunes expired entries and limit caps the roster size. The event handlers run the
 * lifecycle: tick makes commanders summon on an interval and keeps members on their master's
 * target or discards them, join adopts mobs spawned by members and restores follow goals, and
 * leave dismisses or unlists the dead. INSTALLED is a weak set, so each mob instance gets the
 * follow goal once without being held in memory.
 */
package dev.gardavio.tactics.compat;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.GardaVioTactics;
import dev.gardavio.tactics.ai.CommanderSummons;
import dev.gardavio.tactics.ai.LoyalCommander;
import dev.gardavio.tactics.ai.SuperCommander;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.config.TacticsConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "zombie_legion_tactics")
public final class AwakenLegion {

    /**
     * Persistent-data keys; the presence of a MASTER UUID on a mob is exactly what isMember tests.
     */
    private static final String MASTER = "zltAwakenMaster";
    private static final String PLAYER = "zltAwakenPlayer";
    private static final String ROSTER = "zltAwakenRoster";
    private static final String LEADER = "zltNamelessCommander";
    private static final String UNTIL = "zltAwakenUntil";
    private static final String NEXT = "zltAwakenNext";
    /**
     * Lifetime in ticks added to the level clock at bind time; 6000 ticks is five minutes at the
     * standard 20 ticks per second.
     */
    private static final int LIFETIME = 6000;

    /**
     * Path names under the goetyawaken namespace; summon rejects any id outside both lists, and
     * tick draws from BOSSES only for a leader or super commander that has not yet summoned a
     * boss.
     */
    public static final List<String> TROOPS = List.of(
            "parched_servant",
            "vanguard_champion",
            "parched_necromancer_servant",
            "wraith_necromancer_servant");
    public static final List<String> BOSSES = List.of("skull_lord_servant", "bone_lord_servant");

    /**
     * Weak-keyed, so unloaded mobs can still be collected; install checks this set to avoid
     * stacking duplicate goals on one instance.
     */
    private static final Set<Mob> INSTALLED = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Checked both when summoning and on every member tick, so switching the config off also makes
     * tick discard existing members.
     */
    public static boolean enabled() {
        return ModList.get().isLoaded("goetyawaken") && TacticsConfig.ENABLE_AWAKEN.get();
    }

    public static boolean isLeader(Entity entity) {
        return entity instanceof Mob && entity.getPersistentData().m_128471_(LEADER);
    }

    public static boolean isMember(Entity entity) {
        return entity instanceof Mob && entity.getPersistentData().m_128403_(MASTER);
    }

    public static boolean participates(Entity entity) {
        return isLeader(entity) || isMember(entity);
    }

    /**
     * Companions take their owner from LoyalCommander; any other mob uses the PLAYER tag copied at
     * bind time, and null means no player owner.
     */
    public static UUID playerOwner(Entity entity) {
        if (entity == null) return null;
        if (LoyalCommander.isCompanion(entity)) return LoyalCommander.owner(entity);
        return entity.getPersistentData().m_128403_(PLAYER)
                ? entity.getPersistentData().m_128342_(PLAYER) : null;
    }

    /**
     * Returns null when neither entity is a leader or member, so callers can fall back to other
     * rules. With no player owner on either side, both must be army mobs. A player owner is
     * friendly to that player, to anything with the same player owner, or to anything AwakenCompat
     * reports as owned by that player; otherwise the game's alliance test decides in either
     * direction.
     */
    public static Boolean friendly(Entity left, Entity right) {
        if (left == null || right == null || !participates(left) && !participates(right)) return null;

        UUID pa = playerOwner(left);
        UUID pb = playerOwner(right);
        if (pa == null && pb == null) return ArmyRules.isArmy(left) && ArmyRules.isArmy(right);

        if (pa != null && (pa.equals(right.m_20148_())
                || pa.equals(pb) || pa.equals(AwakenCompat.owner(right)))) return true;
        if (pb != null && (pb.equals(left.m_20148_()) || pb.equals(AwakenCompat.owner(left)))) return true;
        return left.m_7307_(right) || right.m_7307_(left);
    }

    private static boolean commander(Entity entity) {
        return entity instanceof ZombieLeaderEntity || isLeader(entity);
    }

    /**
     * Roster cap: 16 for a flagged nameless commander, 8 for a super ZombieLeaderEntity, and 4 for
     * everything else.
     */
    public static int limit(Mob leader) {
        return isLeader(leader) ? 16
                : leader instanceof ZombieLeaderEntity z && SuperCommander.isSuper(z) ? 8 : 4;
    }

    /**
     * Callers write the list back after changing it, so changes are stored even when the list did
     * not exist yet.
     */
    private static ListTag roster(Mob leader) {
        return leader.getPersistentData().m_128437_(ROSTER, Tag.TAG_COMPOUND);
    }

    /**
     * Prunes entries whose UNTIL is at or before now before counting, so expired members free
     * their slot even if they never left the level; an entry bound at time 1000 stops counting at
     * 7000.
     */
    public static int count(Mob leader) {
        ListTag list = roster(leader);
        long now = leader.m_9236_().m_46467_();
        list.removeIf(tag -> ((CompoundTag) tag).m_128454_(UNTIL) <= now);
        leader.getPersistentData().m_128365_(ROSTER, list);
        return list.size();
    }

    /**
     * Removes every entry with this member's id; entries with no id are kept.
     */
    private static void forget(Mob leader, UUID member) {
        ListTag list = roster(leader);
        list.removeIf(tag -> ((CompoundTag) tag).m_128403_("id")
                && ((CompoundTag) tag).m_128342_("id").equals(member));
        leader.getPersistentData().m_128365_(ROSTER, list);
    }

    /**
     * Runs before the mob is added to the level, so summon must undo the roster entry if adding
     * fails. The member's expiry equals its roster entry's, which keeps count and tick in step.
     * The leader's position is stored packed into a long so that tick can later check whether that
     * spot is loaded.
     */
    private static void bind(Mob leader, Mob mob) {
        CompoundTag data = mob.getPersistentData();
        data.m_128362_(MASTER, leader.m_20148_());
        data.m_128356_(UNTIL, leader.m_9236_().m_46467_() + LIFETIME);
        data.m_128356_("zltAwakenMasterPos", leader.m_20183_().m_121878_());

        UUID player = playerOwner(leader);
        if (player != null) data.m_128362_(PLAYER, player);

        ListTag list = roster(leader);
        CompoundTag entry = new CompoundTag();
        entry.m_128362_("id", mob.m_20148_());
        entry.m_128356_(UNTIL, data.m_128454_(UNTIL));
        list.add(entry);
        leader.getPersistentData().m_128365_(ROSTER, list);

        mob.m_21530_();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            mob.m_21409_(slot, 0.0F);
        }
        install(mob);
    }

    /**
     * Skipped for non-members and for instances already in INSTALLED. The goal at priority 0
     * claims only movement. It runs while the master resolves, the member has no target, and the
     * squared distance is over 36 (six blocks). Each tick it paths toward the master at speed
     * 1.15, and it stops navigation when it ends.
     */
    private static void install(Mob mob) {
        if (!isMember(mob) || !INSTALLED.add(mob)) return;
        mob.f_21345_.m_25352_(0, new Goal() {
            {
                m_7021_(EnumSet.of(Goal.Flag.MOVE));
            }

            private Mob master() {
                return resolve(mob);
            }

            @Override
            public boolean m_8036_() {
                Mob master = master();
                return master != null && mob.m_5448_() == null
                        && mob.m_20280_(master) > 36.0;
            }

            @Override
            public void m_8037_() {
                Mob master = master();
                if (master != null) mob.m_21573_().m_5624_(master, 1.15);
            }

            @Override
            public void m_8041_() {
                mob.m_21573_().m_26573_();
            }
        });
    }

    /**
     * A dead, removed or unloaded master, or one that is no longer a commander, reads the same as
     * none.
     */
    private static Mob resolve(Mob member) {
        if (!isMember(member) || !(member.m_9236_() instanceof ServerLevel level)) return null;
        return level.m_8791_(member.getPersistentData().m_128342_(MASTER)) instanceof Mob leader
                && commander(leader) && leader.m_6084_() && !leader.m_213877_()
                ? leader : null;
    }

    /**
     * Beyond ArmyRules.skillTarget, a commander with a player owner never hands a player to its
     * troops.
     */
    private static boolean target(Mob commander, LivingEntity target) {
        if (!ArmyRules.skillTarget(commander, target)) return false;
        return playerOwner(commander) == null || !(target instanceof Player);
    }

    /**
     * Each guard returns null before anything spawns: disabled, not a commander, client side,
     * dead, roster full, or an unknown id. The spot must then pass the level's placement checks
     * before the spawn is finalised.
     */
    public static Mob summon(Mob leader, String id, Vec3 point) {
        if (!enabled() || !commander(leader)
                || !(leader.m_9236_() instanceof ServerLevel level)
                || !leader.m_6084_() || count(leader) >= limit(leader)
                || !TROOPS.contains(id) && !BOSSES.contains(id)) return null;

        ResourceLocation key = new ResourceLocation("goetyawaken", id);
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(key)) return null;
        Entity entity = ForgeRegistries.ENTITY_TYPES.getValue(key).m_20615_(level);
        if (!(entity instanceof Mob mob)) return null;

        mob.m_7678_(point.f_82479_, point.f_82480_, point.f_82481_, leader.m_146908_(), 0F);
        if (!level.m_46805_(mob.m_20183_()) || !level.m_45786_(mob) || level.m_46855_(mob.m_20191_())) return null;
        mob.m_6518_(level, level.m_6436_(mob.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
        // The goetyawaken owner methods are called by reflection, and the hostile flag is true
        // only when the leader has no player owner. A missing method logs and aborts before bind,
        // so no roster entry is left behind.
        try {
            mob.getClass().getMethod("setTrueOwner", LivingEntity.class).invoke(mob, leader);
            mob.getClass().getMethod("setHostile", boolean.class)
                    .invoke(mob, playerOwner(leader) == null);
        } catch (ReflectiveOperationException e) {
            GardaVioTactics.LOGGER.warn("Awaken summon {} has no usable IOwned API", id, e);
            return null;
        }

        // If the level refuses the entity, the entry written by bind is removed so the slot is not
        // held until it expires.
        bind(leader, mob);
        if (!level.m_7967_(mob)) {
            forget(leader, mob.m_20148_());
            return null;
        }
        // The new member immediately takes the leader's current target if that target passes the
        // target rules.
        if (target(leader, leader.m_5448_())) mob.m_6710_(leader.m_5448_());
        return mob;
    }

    /**
     * Spawns nameless_one as an event spawn and flags it as a leader; returns null if the type is
     * missing, placement fails or the level refuses it.
     */
    public static Mob summonNameless(ServerLevel level, Vec3 position) {
        if (!enabled()) return null;
        ResourceLocation key = new ResourceLocation("goetyawaken", "nameless_one");
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(key)) return null;
        Entity entity = ForgeRegistries.ENTITY_TYPES.getValue(key).m_20615_(level);
        if (!(entity instanceof Mob mob)) return null;
        mob.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, 0F, 0F);
        if (!level.m_45786_(mob) || level.m_46855_(mob.m_20191_())) return null;
        mob.m_6518_(level, level.m_6436_(mob.m_20183_()), MobSpawnType.EVENT, null, null);
        markNameless(mob);
        return level.m_7967_(mob) ? mob : null;
    }

    private static void markNameless(Mob mob) {
        mob.getPersistentData().m_128379_(LEADER, true);
        mob.m_6593_(Component.m_237115_("entity.zombie_legion_tactics.nameless_commander"));
        mob.m_21530_();
    }

    /**
     * Lowest priority, so other handlers run first. Members that re-enter the level get their goal
     * back even while the feature is disabled, because tick discards them in that case.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void join(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof Mob mob)) return;
        if (isMember(mob)) {
            install(mob);
            return;
        }
        if (!enabled()) return;

        // A mob whose owner is a commander, or a member of one, joins that commander's roster; a
        // full roster cancels the join, so the extra mob never enters the level.
        UUID owner = AwakenCompat.owner(mob);
        if (owner != null && event.getLevel() instanceof ServerLevel level
                && level.m_8791_(owner) instanceof Mob parent) {
            Mob root = commander(parent) ? parent : resolve(parent);
            if (root != null) {
                if (count(root) >= limit(root)) event.setCanceled(true);
                else bind(root, mob);
                return;
            }
        }

        // An unowned nameless_one that spawns on its own becomes a leader unless it reports itself
        // as a mirror; if isMirror cannot be called, it is left unmarked.
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        if (owner == null && new ResourceLocation("goetyawaken", "nameless_one").equals(key)) {
            try {
                if (Boolean.TRUE.equals(mob.getClass().getMethod("isMirror").invoke(mob))) return;
            } catch (ReflectiveOperationException ignored) {
                return;
            }
            markNameless(mob);
        }
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob)
                || !(mob.m_9236_() instanceof ServerLevel level)) return;

        if (isMember(mob)) {
            // Expired members are discarded, and so are all members while the feature is disabled.
            if (!enabled() || level.m_46467_() >= mob.getPersistentData().m_128454_(UNTIL)) {
                mob.m_146870_();
                return;
            }
            Mob master = resolve(mob);
            // With no live master, the member drops its target. Once it is over 200 ticks old, it
            // is discarded if the master's last known position is loaded, since then the master is
            // gone rather than sitting in an unloaded chunk.
            if (master == null) {
                mob.m_6710_(null);
                BlockPos last = BlockPos.m_122022_(mob.getPersistentData().m_128454_("zltAwakenMasterPos"));
                if (mob.f_19797_ > 200 && level.m_46805_(last)) mob.m_146870_();
                return;
            }
            // Refreshed every tick, so the orphan check above looks where the master was last
            // seen.
            mob.getPersistentData().m_128356_("zltAwakenMasterPos", master.m_20183_().m_121878_());
            LivingEntity selected = master.m_5448_();
            mob.m_6710_(target(master, selected) ? selected : null);
            return;
        }

        // Commanders consider summoning only every 20 ticks of their own age, while alive and
        // holding a valid target.
        if (!enabled() || !commander(mob) || mob.m_21525_() || !mob.m_6084_()
                || mob.f_19797_ % 20 != 0 || !target(mob, mob.m_5448_())) return;

        CompoundTag state = mob.getPersistentData();
        long now = level.m_46467_();
        if (now < state.m_128454_(NEXT) || count(mob) >= limit(mob)) return;
        // The delay is set before the attempt, so a failed placement still waits a full interval;
        // with an interval of 200 at time 1000, the next try comes at 1200 or later.
        state.m_128356_(NEXT, now + TacticsConfig.AWAKEN_SUMMON_INTERVAL.get());

        // The flag is set only after a boss actually spawns, so a failed boss attempt is retried
        // at the next interval.
        boolean boss = (isLeader(mob) || mob instanceof ZombieLeaderEntity z && SuperCommander.isSuper(z))
                && !state.m_128471_("zltAwakenBossSummoned");
        List<String> pool = boss ? BOSSES : TROOPS;
        String id = pool.get(mob.m_217043_().m_188503_(pool.size()));
        Vec3 point = CommanderSummons.findPosition(level, mob.m_20182_(), 4.0, 7.0);
        if (point != null && summon(mob, id, point) != null && boss) {
            state.m_128379_("zltAwakenBossSummoned", true);
        }
    }

    /**
     * A member's new target is replaced with its master's current target when that target is
     * allowed, and cleared otherwise; a change to no target is left as it is.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void changeTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !isMember(mob)) return;
        Mob master = resolve(mob);
        if (event.getNewTarget() != null) {
            event.setNewTarget(master != null && target(master, master.m_5448_()) ? master.m_5448_() : null);
        }
    }

    /**
     * Discards each listed member that is loaded, then deletes the roster; members in unloaded
     * chunks are left to tick's own checks. It iterates a copy because discarding a member fires
     * leave, which calls forget and rewrites this same list.
     */
    public static void dismiss(Mob leader) {
        if (!(leader.m_9236_() instanceof ServerLevel level)) return;
        for (Tag tag : new ArrayList<>(roster(leader))) {
            CompoundTag data = (CompoundTag) tag;
            if (!data.m_128403_("id")) continue;
            if (level.m_8791_(data.m_128342_("id")) instanceof Mob member) member.m_146870_();
        }
        leader.getPersistentData().m_128473_(ROSTER);
    }

    @SubscribeEvent
    public static void leave(EntityLeaveLevelEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || event.getLevel().m_5776_()) return;
        INSTALLED.remove(mob);
        // Only killed or discarded mobs are handled; unloading or changing dimension keeps roster
        // and membership intact.
        if (mob.m_146911_() != Entity.RemovalReason.KILLED
                && mob.m_146911_() != Entity.RemovalReason.DISCARDED) return;
        if (commander(mob)) dismiss(mob);
        if (isMember(mob) && event.getLevel() instanceof ServerLevel level
                && level.m_8791_(mob.getPersistentData().m_128342_(MASTER)) instanceof Mob master) {
            forget(master, mob.m_20148_());
        }
    }

    /**
     * Members leave no item drops and, below, no experience.
     */
    @SubscribeEvent
    public static void drops(LivingDropsEvent event) {
        if (isMember(event.getEntity())) event.getDrops().clear();
    }

    @SubscribeEvent
    public static void experience(LivingExperienceDropEvent event) {
        if (isMember(event.getEntity())) event.setDroppedExperience(0);
    }

    private AwakenLegion() {
    }
}
