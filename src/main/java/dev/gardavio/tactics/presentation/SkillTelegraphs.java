/*
 * Keeps a caster's active warning zones in one compound inside its persistent data, keyed by zone
 * name, and pushes the whole set to nearby players when it changes. begin adds or replaces a zone,
 * follow moves one, cancel removes one, and tick drops zones shortly after they end, or drops all
 * of them once boss.m_6084_() is false. sync rebuilds the zones from the stored tags through get,
 * so the tag layout written by save and read by get is what clients receive. Zone.write and
 * Zone.read are the separate network form used by BattleNetwork.Warnings, and contains tests
 * whether a point lies inside a zone.
 */
package dev.gardavio.tactics.presentation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Active skill warning zones stored on the caster and synced to nearby players. */
public final class SkillTelegraphs {
    public enum Shape {DISC, RING, CROSS, CONE, LINE}

    public record Zone(String key, Shape shape, Vec3 center, double radius, double inner,
                       double width, double facing, long start, long end, int color,
                       boolean support) {
        public boolean contains(Vec3 point) {
            // distance2 is a squared length of the offset from the center, so the radii are
            // squared before comparison.
            Vec3 d = point.m_82546_(center);
            double distance2 = d.m_165925_();
            return switch (shape) {
                case DISC -> distance2 <= radius * radius;
                case RING -> distance2 >= inner * inner && distance2 <= radius * radius;
                // CROSS is the union of two bars along the x and z axes, each reaching width to
                // either side and radius along its length.
                case CROSS -> (Math.abs(d.f_82479_) <= width && Math.abs(d.f_82481_) <= radius)
                    || (Math.abs(d.f_82481_) <= width && Math.abs(d.f_82479_) <= radius);
                // For CONE, inner holds the cosine of the half-angle, and the point's unit
                // direction dotted with (cos facing, sin facing) must reach it, so inner 0.5 gives
                // a 120 degree cone. A point at the center counts as inside, which avoids dividing
                // by zero.
                case CONE -> distance2 <= radius * radius && (distance2 < 1.0e-8
                    || (d.f_82479_ * Math.cos(facing) + d.f_82481_ * Math.sin(facing))
                    / Math.sqrt(distance2) >= inner);
                case LINE -> {
                    // LINE rotates the offset into facing coordinates: the point must lie ahead,
                    // within radius of the center, and no more than width to either side.
                    double forward = d.f_82479_ * Math.cos(facing) + d.f_82481_ * Math.sin(facing);
                    double side = -d.f_82479_ * Math.sin(facing) + d.f_82481_ * Math.cos(facing);
                    yield forward >= 0.0 && forward <= radius && Math.abs(side) <= width;
                }
            };
        }

        public void write(FriendlyByteBuf out) {
            // Network form with the key capped at 64 characters; read must mirror this order field
            // for field.
            out.m_130072_(key, 64);
            out.m_130068_(shape);
            out.writeDouble(center.f_82479_);
            out.writeDouble(center.f_82480_);
            out.writeDouble(center.f_82481_);
            out.writeDouble(radius);
            out.writeDouble(inner);
            out.writeDouble(width);
            out.writeDouble(facing);
            out.writeLong(start);
            out.writeLong(end);
            out.writeInt(color);
            out.writeBoolean(support);
        }

        public static Zone read(FriendlyByteBuf in) {
            return new Zone(in.m_130136_(64), in.m_130066_(Shape.class),
                new Vec3(in.readDouble(), in.readDouble(), in.readDouble()),
                in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(),
                in.readLong(), in.readLong(), in.readInt(), in.readBoolean());
        }

        /**
         * Stored form leaves out the key, because the key is the tag's name in the caster's
         * compound and get supplies it back.
         */
        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("shape", shape.name());
            tag.m_128347_("x", center.f_82479_);
            tag.m_128347_("y", center.f_82480_);
            tag.m_128347_("z", center.f_82481_);
            tag.m_128347_("r", radius);
            tag.m_128347_("inner", inner);
            tag.m_128347_("width", width);
            tag.m_128347_("angle", facing);
            tag.m_128356_("start", start);
            tag.m_128356_("end", end);
            tag.m_128405_("color", color);
            tag.m_128379_("support", support);
            return tag;
        }
    }

    /**
     * Cap on zones per packet: sync sends at most this many, and Warnings.read rejects a larger
     * count.
     */
    public static final int MAX_ACTIVE = 16;

    private static final String KEY = "zltSkillTelegraphs";
    public static final int DANGER = 0xD94B51;
    public static final int SOUL = 0x38CED0;
    public static final int WITHER = 0xC887EB;
    public static final int SUPPORT = 0x65E6AA;

    private SkillTelegraphs() {
    }

    public static Zone begin(LivingEntity boss, String key, Shape shape, Vec3 center,
                             double radius, double inner, double width, double facing,
                             int ticks, int color, boolean support) {
        // start and end are in this level time, with end set to start plus ticks.
        long now = boss.m_9236_().m_46467_();
        Zone zone = new Zone(key, shape, center, radius, inner, width, facing, now, now + ticks, color, support);
        CompoundTag data = boss.getPersistentData().m_128469_(KEY);
        // Reusing a key replaces the existing zone and restarts its timing.
        data.m_128365_(key, zone.save());
        // Putting the compound back under KEY makes the edit persist whether or not the lookup
        // returned the stored instance.
        boss.getPersistentData().m_128365_(KEY, data);
        sync(boss);
        return zone;
    }

    public static Zone disc(LivingEntity boss, String key, Vec3 center, double radius,
                            int ticks, int color, boolean support) {
        return begin(boss, key, Shape.DISC, center, radius, 0.0, 0.0, 0.0, ticks, color, support);
    }

    /**
     * Returns null when the key is absent or when the stored shape name is not a Shape constant.
     */
    public static Zone get(LivingEntity boss, String key) {
        CompoundTag data = boss.getPersistentData().m_128469_(KEY);
        if (!data.m_128441_(key)) {
            return null;
        }
        CompoundTag tag = data.m_128469_(key);
        try {
            return new Zone(key, Shape.valueOf(tag.m_128461_("shape")),
                new Vec3(tag.m_128459_("x"), tag.m_128459_("y"), tag.m_128459_("z")),
                tag.m_128459_("r"), tag.m_128459_("inner"), tag.m_128459_("width"),
                tag.m_128459_("angle"), tag.m_128454_("start"), tag.m_128454_("end"),
                tag.m_128451_("color"), tag.m_128471_("support"));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    public static void cancel(LivingEntity boss, String key) {
        CompoundTag data = boss.getPersistentData().m_128469_(KEY);
        data.m_128473_(key);
        boss.getPersistentData().m_128365_(KEY, data);
        // Syncs even when the key was not present.
        sync(boss);
    }

    /** Moves an existing zone to a new center, keeping all its other properties. */
    public static void follow(LivingEntity boss, String key, Vec3 center) {
        Zone zone = get(boss, key);
        if (zone == null) {
            return;
        }
        Zone moved = new Zone(key, zone.shape(), center, zone.radius(), zone.inner(), zone.width(),
            zone.facing(), zone.start(), zone.end(), zone.color(), zone.support());
        CompoundTag data = boss.getPersistentData().m_128469_(KEY);
        data.m_128365_(key, moved.save());
        boss.getPersistentData().m_128365_(KEY, data);
        // A moved zone is resynced only on every fifth tick of the caster, to limit packets; begin
        // and cancel sync at once.
        if (boss.f_19797_ % 5 == 0) {
            sync(boss);
        }
    }

    public static void tick(LivingEntity boss) {
        CompoundTag data = boss.getPersistentData().m_128469_(KEY);
        if (data.m_128456_()) {
            return;
        }
        long now = boss.m_9236_().m_46467_();
        // Iterates over a copy of the key set because entries are removed during the loop.
        for (String key : new ArrayList<>(data.m_128431_())) {
            // A zone survives two ticks past its end, so a zone ending at 100 is removed at time
            // 103.
            if (!boss.m_6084_() || now > data.m_128469_(key).m_128454_("end") + 2) {
                data.m_128473_(key);
            }
        }
        boss.getPersistentData().m_128365_(KEY, data);
        // The compound was not empty on entry, so an empty one here means the last zone just
        // expired, and it is synced at once so clients clear their warnings; otherwise syncing
        // happens on every fifth tick.
        if (data.m_128456_() || boss.f_19797_ % 5 == 0) {
            sync(boss);
        }
    }

    private static void sync(LivingEntity boss) {
        // Does nothing unless the caster is in a server level.
        if (!(boss.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        List<Zone> zones = new ArrayList<>();
        for (String key : boss.getPersistentData().m_128469_(KEY).m_128431_()) {
            Zone zone = get(boss, key);
            // Unreadable entries are skipped, and once MAX_ACTIVE zones are collected the rest are
            // dropped in key-set iteration order.
            if (zone != null && zones.size() < MAX_ACTIVE) {
                zones.add(zone);
            }
        }
        BattleNetwork.Warnings packet = new BattleNetwork.Warnings(boss.m_20148_(), zones);
        for (ServerPlayer player : level.m_6907_()) {
            // Sends to players within 96 blocks of the caster or within 64 blocks of any zone
            // center, comparing squared distances.
            if (player.m_20280_(boss) <= 96.0 * 96.0 ||
                    zones.stream().anyMatch(zone -> player.m_20182_().m_82557_(zone.center()) <= 64.0 * 64.0)) {
                BattleNetwork.send(player, packet);
            }
        }
    }
}
