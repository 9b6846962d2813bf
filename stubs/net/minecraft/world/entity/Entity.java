// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.Entity (host): plain working subset.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec2;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

// Entity state: level, position/rotation/motion, id and UUID, tags, Forge persistent data, custom
// name, team (by scoreboard name), fire/air/frozen ticks, riding, removal; NBT save/load round-trips it.
public abstract class Entity implements CommandSource {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    public Level f_19853_;
    protected UUID f_19820_ = UUID.randomUUID();
    protected String f_19821_ = f_19820_.toString();
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPosition = BlockPos.f_121853_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private float yRot;
    private float xRot;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public float f_19859_;
    public float f_19860_;
    /**
     * Starts true here, whereas vanilla's on-ground flag starts false.
     */
    private boolean onGround = true;
    public float f_19787_;
    public float f_19867_;
    public float f_19789_;
    public int f_19797_;
    public int f_19802_;
    private int remainingFireTicks;
    private int airSupply = 300;
    private int ticksFrozen;
    private boolean glowingTag;
    private boolean invisible;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean invulnerable;
    private boolean fireImmune;
    private Component customName;
    private boolean customNameVisible;
    private final Set<String> tags = new HashSet<>();
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private boolean isAddedToWorld;
    private Collection<ItemEntity> captureDrops;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.f_19853_ = level;
        // A null type falls back to a 0.6 by 1.8 box and no fire immunity. Vanilla reads both from
        // the type, which must be present.
        this.dimensions = type == null ? EntityDimensions.m_20398_(0.6F, 1.8F) : type.m_20680_();
        this.fireImmune = type != null && type.m_20672_();
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0.0, 0.0, 0.0);
        this.eyeHeight = m_6431_(Pose.STANDING, dimensions);
    }

    // defineSynchedData
    protected void m_8097_() {}
    // onSyncedDataUpdated
    public void m_7350_(EntityDataAccessor<?> accessor) {}
    // getEntityData
    public SynchedEntityData m_20088_() { return f_19804_; }

    // getType
    public EntityType<?> m_6095_() { return type; }
    // getId / setId
    public int m_19879_() { return id; }
    // getUUID / setUUID / getStringUUID
    public UUID m_20148_() { return f_19820_; }
    public void m_20084_(UUID uuid) { this.f_19820_ = uuid; this.f_19821_ = uuid.toString(); }
    // level
    public Level m_9236_() { return f_19853_; }
    // setLevel
    public void m_284535_(Level level) { this.f_19853_ = level; }
    // getServer
    public MinecraftServer m_20194_() { return f_19853_ == null ? null : f_19853_.m_7654_(); }
    // getRandom
    public RandomSource m_217043_() { return f_19796_; }
    // damageSources
    public DamageSources m_269291_() { return f_19853_.m_269111_(); }

    // tags
    public Set<String> m_19880_() { return tags; }
    public boolean m_20049_(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public boolean m_20137_(String tag) { return tags.remove(tag); }

    // Forge: persistent data, saved under "ForgeData"
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
    // Forge: set by the level when the entity joins or leaves it
    public final boolean isAddedToWorld() { return isAddedToWorld; }
    public void onAddedToWorld() { isAddedToWorld = true; }
    public void onRemovedFromWorld() { isAddedToWorld = false; }
    // Forge: drop capturing (death drops are collected, then posted in LivingDropsEvent)
    public Collection<ItemEntity> captureDrops() { return captureDrops; }
    public Collection<ItemEntity> captureDrops(Collection<ItemEntity> value) {
        Collection<ItemEntity> old = captureDrops;
        captureDrops = value;
        return old;
    }

    // ---- commands ----
    // sendSystemMessage: plain entities ignore messages
    @Override public void m_213846_(Component message) {}
    // getPermissionLevel
    protected int m_8088_() { return 0; }
    // getRotationVector
    public Vec2 m_20155_() { return new Vec2(m_146909_(), m_146908_()); }
    // createCommandSourceStack
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20182_(), m_20155_(), f_19853_ instanceof ServerLevel level ? level : null,
                m_8088_(), m_7755_().getString(), m_5446_(), m_20194_(), this);
    }

    // ---- position, rotation, motion ----
    public Vec3 m_20182_() { return position; }
    public BlockPos m_20183_() { return blockPosition; }
    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    // getY(scale): y + height * scale
    public double m_20227_(double scale) { return m_20186_() + (double) m_20206_() * scale; }
    // getEyeY / getEyeHeight / getEyePosition
    public double m_20188_() { return m_20186_() + (double) eyeHeight; }
    public final Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); }
    /**
     * The partial tick is ignored and the current eye position is returned. Vanilla interpolates
     * from the previous position.
     */
    public final Vec3 m_20299_(float partialTick) { return m_146892_(); }
    // getStandingEyeHeight
    protected float m_6431_(Pose pose, EntityDimensions dims) { return dims.f_20378_ * 0.85F; }

    // setPosRaw: position, block position and bounding box
    public final void m_20343_(double x, double y, double z) {
        if (position.f_82479_ != x || position.f_82480_ != y || position.f_82481_ != z) {
            position = new Vec3(x, y, z);
            blockPosition = BlockPos.m_274561_(x, y, z);
        }
        bb = dimensions.m_20393_(x, y, z);
    }
    // setPos
    public void m_6034_(double x, double y, double z) { m_20343_(x, y, z); }
    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    // moveTo(x, y, z, yRot, xRot)
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        f_19854_ = x; f_19855_ = y; f_19856_ = z;
        m_146922_(yRot); m_146926_(xRot);
        f_19859_ = yRot; f_19860_ = xRot;
    }
    // moveTo(x, y, z)
    public void m_6027_(double x, double y, double z) { m_7678_(x, y, z, m_146908_(), m_146909_()); }
    // moveTo(Vec3)
    public void m_20219_(Vec3 pos) { m_6027_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public void m_146926_(float xRot) { if (Float.isFinite(xRot)) this.xRot = xRot; }
    // getYHeadRot / setYHeadRot (LivingEntity keeps its own head rotation)
    public float m_6080_() { return 0.0F; }
    public void m_5616_(float yHeadRot) {}
    // getLookAngle / getViewVector
    public Vec3 m_20154_() { return m_20252_(1.0F); }
    /**
     * The partial tick is ignored here. Vanilla interpolates the rotation between the previous and
     * current tick.
     */
    public Vec3 m_20252_(float partialTick) { return calculateViewVector(m_146909_(), m_146908_()); }
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        float cy = (float) Math.cos(yaw), sy = (float) Math.sin(yaw);
        float cp = (float) Math.cos(pitch), sp = (float) Math.sin(pitch);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }
    // push
    public void m_5997_(double x, double y, double z) { m_20256_(deltaMovement.m_82520_(x, y, z)); }
    // onGround / setOnGround
    public boolean m_20096_() { return onGround; }
    // isInWater / isInLava / isUnderWater (the stand-in world has no fluids)
    public boolean m_20069_() { return false; }
    public boolean m_20077_() { return false; }


    // ---- size ----
    public AABB m_20191_() { return bb; }
    public float m_20205_() { return dimensions.f_20377_; }
    public float m_20206_() { return dimensions.f_20378_; }
    // getDimensions / refreshDimensions

    // ---- distances ----
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }
    public double m_20280_(Entity other) { return m_20275_(other.m_20185_(), other.m_20186_(), other.m_20189_()); }
    public double m_20238_(Vec3 pos) { return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x, dy = m_20186_() - y, dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- names and teams ----
    // getName: custom name, else the type's name
    public Component m_7755_() { return customName != null ? customName : m_5677_(); }
    protected Component m_5677_() { return type == null ? Component.m_237113_("entity") : type.m_20676_(); }
    // getDisplayName
    public Component m_5446_() { return m_7755_(); }
    public Component m_7770_() { return customName; }
    public void m_6593_(Component name) { this.customName = name; }
    public boolean m_8077_() { return customName != null; }
    public void m_20340_(boolean visible) { this.customNameVisible = visible; }
    public boolean m_20151_() { return customNameVisible; }
    // getScoreboardName: the UUID string for non-players
    public String m_6302_() { return f_19821_; }
    // getTeam
    public Team m_5647_() { return f_19853_ == null ? null : f_19853_.m_6188_().m_83500_(m_6302_()); }
    // isAlliedTo(Entity) / isAlliedTo(Team): same team
    public boolean m_7307_(Entity other) { return m_20031_(other.m_5647_()); }
    public boolean m_20031_(Team team) { return m_5647_() != null && team != null && m_5647_() == team; }

    // ---- flags ----
    public boolean m_142038_() { return glowingTag; }
    public void m_146915_(boolean glowing) { this.glowingTag = glowing; }
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean invisible) { this.invisible = invisible; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { this.shiftKeyDown = down; }
    public boolean m_20147_() { return invulnerable; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }
    // isInvulnerableTo: invulnerable entities only take damage tagged bypasses_invulnerability
    public boolean m_6673_(DamageSource source) {
        // Vanilla also lets damage from a creative-mode player through to an invulnerable entity;
        // this stub has no such exception.
        return m_213877_() || invulnerable && !source.m_269533_(TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", "bypasses_invulnerability")));
    }
    public boolean m_5833_() { return false; }
    public boolean m_5825_() { return fireImmune; }

    // ---- fire, air, frost ----
    public void m_20254_(int seconds) {
        // Fire protection does not shorten the burn here. Vanilla reduces the ticks for living
        // entities according to their fire protection enchantment.
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) m_7311_(ticks);
    }
    public void m_7311_(int ticks) { this.remainingFireTicks = ticks; }
    public void m_20095_() { m_7311_(0); }
    public boolean m_6060_() { return !fireImmune && remainingFireTicks > 0; }
    public void m_20301_(int air) { this.airSupply = air; }
    public int m_6062_() { return 300; }
    public void m_146917_(int ticks) { this.ticksFrozen = ticks; }

    // ---- riding ----
    public Entity m_20202_() { return vehicle; }
    public List<Entity> m_20197_() { return Collections.unmodifiableList(passengers); }
    public boolean m_20159_() { return vehicle != null; }
    public boolean m_20160_() { return !passengers.isEmpty(); }
    /**
     * force is ignored, and only the entity itself and its current vehicle are refused. Vanilla
     * also refuses a vehicle that is riding this entity and, without force, one that cannot carry
     * it.
     */
    public boolean m_7998_(Entity target, boolean force) {
        if (target == this || target == vehicle) return false;
        if (vehicle != null) m_8127_();
        vehicle = target;
        target.passengers.add(this);
        return true;
    }
    // stopRiding
    public void m_8127_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }
    // ejectPassengers
    public void m_20153_() { for (Entity passenger : new ArrayList<>(passengers)) passenger.m_8127_(); }

    // ---- removal ----
    // remove
    public void m_142687_(RemovalReason reason) { m_142467_(reason); }
    // setRemoved
    public final void m_142467_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (removalReason.m_146965_()) m_8127_();
        m_20153_();
    }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    // kill
    public void m_6074_() { m_142687_(RemovalReason.KILLED); }
    public boolean m_213877_() { return removalReason != null; }
    public RemovalReason m_146911_() { return removalReason; }
    public boolean m_6084_() { return !m_213877_(); }

    // ---- combat hooks ----
    // hurt: plain entities ignore damage
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public boolean m_142065_() { return true; }
    // interact: plain entities do nothing when a player right-clicks them
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    // getAllSlots: plain entities carry nothing
    public Iterable<ItemStack> m_20158_() { return List.of(); }

    // ---- sound and drops ----
    // playSound: sounds do nothing in the stand-in
    public void m_5496_(SoundEvent sound, float volume, float pitch) {}
    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }
    // playStepSound
    protected void m_7355_(BlockPos pos, BlockState state) {}
    // spawnAtLocation
    public ItemEntity m_19983_(ItemStack stack) { return m_5552_(stack, 0.0F); }
    public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || f_19853_ == null || f_19853_.f_46443_) return null;
        ItemEntity item = new ItemEntity(f_19853_, m_20185_(), m_20186_() + (double) yOffset, m_20189_(), stack);
        item.m_32060_();
        if (captureDrops != null) captureDrops.add(item);
        else f_19853_.m_7967_(item);
        return item;
    }

    // ---- ticking ----
    public void m_8119_() { m_6075_(); }
    // baseTick
    public void m_6075_() {
        // Old position, old rotation and tickCount are updated here, whereas vanilla's level
        // updates them before calling tick. Code that calls tick or baseTick directly therefore
        // advances them here but not in vanilla.
        f_19854_ = m_20185_(); f_19855_ = m_20186_(); f_19856_ = m_20189_();
        f_19859_ = m_146908_(); f_19860_ = m_146909_();
        f_19867_ = f_19787_;
        ++f_19797_;
        // Fire burns down on client levels too and never clears frost. Vanilla clears fire on the
        // client and resets frost on a burning entity.
        if (remainingFireTicks > 0) {
            if (fireImmune) remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            else {
                if (remainingFireTicks % 20 == 0 && f_19853_ != null && !f_19853_.f_46443_) m_6469_(m_269291_().m_269549_(), 1.0F);
                --remainingFireTicks;
            }
        }
        // Frost thaws by one per server tick for every entity here. Vanilla thaws only living
        // entities, in their own update, by two per tick outside powder snow.
        if (ticksFrozen > 0 && f_19853_ != null && !f_19853_.f_46443_) --ticksFrozen;
    }

    // ---- save / load ----
    // saveWithoutId
    public CompoundTag m_20240_(CompoundTag tag) {
        // Portal cooldown, Silent, NoGravity, HasVisualFire, capabilities and passengers are
        // neither written nor read here, though vanilla saves all of them, so a reloaded vehicle
        // comes back without riders.
        tag.m_128365_("Pos", doubles(m_20185_(), m_20186_(), m_20189_()));
        tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.m_128566_(yRot));
        rotation.add(FloatTag.m_128566_(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128376_("Fire", (short) remainingFireTicks);
        tag.m_128376_("Air", (short) airSupply);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", f_19820_);
        if (customName != null) tag.m_128359_("CustomName", Component.Serializer.m_130703_(customName));
        if (customNameVisible) tag.m_128379_("CustomNameVisible", true);
        if (glowingTag) tag.m_128379_("Glowing", true);
        if (ticksFrozen > 0) tag.m_128405_("TicksFrozen", ticksFrozen);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.m_129297_(t));
            tag.m_128365_("Tags", list);
        }
        m_7380_(tag);
        return tag;
    }
    // save (with id): false when the entity should not be saved
    // load
    public void m_20258_(CompoundTag tag) {
        // Unlike vanilla, positions are not clamped to world limits, motion above 10 on an axis is
        // kept, and non-finite values do not fail the load. A Pos list that is not three long
        // leaves the position as it was, where vanilla reads zeros.
        ListTag pos = tag.m_128437_("Pos", 6);
        ListTag motion = tag.m_128437_("Motion", 6);
        ListTag rotation = tag.m_128437_("Rotation", 5);
        if (pos.size() == 3) {
            double x = num(pos, 0), y = num(pos, 1), z = num(pos, 2);
            m_20343_(x, y, z);
            f_19854_ = x; f_19855_ = y; f_19856_ = z;
        }
        if (motion.size() == 3) m_20334_(num(motion, 0), num(motion, 1), num(motion, 2));
        if (rotation.size() == 2) {
            m_146922_((float) num(rotation, 0)); m_146926_((float) num(rotation, 1));
            f_19859_ = m_146908_(); f_19860_ = m_146909_();
        }
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128448_("Fire");
        if (tag.m_128441_("Air")) airSupply = tag.m_128448_("Air");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) m_20084_(tag.m_128342_("UUID"));
        customName = tag.m_128425_("CustomName", 8) ? Component.Serializer.m_130701_(tag.m_128461_("CustomName")) : null;
        customNameVisible = tag.m_128471_("CustomNameVisible");
        glowingTag = tag.m_128471_("Glowing");
        ticksFrozen = tag.m_128451_("TicksFrozen");
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData").m_6426_();
        tags.clear();
        if (tag.m_128425_("Tags", 9)) {
            ListTag list = tag.m_128437_("Tags", 8);
            for (int i = 0; i < Math.min(list.size(), 1024); i++) tags.add(list.m_128778_(i));
        }
        m_7378_(tag);
    }
    // readAdditionalSaveData / addAdditionalSaveData
    protected void m_7378_(CompoundTag tag) {}
    protected void m_7380_(CompoundTag tag) {}

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.m_128500_(v));
        return list;
    }
    private static double num(ListTag list, int i) { return list.get(i) instanceof NumericTag n ? n.m_7061_() : 0.0; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + m_20185_() + ", y=" + m_20186_() + ", z=" + m_20189_() + "]";
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        // shouldDestroy / shouldSave
        public boolean m_146965_() { return destroy; }
        public boolean m_146966_() { return save; }
    }
}
