/*
 * Lets a player summon a temporary zombie leader companion that follows them and attacks hostile
 * mobs. The companion's persistent data holds the owner UUID and an expiry time. The player's
 * summon cooldown is kept in a "PlayerPersisted" subtag, and clonePlayer carries it over to the
 * new player object. tick dismisses the companion once it expires or its owner is gone, picks
 * targets from the owner's recent fights or nearby hostiles, and hands combat to either the
 * super-commander or the duel routine.
 */
package dev.gardavio.tactics.ai;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.advancement.LegionAdvancements;
import dev.gardavio.tactics.combat.CommanderHeart;
import dev.gardavio.tactics.compat.AwakenCompat;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionItems;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class LoyalCommander {
    private static final String OWNER = "zltLoyalOwner";
    private static final String EXPIRES = "zltLoyalExpires";
    private static final String COOLDOWN = "zltLoyalCooldown";

    public static boolean isCompanion(Entity entity) {
        return entity instanceof ZombieLeaderEntity && entity.getPersistentData().m_128403_(OWNER);
    }

    public static UUID owner(Entity entity) {
        return isCompanion(entity) ? entity.getPersistentData().m_128342_(OWNER) : null;
    }

    /**
     * Returns true for the owner, other companions of the same owner, the owner's tamed pets,
     * entities AwakenCompat attributes to the owner, and, while the owner is online, anything the
     * owner counts as allied.
     */
    public static boolean friendlyTo(Entity companion,
                                     Entity other) {
        if (!isCompanion(companion) || other == null) return false;
        UUID owner = owner(companion);
        if (other.m_20148_().equals(owner) || isCompanion(other) && owner.equals(owner(other))) return true;
        if (other instanceof TamableAnimal pet && owner.equals(pet.m_21805_())) return true;
        if (owner.equals(AwakenCompat.owner(other))) return true;
        if (companion.m_9236_() instanceof ServerLevel level) {
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(owner);
            if (player != null && player.m_7307_(other)) return true;
        }
        return false;
    }

    /**
     * Only Enemy implementers other than players qualify, so a companion never targets players,
     * even ones that hit its owner.
     */
    public static boolean validTarget(ZombieLeaderEntity companion, LivingEntity target) {
        return target != null && target.m_6084_() && !target.m_213877_()
                && target.m_9236_() == companion.m_9236_()
                && target != companion
                && !friendlyTo(companion, target)
                && target instanceof Enemy
                && !(target instanceof Player);
    }

    private static CompoundTag persisted(Player player) {
        CompoundTag root = player.getPersistentData();
        // The subtag is created if it is absent or not a compound.
        if (!root.m_128425_("PlayerPersisted", Tag.TAG_COMPOUND)) {
            root.m_128365_("PlayerPersisted", new CompoundTag());
        }
        return root.m_128469_("PlayerPersisted");
    }

    public static boolean summon(ServerPlayer player) {
        return summon(player, false);
    }

    public static boolean summonSuper(ServerPlayer player) {
        // The heart check runs first, so without it no cooldown is checked or charged.
        return CommanderHeart.equipped(player) && summon(player, true);
    }

    private static boolean summon(ServerPlayer player, boolean supreme) {
        if (!player.m_6084_() || player.m_5833_()) return false;

        ServerLevel level = player.m_284548_();
        long now = SuperTrialLedger.now(level);
        long remaining = persisted(player).m_128454_(COOLDOWN) - now;
        if (remaining > 0L) {
            // Remaining time is shown in seconds rounded up; a remaining value of 21 gives
            // (21+19)/20 = 2.
            player.m_5661_(
                    Component.m_237110_("loyal.zombie_legion_tactics.cooldown", (remaining + 19L) / 20L),
                    true);
            return false;
        }

        Vec3 position = CommanderSummons.findPosition(level, player.m_20182_(), 3.0D, 5.0D);
        if (position == null) return false;

        ZombieLeaderEntity companion = CommanderSummons.create(level, position);
        if (companion == null) return false;

        // Owner and expiry are written before insertion, so the companion is tagged from its first
        // tick in the world.
        companion.getPersistentData().m_128362_(OWNER, player.m_20148_());
        companion.getPersistentData().m_128356_(EXPIRES,
                now + TacticsConfig.COMPANION_DURATION.get());
        if (supreme) SuperCommander.markCompanion(companion);
        companion.m_6593_(Component.m_237110_(
                supreme ? "entity.zombie_legion_tactics.loyal_super_commander"
                        : "entity.zombie_legion_tactics.loyal_commander",
                player.m_7755_()));

        // The cooldowns are charged only after a successful insert, so a failed summon costs the
        // player nothing.
        if (!CommanderSummons.insert(level, companion)) return false;
        LegionAdvancements.summoned(player, companion);
        persisted(player).m_128356_(COOLDOWN, now + TacticsConfig.COMPANION_COOLDOWN.get());
        player.m_36335_().m_41524_(
                supreme ? LegionItems.SUPREME_COMMANDER_HEART.get()
                        : LegionItems.LOYAL_STANDARD.get(),
                TacticsConfig.COMPANION_COOLDOWN.get());
        player.m_5661_(Component.m_237115_(
                "loyal.zombie_legion_tactics.summoned"), true);
        return true;
    }

    public static boolean tick(ZombieLeaderEntity companion) {
        if (!isCompanion(companion) || !(companion.m_9236_() instanceof ServerLevel level)) return false;
        // Returns true whenever this method handled the entity, including dismissal; false means
        // it is not a companion or not on a server level.
        if (SuperTrialLedger.now(level) >= companion.getPersistentData().m_128454_(EXPIRES)) {
            CommanderSummons.dismiss(companion);
            return true;
        }
        ServerPlayer player = level.m_7654_().m_6846_().m_11259_(owner(companion));
        if (player == null || !player.m_6084_() || player.m_9236_() != level) {
            CommanderSummons.dismiss(companion);
            return true;
        }
        if (companion.m_21525_()) return true;

        LivingEntity recent = player.m_21214_();
        // The player's first recorded combatant is used if valid, otherwise the second. Either is
        // adopted only within 48 blocks.
        if (!validTarget(companion, recent)) recent = player.m_21188_();
        if (validTarget(companion, recent) && companion.m_20280_(recent) <= 48.0D * 48.0D) {
            companion.m_6710_(recent);
        }
        // With no valid target, the nearest valid mob in sight within a 24-block box is chosen, or
        // null if there is none.
        if (!validTarget(companion, companion.m_5448_())) {
            companion.m_6710_(level.m_6443_(LivingEntity.class,
                            companion.m_20191_().m_82400_(24.0D),
                            target -> validTarget(companion, target) && companion.m_142582_(target))
                    .stream().min(Comparator.comparingDouble(companion::m_20280_)).orElse(null));
        }

        if (validTarget(companion, companion.m_5448_())) {
            if (SuperCommander.isSuper(companion)) SuperCommander.tick(companion);
            else CommanderDuel.fight(companion);
        } else if (companion.m_20280_(player) > 16.0D) {
            companion.m_21573_().m_5624_(player, 1.2D);
        } else {
            companion.m_21573_().m_26573_();
        }
        return true;
    }

    public static void clonePlayer(Player original, Player clone) {
        long until = persisted(original).m_128454_(COOLDOWN);
        // Keeping the later of the two cooldowns means respawning or cloning can never shorten a
        // running cooldown.
        persisted(clone).m_128356_(COOLDOWN, Math.max(until, persisted(clone).m_128454_(COOLDOWN)));
    }

    private LoyalCommander() {
    }
}
