/*
 * Runs a timed challenge that a player starts against a zombie leader. start spawns the leader
 * near the player and a ring of guards on one scoreboard team, and undoes the spawn if not every
 * guard can be placed. The challenge state is stored in the leader's persistent data under the
 * keys below, which tick, isMode and complete all read. tick counts active ticks and, at the
 * configured timeout, sets the expired flag; after that isMode is false and complete does nothing.
 * complete grants the rewards once, queuing them in WarOrderRewards so an owner who is offline can
 * receive them later.
 */
package dev.gardavio.tactics.ai;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.advancement.LegionAdvancements;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.combat.CommanderDefense;
import dev.gardavio.tactics.compat.SquadBridge;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.enchantment.LegionEnchantments;
import dev.gardavio.tactics.entity.LegionItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

public final class WarOrderChallenges {
    /**
     * OWNER is stored as a UUID, so isChallenge only checks whether the leader carries an owner
     * UUID.
     */
    private static final String MODE = "zltWarOrder";
    private static final String OWNER = "zltChallengeOwner";
    private static final String TICKS = "zltChallengeActiveTicks";
    private static final String REWARDED = "zltChallengeRewarded";
    private static final String EXPIRED = "zltChallengeExpired";

    /**
     * The constant name is what gets stored under MODE; key only builds the translation key for
     * the start message.
     */
    public enum Mode {
        RECRUIT("rapid_recruitment"),
        SUPPLY("rapid_supply"),
        DUEL("strengthened_duel");
        private final String key;
        Mode(String key) {
            this.key = key;
        }
        public String key() {
            return key;
        }
        /**
         * Cycles in declaration order and wraps around: DUEL has ordinal 2, and (2 + 1) % 3 = 0,
         * so the result is RECRUIT.
         */
        public Mode next() {
            return values()[(ordinal() + 1) % values().length];
        }
        /**
         * Any name that is not a constant falls back to RECRUIT, so complete treats a missing or
         * unknown mode as a recruit challenge.
         */
        public static Mode from(String value) {
            try {
                return Mode.valueOf(value);
            } catch (IllegalArgumentException ignored) {
                return RECRUIT;
            }
        }
    }

    /**
     * An expired challenge matches no mode, which also stops the recruit summons in tick.
     */
    public static boolean isMode(ZombieLeaderEntity leader, Mode mode) {
        return !leader.getPersistentData().m_128471_(EXPIRED)
                && leader.getPersistentData().m_128461_(MODE).equals(mode.name());
    }

    public static boolean isChallenge(ZombieLeaderEntity leader) {
        return leader.getPersistentData().m_128403_(OWNER);
    }

    /**
     * Returns false on every failure; once the leader has been added to the world, a failure
     * removes the spawned guards and the leader before returning.
     */
    public static boolean start(ServerPlayer player, Mode mode) {
        if (!TacticsConfig.ENABLE_WAR_ORDERS.get()) return false;
        ServerLevel level = player.m_284548_();
        ZombieLeaderEntity leader = ModEntities.ZOMBIE_LEADER.get().m_20615_(level);
        if (leader == null) return false;
        // findGround also moves the leader onto each spot it tries; moveTo then re-centres it on
        // the block and turns it to face the way the player faces.
        BlockPos pos = findGround(level, player.m_20182_(), leader);
        if (pos == null) return false;
        leader.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, player.m_146908_(), 0.0F);
        // The name is "zlt_" plus the first 12 hex digits of the leader's UUID with the dashes
        // removed, so the team name is tied to this leader.
        String teamName = "zlt_" + leader.m_20148_().toString().replace("-", "").substring(0, 12);
        // The team name is applied by round-tripping the leader's saved data
        var tag = new CompoundTag();
        leader.m_7380_(tag);
        tag.m_128359_("TeamName", teamName);
        leader.m_7378_(tag);
        // The mode and owner are written before the leader is added, so the data is already in
        // place when the leader enters the world.
        leader.getPersistentData().m_128359_(MODE, mode.name());
        leader.getPersistentData().m_128362_(OWNER, player.m_20148_());
        leader.m_21530_();
        if (!level.m_7967_(leader)) return false;

        ServerScoreboard scoreboard = level.m_6188_();
        PlayerTeam team = scoreboard.m_83489_(teamName);
        // Records whether this call created the team, so the rollback removes only a team that it
        // made.
        boolean createdTeam = team == null;
        if (team == null) team = scoreboard.m_83492_(teamName);
        // Friendly fire is turned off, so members of this team cannot damage one another.
        team.m_83355_(false);
        scoreboard.m_6546_(leader.m_6302_(), team);

        List<ArmyZombieEntity> guards = new ArrayList<>();
        // If the configured count is zero or less, the loop is skipped and the challenge starts
        // with no guards.
        int wanted = TacticsConfig.CHALLENGE_GUARDS.get();
        for (int i = 0; i < wanted; i++) {
            ArmyZombieEntity guard = ModEntities.ARMY_ZOMBIE.get().m_20615_(level);
            if (guard == null) break;
            BlockPos guardPos = findGuardGround(level, leader, guard, i);
            if (guardPos == null) break;
            guard.m_6027_(guardPos.m_123341_() + 0.5D, guardPos.m_123342_(), guardPos.m_123343_() + 0.5D);
            guard.m_6518_(level, level.m_6436_(guardPos), MobSpawnType.MOB_SUMMONED, null, null);
            guard.setCommander(leader.m_20148_());
            guard.m_21530_();
            // A guard that enters the world but cannot join the squad is discarded, and the break
            // leaves fewer guards than wanted, which starts the rollback.
            if (!level.m_7967_(guard) || !SquadBridge.assign(leader, guard)) {
                guard.m_146870_();
                break;
            }
            scoreboard.m_6546_(guard.m_6302_(), team);
            ArmyRules.registerGuard(leader, guard);
            guards.add(guard);
        }

        // All or nothing: a partial squad is removed together with the leader, so no challenge is
        // left running without its full guard.
        if (guards.size() < wanted) {
            guards.forEach(Entity::m_146870_);
            CommanderDefense.setHealthFromDamage(leader, 0.0F);
            leader.m_146870_();
            if (createdTeam) scoreboard.m_83475_(team);
            return false;
        }

        // The leader and every guard target the player who started the challenge.
        leader.m_6710_(player);
        LegionAdvancements.summoned(player, leader);
        for (ArmyZombieEntity guard : guards) guard.m_6710_(player);
        level.m_5594_(null, leader.m_20183_(), SoundEvents.f_12355_.m_203334_(), SoundSource.HOSTILE, 1.0F, 0.7F);
        TacticalFormations.notifyPlayers(leader, Component.m_237110_(
                "challenge.zombie_legion_tactics.started." + mode.key(), player.m_5446_()));
        return true;
    }

    /**
     * Tries up to 16 random spots between 9 and just under 14 blocks from the centre, each at the
     * surface height ignoring leaves. It keeps the first spot where the leader's box is
     * unobstructed and touches no liquid, and returns null if none qualifies.
     */
    private static BlockPos findGround(ServerLevel level, Vec3 center, ZombieLeaderEntity leader) {
        for (int i = 0; i < 16; i++) {
            double angle = leader.m_217043_().m_188500_() * Math.PI * 2.0D;
            double range = 9.0D + leader.m_217043_().m_188500_() * 5.0D;
            BlockPos pos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    BlockPos.m_274561_(center.f_82479_ + Math.cos(angle) * range, center.f_82480_,
                            center.f_82481_ + Math.sin(angle) * range));
            leader.m_6027_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
            if (level.m_45786_(leader) && !level.m_46855_(leader.m_20191_())) return pos;
        }
        return null;
    }

    private static BlockPos findGuardGround(ServerLevel level, ZombieLeaderEntity leader, ArmyZombieEntity guard, int index) {
        for (int i = 0; i < 8; i++) {
            // Each guard gets an even share of a circle, nudged a quarter share further on each
            // retry. For example, with 4 guards and index 1, try 0 uses angle π/2 at range 3, and
            // try 2 uses 0.75π at range 4.5. The range grows up to 8.25 blocks.
            double angle = (index + i * 0.25D) * Math.PI * 2.0D / Math.max(3, TacticsConfig.CHALLENGE_GUARDS.get());
            double range = 3.0D + i * 0.75D;
            BlockPos pos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    BlockPos.m_274561_(leader.m_20185_() + Math.cos(angle) * range, leader.m_20186_(),
                            leader.m_20189_() + Math.sin(angle) * range));
            guard.m_6027_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
            if (level.m_45786_(guard) && !level.m_46855_(guard.m_20191_())) return pos;
        }
        return null;
    }

    /**
     * Runs only for a live, unexpired challenge leader in a server level.
     */
    public static void tick(ZombieLeaderEntity leader) {
        if (!isChallenge(leader) || leader.getPersistentData().m_128471_(EXPIRED)
                || !leader.m_6084_() || !(leader.m_9236_() instanceof ServerLevel level)) return;
        var data = leader.getPersistentData();
        // The counter lives in persistent data, so it continues from its stored value instead of
        // starting again at zero.
        int ticks = data.m_128451_(TICKS) + 1;
        data.m_128405_(TICKS, ticks);
        // With a timeout of 6000, the 6000th counted tick marks the challenge expired and skips
        // the recruit check on that tick.
        if (ticks >= TacticsConfig.CHALLENGE_TIMEOUT.get()) {
            data.m_128379_(EXPIRED, true);
            ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(data.m_128342_(OWNER));
            // An owner who is offline gets no expiry message.
            if (owner != null) {
                owner.m_5661_(Component.m_237115_("challenge.zombie_legion_tactics.expired"), true);
            }
            return;
        }
        // Recruit challenges try to summon a variant every 100 ticks, but only while the leader
        // still has guards.
        if (isMode(leader, Mode.RECRUIT) && ticks % 100 == 0 && ArmyRules.hasGuards(leader)) {
            VariantSpawner.trySummonVariant(leader);
        }
    }

    /**
     * Grants rewards at most once, and never after expiry.
     */
    public static void complete(ZombieLeaderEntity leader) {
        if (!isChallenge(leader) || leader.getPersistentData().m_128471_(EXPIRED)
                || leader.getPersistentData().m_128471_(REWARDED)
                || !(leader.m_9236_() instanceof ServerLevel level)) return;
        var data = leader.getPersistentData();
        // The flag is set before anything is queued, so a second call returns early and cannot add
        // the rewards again.
        data.m_128379_(REWARDED, true);
        UUID ownerId = data.m_128342_(OWNER);
        WarOrderRewards rewards = WarOrderRewards.get(level);
        Mode mode = Mode.from(data.m_128461_(MODE));
        // DUEL queues two books and the other modes queue one; every mode also gets a fragment.
        if (mode == Mode.RECRUIT) {
            rewards.queue(ownerId, LegionEnchantments.rangedBook());
        } else if (mode == Mode.SUPPLY) {
            rewards.queue(ownerId, LegionEnchantments.survivalBook());
        } else {
            rewards.queue(ownerId, LegionEnchantments.protectionBook());
            rewards.queue(ownerId, LegionEnchantments.sharpnessBook());
        }
        rewards.queue(ownerId, new ItemStack(LegionItems.WAR_ORDER_FRAGMENT.get()));
        // If the owner is offline, the items stay queued in the saved data for a later deliver
        // call.
        ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(ownerId);
        if (owner != null) {
            rewards.deliver(owner);
            owner.m_5661_(Component.m_237115_("challenge.zombie_legion_tactics.completed"), true);
        }
    }

    private WarOrderChallenges() {
    }
}
