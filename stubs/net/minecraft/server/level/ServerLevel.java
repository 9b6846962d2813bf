// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerLevel (host): plain working subset (entity list, events, tick, saved data).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public ServerLevel m_6018_() { return this; }
    @Override public ServerScoreboard m_6188_() { return server.m_129896_(); }
    @Override public GameRules m_46469_() { return server.m_129900_(); }
    @Override public RegistryAccess m_9598_() { return server.m_206579_(); }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public net.minecraft.world.item.crafting.RecipeManager m_7465_() { return server.m_129894_(); }
    public net.minecraft.world.flag.FeatureFlagSet m_246046_() { return net.minecraft.world.flag.FeatureFlagSet.m_247355_(); }
    public void m_8615_(long time) { this.dayTime = time; }
    private final it.unimi.dsi.fastutil.longs.LongSet forcedChunks = new it.unimi.dsi.fastutil.longs.LongOpenHashSet();
    public it.unimi.dsi.fastutil.longs.LongSet m_8902_() { return forcedChunks; }
    public boolean m_8602_(int x, int z, boolean forced) {
        long key = net.minecraft.world.level.ChunkPos.m_45589_(x, z);
        // Only this in-memory set changes, unlike vanilla, which also loads the chunk and marks
        // its forced-chunk saved data.
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    /** addFreshEntity: joins the level unless the entity is removed, its UUID is taken, or EntityJoinLevelEvent is canceled. */
    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entitiesByUuid.containsKey(entity.m_20148_())) return false;
        if (entity.m_9236_() != this) entity.m_284535_(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        entitiesByUuid.put(entity.m_20148_(), entity);
        entitiesById.put(entity.m_19879_(), entity);
        entity.onAddedToWorld();
        return true;
    }

    public void m_8834_(ServerPlayer player) { m_7967_(player); }

    /** removePlayerImmediately: the player is removed and leaves the level at once (EntityLeaveLevelEvent), freeing its UUID. */
    public void m_143261_(ServerPlayer player, Entity.RemovalReason reason) {
        player.m_142687_(reason);
        if (!entities.remove(player)) return;
        entitiesByUuid.remove(player.m_20148_(), player);
        entitiesById.remove(player.m_19879_(), player);
        player.onRemovedFromWorld();
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(player, this));
    }

    /** addRespawnedPlayer: the respawned player joins the level. */
    public void m_8845_(ServerPlayer player) { m_7967_(player); }

    public Entity m_8791_(UUID uuid) {
        Entity entity = entitiesByUuid.get(uuid);
        return entity == null || entity.m_213877_() ? null : entity;
    }

    public Iterable<Entity> m_8583_() {
        List<Entity> all = new ArrayList<>();
        for (Entity entity : entities) if (!entity.m_213877_()) all.add(entity);
        return all;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof ServerPlayer player && !player.m_213877_()) players.add(player);
        return players;
    }

    /** tick: game time (and day time with doDaylightCycle), then each entity (LivingTickEvent first), then removed ones leave. */
    public void m_8793_(BooleanSupplier haveTime) {
        gameTime++;
        // Only time and entities advance; weather, chunks, block ticks and block entities are not
        // ticked here.
        if (m_46469_().m_46207_(GameRules.f_46140_)) dayTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.m_213877_()) m_8647_(entity);
        }
        dropRemoved();
    }

    /** tickNonPassenger: one entity's tick (a living one posts LivingTickEvent first; canceled skips the tick). */
    public void m_8647_(Entity entity) {
        if (entity instanceof LivingEntity living && MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(living))) return;
        entity.m_8119_();
    }

    private void dropRemoved() {
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.m_213877_()) continue;
            entities.remove(entity);
            entitiesByUuid.remove(entity.m_20148_(), entity);
            entitiesById.remove(entity.m_19879_(), entity);
            entity.onRemovedFromWorld();
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    /** sendParticles: nothing is drawn; returns how many players were close enough (32 blocks) to be sent them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double xDist, double yDist, double zDist, double speed) {
        int sent = 0;
        for (ServerPlayer player : m_6907_()) if (player.m_20275_(x, y, z) < 32 * 32) sent++;
        return sent;
    }
}
