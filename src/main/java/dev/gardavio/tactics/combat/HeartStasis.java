/*
 * Stores, per player UUID, a deadline until which that player freezes other entities; the data is
 * saved as "zlt_heart_stasis". begin adds or extends a deadline and sets a static worldStopped
 * flag. refresh prunes expired deadlines and recomputes the flag from owners who are found, pass
 * m_6084_, and wear a Heart. frozen decides per entity whether it is held. When an entity is
 * released, its zlt timestamps are shifted by the time it spent frozen. Pruning and begin call
 * m_77762_ when the map changes.
 */
package dev.gardavio.tactics.combat;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.saveddata.SavedData;

public final class HeartStasis extends SavedData {
    /**
     * Deadlines use the same clock as m_46467_ on the server's m_129783_ level.
     */
    private final Map<UUID, Long> owners = new HashMap<>();
    /**
     * This static flag is not saved. Only refresh, begin and clearRuntime change it.
     */
    private static boolean worldStopped;

    /** Whether a live, Heart-equipped owner currently holds the world in stasis. */
    public static boolean worldStopped() {
        return worldStopped;
    }

    /**
     * Checks the m_6846_ lookup first, then each level in turn, and returns null if none has the
     * UUID.
     */
    private static Player owner(MinecraftServer server, UUID id) {
        Player found = server.m_6846_().m_11259_(id);
        if (found != null) return found;
        for (ServerLevel level : server.m_129785_()) {
            found = level.m_46003_(id);
            if (found != null) return found;
        }
        return null;
    }

    public static void refresh(MinecraftServer server) {
        HeartStasis state = get(server);
        long now = server.m_129783_().m_46467_();
        // Removes deadlines at or before now. Example: begin at 1000 with duration 60 gives 1060,
        // which refresh removes once now reaches 1060.
        if (state.owners.entrySet().removeIf(entry -> entry.getValue() <= now)) state.m_77762_();
        // An owner who cannot be found keeps their entry but does not set the flag.
        worldStopped = state.owners.keySet().stream().anyMatch(id -> {
            Player player = owner(server, id);
            return player != null && player.m_6084_() && CommanderHeart.equipped(player);
        });
    }

    public static void clearRuntime() { worldStopped = false; }

    public static HeartStasis get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(HeartStasis::load, HeartStasis::new,
                "zlt_heart_stasis");
    }

    private static HeartStasis load(CompoundTag tag) {
        HeartStasis result = new HeartStasis();
        CompoundTag saved = tag.m_128469_("owners");
        for (String key : saved.m_128431_()) {
            try {
                // Keys that are not valid UUIDs are skipped, so a bad entry does not stop the
                // load.
                result.owners.put(UUID.fromString(key), saved.m_128454_(key));
            } catch (IllegalArgumentException ignored) {}
        }
        return result;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag saved = new CompoundTag();
        owners.forEach((id, deadline) -> saved.m_128356_(id.toString(), deadline));
        tag.m_128365_("owners", saved);
        return tag;
    }

    public void begin(Player player, int duration) {
        long now = player.m_20194_().m_129783_().m_46467_();
        // Merging with max means a shorter call never cuts a deadline short. Example: an existing
        // 1100 with now 1000 and duration 50 gives 1050, so 1100 is kept.
        owners.merge(player.m_20148_(), now + duration, Math::max);
        // The flag is set right away, without the checks refresh makes, until the next refresh
        // recomputes it.
        worldStopped = true;
        m_77762_();
    }

    /**
     * Whether a non-player entity is held by an active owner's stasis. Once released, its
     * "zlt" long timestamps set after the freeze began are pushed back by the frozen time.
     */
    public static boolean frozen(Entity entity) {
        // Players, removed entities, and entities on a level with the f_46443_ flag set are never
        // frozen.
        if (entity.m_9236_().f_46443_ || entity.m_20194_() == null
                || entity.m_213877_() || entity instanceof Player) return false;
        MinecraftServer server = entity.m_20194_();
        HeartStasis state = get(server);
        long now = server.m_129783_().m_46467_();
        if (state.owners.entrySet().removeIf(entry -> entry.getValue() <= now)) state.m_77762_();
        boolean frozen = false;
        for (UUID id : state.owners.keySet()) {
            Player owner = owner(server, id);
            // An owner does not freeze their own pets, their own projectiles, or entities
            // ArmyRules.friendly accepts. Any other qualifying owner is enough.
            if (owner == null || !owner.m_6084_() || !CommanderHeart.equipped(owner)
                    || entity instanceof OwnableEntity pet && id.equals(pet.m_21805_())
                    || entity instanceof Projectile projectile && projectile.m_19749_() == owner
                    || ArmyRules.friendly(owner, entity)) continue;
            frozen = true;
            break;
        }
        CompoundTag data = entity.getPersistentData();
        if (frozen) {
            // The start is written once, so repeated calls while frozen keep the earliest time.
            if (!data.m_128441_("zltHeartFrozenSince")) data.m_128356_("zltHeartFrozenSince", now);
        } else if (data.m_128441_("zltHeartFrozenSince")) {
            long start = data.m_128454_("zltHeartFrozenSince");
            long elapsed = Math.max(0L, now - start);
            data.m_128473_("zltHeartFrozenSince");
            // Iterating over a copy lets values be rewritten during the loop. Only long tags
            // starting with zlt, ending in At, Until or Resolve, and later than the start are
            // shifted. Example: with start 500 and now 560, an Until of 530 becomes 590, while 400
            // is left unchanged.
            for (String key : Set.copyOf(data.m_128431_())) {
                if (key.startsWith("zlt") && data.m_128425_(key, Tag.TAG_LONG)
                        && (key.endsWith("At") || key.endsWith("Until") || key.endsWith("Resolve"))
                        && data.m_128454_(key) > start) {
                    data.m_128356_(key, data.m_128454_(key) + elapsed);
                }
            }
        }
        return frozen;
    }
}
