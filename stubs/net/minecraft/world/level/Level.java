// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.Level (host): plain working subset (entities, blocks on a superflat floor, time, rules).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> f_46428_ = dimensionKey("overworld");
    public static final ResourceKey<Level> f_46429_ = dimensionKey("the_nether");
    public static final ResourceKey<Level> f_46430_ = dimensionKey("the_end");
    private static final float[] MOON_BRIGHTNESS_PER_PHASE = {1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F};
    /** Superflat floor: bedrock at the bottom, stone up to FLOOR_TOP; blocks set through m_7731_ override it. */
    private static final int MIN_BUILD_HEIGHT = -64, MAX_BUILD_HEIGHT = 320, FLOOR_TOP = -61;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    protected long gameTime;
    protected long dayTime;
    protected Difficulty difficulty = Difficulty.NORMAL;
    private DamageSources damageSources;
    private final Scoreboard scoreboard = new Scoreboard();
    private final GameRules gameRules = new GameRules();
    protected final List<Entity> entities = new ArrayList<>();
    protected final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    protected final Map<Integer, Entity> entitiesById = new HashMap<>();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    private static ResourceKey<Level> dimensionKey(String name) {
        return ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation(name));
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public RandomSource m_213780_() { return f_46441_; }
    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public MinecraftServer m_7654_() { return null; }
    public Scoreboard m_6188_() { return scoreboard; }
    public GameRules m_46469_() { return gameRules; }
    public Difficulty m_46791_() { return difficulty; }
    public boolean m_5776_() { return f_46443_; }

    public abstract RegistryAccess m_9598_();

    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources(m_9598_());
        return damageSources;
    }

    /**
     * Daytime here is a fixed window of the day clock, and only in the overworld, unlike
     * Minecraft, which derives it from the sky darkening level (so rain and thunder count) and the
     * dimension type.
     */
    public boolean m_46461_() {
        if (!f_46428_.equals(dimension)) return false;
        long time = Math.floorMod(dayTime, 24000L);
        return time < 12542L || time >= 23460L;
    }

    /**
     * Chunk inhabited time is always 0 here, unlike Minecraft, which reads it from the chunk at
     * the position.
     */
    public DifficultyInstance m_6436_(BlockPos pos) {
        int phase = (int) Math.floorMod(dayTime / 24000L, 8L);
        return new DifficultyInstance(m_46791_(), m_46468_(), 0L, MOON_BRIGHTNESS_PER_PHASE[phase]);
    }

    // ---- entities ----

    public Entity m_6815_(int id) {
        Entity entity = entitiesById.get(id);
        return entity == null || entity.m_213877_() ? null : entity;
    }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof Player player && !player.m_213877_()) players.add(player);
        return players;
    }

    public Player m_46003_(UUID uuid) {
        for (Player player : m_6907_()) if (uuid.equals(player.m_20148_())) return player;
        return null;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.m_213877_() || !type.isInstance(entity)) continue;
            T cast = type.cast(entity);
            if (entity.m_20191_().m_82381_(box) && filter.test(cast)) found.add(cast);
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, entity -> !entity.m_5833_());
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : new ArrayList<>(entities))
            if (entity != except && !entity.m_213877_() && entity.m_20191_().m_82381_(box) && filter.test(entity)) found.add(entity);
        return found;
    }

    public List<Entity> m_45933_(Entity except, AABB box) {
        return m_6249_(except, box, entity -> !entity.m_5833_());
    }

    public boolean m_7967_(Entity entity) { return false; }

    public void m_7605_(Entity entity, byte event) { }

    // ---- blocks ----

    private static long key(int x, int y, int z) { return BlockPos.m_121882_(x, y, z); }

    private BlockState stateAt(int x, int y, int z) {
        BlockState set = blocks.get(key(x, y, z));
        if (set != null) return set;
        if (y == MIN_BUILD_HEIGHT) return Blocks.f_50752_.m_49966_();
        if (y > MIN_BUILD_HEIGHT && y <= FLOOR_TOP) return Blocks.f_50069_.m_49966_();
        return Blocks.f_50016_.m_49966_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) { return stateAt(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()); }

    @Override
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(key(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())); }

    /**
     * The flags argument is ignored, so no neighbour updates, client sync or place/remove
     * callbacks happen, and true is returned even when the state was already there, unlike
     * Minecraft, which returns false for an unchanged state.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < MIN_BUILD_HEIGHT || pos.m_123342_() >= MAX_BUILD_HEIGHT) return false;
        long key = key(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        blocks.put(key, state);
        BlockEntity old = blockEntities.remove(key);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity created = old != null && old.m_58900_().m_60734_() == state.m_60734_() ? old : entityBlock.m_142194_(pos.m_7949_(), state);
            if (created != null) {
                created.m_142339_(this);
                created.m_155250_(state);
                blockEntities.put(key, created);
            }
        }
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }
    /**
     * A new ChunkAccess is built on every call from just the chunk position, unlike Minecraft,
     * which returns the loaded chunk itself.
     */
    public net.minecraft.world.level.chunk.ChunkAccess m_46865_(BlockPos pos) { return new net.minecraft.world.level.chunk.ChunkAccess(new ChunkPos(pos)); }

    public boolean m_46805_(BlockPos pos) { return pos.m_123342_() >= MIN_BUILD_HEIGHT && pos.m_123342_() < MAX_BUILD_HEIGHT; }

    public int m_141937_() { return MIN_BUILD_HEIGHT; }

    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = MAX_BUILD_HEIGHT - 1; y >= MIN_BUILD_HEIGHT; y--)
            if (type.m_64299_().test(stateAt(x, y, z))) return y + 1;
        return MIN_BUILD_HEIGHT;
    }

    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    /** canSeeSky: nothing but air above the position (at or above the WORLD_SURFACE height). */
    public boolean m_45527_(BlockPos pos) {
        return pos.m_123342_() >= m_6924_(Heightmap.Types.WORLD_SURFACE, pos.m_123341_(), pos.m_123343_());
    }

    /** Block collision boxes (world coordinates) of every block whose collision shape meets the box. */
    public Iterable<VoxelShape> m_186434_(Entity entity, AABB box) {
        // The entity argument is ignored, unlike Minecraft, which uses it for a collision context
        // that can change block shapes.
        List<VoxelShape> shapes = new ArrayList<>();
        int x0 = (int) Math.floor(box.f_82288_) - 1, x1 = (int) Math.floor(box.f_82291_) + 1;
        int y0 = (int) Math.floor(box.f_82289_) - 1, y1 = (int) Math.floor(box.f_82292_) + 1;
        int z0 = (int) Math.floor(box.f_82290_) - 1, z1 = (int) Math.floor(box.f_82293_) + 1;
        for (int x = x0; x <= x1; x++)
            for (int y = Math.max(y0, MIN_BUILD_HEIGHT); y <= Math.min(y1, MAX_BUILD_HEIGHT - 1); y++)
                for (int z = z0; z <= z1; z++) {
                    BlockState state = stateAt(x, y, z);
                    if (state.m_60795_()) continue;
                    BlockPos pos = new BlockPos(x, y, z);
                    for (AABB part : state.m_60812_(this, pos).m_83299_()) {
                        AABB moved = part.m_82386_(x, y, z);
                        if (moved.m_82381_(box)) shapes.add(Shapes.m_83064_(moved));
                    }
                }
        return shapes;
    }

    /**
     * Only block shapes are checked, unlike Minecraft, which also checks colliding entities and
     * the world border.
     */
    public boolean m_45756_(Entity entity, AABB box) { return !m_186434_(entity, box).iterator().hasNext(); }

    public boolean m_45786_(Entity entity) { return m_45756_(entity, entity.m_20191_()); }

    public boolean m_46855_(AABB box) {
        int x0 = (int) Math.floor(box.f_82288_), x1 = (int) Math.ceil(box.f_82291_);
        int y0 = (int) Math.floor(box.f_82289_), y1 = (int) Math.ceil(box.f_82292_);
        int z0 = (int) Math.floor(box.f_82290_), z1 = (int) Math.ceil(box.f_82293_);
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++)
                for (int z = z0; z < z1; z++)
                    if (!stateAt(x, y, z).m_60819_().m_76178_()) return true;
        return false;
    }

    // ---- sounds do nothing in the stand-in ----

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { }

    @Override
    public void close() { }
}
