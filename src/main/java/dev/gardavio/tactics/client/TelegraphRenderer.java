/*
 * Draws translucent overlays on the ground that warn of incoming skill areas. Zones arrive per
 * caster through accept and stay in ZONES until an empty packet removes them, clear() empties the
 * map, or every zone of a caster ended more than 2 ticks ago. On the AFTER_TRANSLUCENT_BLOCKS
 * stage, render picks up to 48 zones, fades and pulses them by progress and hands each to draw,
 * which builds crosses, lines, cones, rings and discs from arc, rectangle and edge strips. These
 * all end in quad and vertex, which lay each vertex on the terrain through the per-frame GROUND
 * height cache.
 */
package dev.gardavio.tactics.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.presentation.BattleNetwork;
import dev.gardavio.tactics.presentation.SkillTelegraphs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "zombie_legion_tactics", value = Dist.CLIENT)
public final class TelegraphRenderer {
    /**
     * Keyed by caster, each entry is the caster's latest zone list, replaced whole by every new
     * packet.
     */
    private static final Map<UUID, List<SkillTelegraphs.Zone>> ZONES = new HashMap<>();
    /**
     * Ground heights by block column, valid for a single frame only; render clears it before
     * drawing.
     */
    private static final Map<BlockPos, Double> GROUND = new HashMap<>();

    private TelegraphRenderer() {
    }

    public static void accept(BattleNetwork.Warnings packet) {
        // An empty zone list means the caster cancelled or finished, so its entry is dropped.
        if (packet.zones().isEmpty()) {
            ZONES.remove(packet.caster());
        } else if (ZONES.size() < 128 || ZONES.containsKey(packet.caster())) {
            ZONES.put(packet.caster(), packet.zones());
        }
    }

    public static void clear() {
        ZONES.clear();
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Nothing is built unless this is the right stage, zones exist and the config option is
        // on.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS
            || ZONES.isEmpty()
            || !TacticsConfig.ENABLE_SKILL_TELEGRAPHS.get()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }
        // Game time plus the partial tick gives a smooth fractional tick for fades and pulses,
        // compared against zone start and end.
        double now = minecraft.f_91073_.m_46467_() + event.getPartialTick();
        // Clearing here lets terrain changes show up next frame while heights are reused within
        // this one.
        GROUND.clear();
        // A caster is dropped only when all its zones ended more than 2 ticks ago; one live zone
        // keeps the whole list.
        ZONES.values().removeIf(zones -> zones.stream().allMatch(zone -> now > zone.end() + 2));
        Vec3 camera = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        // Offsetting by the negated camera position lets vertices below use plain world
        // coordinates.
        pose.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        // Depth writes are off so overlapping translucent zones don't hide one another; every
        // state change here is undone after the batch is drawn.
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        // All zones go into one triangle batch, which is why quad emits two triangles rather than
        // four corners.
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        // At most 48 zones are drawn per frame, in map iteration order; the rest are skipped, not
        // queued.
        int budget = 48;
        for (List<SkillTelegraphs.Zone> zones : ZONES.values()) {
            for (SkillTelegraphs.Zone zone : zones) {
                // Expired zones, zones past the budget and zones whose camera.m_82557_ value
                // exceeds 6400 are skipped.
                if (budget <= 0 || now > zone.end() + 2 || camera.m_82557_(zone.center()) > 6400) {
                    continue;
                }
                budget--;
                // Example: start 100, end 140 and now 120 give 0.5; the max with 1 keeps a zone
                // with equal start and end from dividing by zero.
                float progress = Mth.m_14036_((float) ((now - zone.start()) / Math.max(1L, zone.end() - zone.start())), 0.0F, 1.0F);
                // Support zones stay at a flat 40; others rise from 42 to 60, so progress 0.5
                // gives 51.
                int alpha = zone.support() ? 40 : 42 + (int) (18 * progress);
                if (!zone.support() && progress > 0.7F) {
                    // Past 70 % the sine adds between 0 and 36, so a hostile zone can peak at 96.
                    alpha += (int) (18 * (1 + Math.sin(now * 1.5)));
                }
                draw(buffer, pose.m_85850_().m_252922_(), zone, alpha, progress);
            }
        }
        Tesselator.m_85913_().m_85914_();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        pose.m_85849_();
    }

    private static void draw(BufferBuilder buffer, Matrix4f matrix, SkillTelegraphs.Zone zone, int alpha, float progress) {
        // The cross fills a full-length bar and two side arms that stop at the bar's edge, so the
        // centre is not filled twice, then outlines both full bars.
        if (zone.shape() == SkillTelegraphs.Shape.CROSS) {
            rectangle(buffer, matrix, zone, -zone.width(), -zone.radius(), zone.width(), zone.radius(), alpha);
            rectangle(buffer, matrix, zone, -zone.radius(), -zone.width(), -zone.width(), zone.width(), alpha);
            rectangle(buffer, matrix, zone, zone.width(), -zone.width(), zone.radius(), zone.width(), alpha);
            rectangleBorder(buffer, matrix, zone, -zone.width(), -zone.radius(), zone.width(), zone.radius(), 200);
            rectangleBorder(buffer, matrix, zone, -zone.radius(), -zone.width(), zone.radius(), zone.width(), 200);
            return;
        }
        if (zone.shape() == SkillTelegraphs.Shape.LINE) {
            // A line runs from the centre out to radius along local +X and is turned to its facing
            // in vertex.
            rectangle(buffer, matrix, zone, 0, -zone.width(), zone.radius(), zone.width(), alpha);
            rectangleBorder(buffer, matrix, zone, 0, -zone.width(), zone.radius(), zone.width(), 215);
            return;
        }
        // For cones, inner() holds the cosine of the half-angle.
        double sweep = zone.shape() == SkillTelegraphs.Shape.CONE ? Math.acos(Mth.m_14008_(zone.inner(), -1, 1)) : Math.PI;
        // Cones start at facing minus the half-angle; other round shapes use half-angle PI so
        // their sweep of twice that is a full circle.
        double angle = zone.shape() == SkillTelegraphs.Shape.CONE ? zone.facing() - sweep : 0;
        double inner = zone.shape() == SkillTelegraphs.Shape.RING ? zone.inner() : 0;
        // The radial band is split into rings about 1.2 wide, e.g. radius 6 with inner 0 gives 5
        // rings.
        int rings = Math.max(1, (int) Math.ceil((zone.radius() - inner) / 1.2));
        for (int ring = 0; ring < rings; ring++) {
            double ringInner = inner + (zone.radius() - inner) * ring / rings;
            double ringOuter = inner + (zone.radius() - inner) * (ring + 1) / rings;
            arc(buffer, matrix, zone, ringInner, ringOuter, angle, sweep * 2.0, alpha);
        }
        // A 0.15-wide outer rim, not going inside the inner radius, marks the edge more strongly.
        arc(buffer, matrix, zone, Math.max(inner, zone.radius() - 0.15), zone.radius(), angle, sweep * 2.0, 215);
        if (inner > 0) {
            // Only rings have a hole, so only they get an inner rim.
            arc(buffer, matrix, zone, inner, inner + 0.15, angle, sweep * 2.0, 215);
        }
        if (zone.shape() == SkillTelegraphs.Shape.CONE) {
            // The two straight cone edges run from the centre to the rim at both ends of the
            // sweep.
            edge(buffer, matrix, zone, 0, 0, Math.cos(angle) * zone.radius(), Math.sin(angle) * zone.radius(), 210);
            edge(buffer, matrix, zone, 0, 0, Math.cos(angle + sweep * 2.0) * zone.radius(), Math.sin(angle + sweep * 2.0) * zone.radius(), 210);
        }
        // A thin arc just outside the rim grows with progress, acting as a countdown; at progress
        // 0 it has no sweep.
        arc(buffer, matrix, zone, zone.radius() + 0.16, zone.radius() + 0.28, angle, sweep * 2.0 * progress, 240);
    }

    private static void arc(BufferBuilder buffer, Matrix4f matrix, SkillTelegraphs.Zone zone, double inner, double outer, double start, double sweep, int alpha) {
        // Segments grow with angle and radius, e.g. a full circle of radius 6 gives ceil(2π × 12)
        // = 76 quads.
        int steps = Math.max(1, (int) Math.ceil(Math.abs(sweep) * Math.max(8, zone.radius() * 2)));
        for (int i = 0; i < steps; i++) {
            double angleStart = start + sweep * i / steps;
            double angleEnd = start + sweep * (i + 1) / steps;
            quad(buffer, matrix, zone,
                Math.cos(angleStart) * inner, Math.sin(angleStart) * inner,
                Math.cos(angleStart) * outer, Math.sin(angleStart) * outer,
                Math.cos(angleEnd) * outer, Math.sin(angleEnd) * outer,
                Math.cos(angleEnd) * inner, Math.sin(angleEnd) * inner,
                alpha);
        }
    }

    private static void rectangle(BufferBuilder buffer, Matrix4f matrix, SkillTelegraphs.Zone zone, double x1, double y1, double x2, double y2, int alpha) {
        // Rectangles are cut into cells about one unit wide, e.g. a width of 2.5 gives 3 columns,
        // so each vertex can follow the terrain.
        int xs = Math.max(1, (int) Math.ceil(x2 - x1));
        int ys = Math.max(1, (int) Math.ceil(y2 - y1));
        for (int x = 0; x < xs; x++) {
            for (int y = 0; y < ys; y++) {
                double l = x1 + (x2 - x1) * x / xs;
                double r = x1 + (x2 - x1) * (x + 1) / xs;
                double t = y1 + (y2 - y1) * y / ys;
                double d = y1 + (y2 - y1) * (y + 1) / ys;
                quad(buffer, matrix, zone, l, t, r, t, r, d, l, d, alpha);
            }
        }
    }

    private static void rectangleBorder(BufferBuilder buffer, Matrix4f matrix, SkillTelegraphs.Zone zone, double l, double t, double r, double d, int alpha) {
        edge(buffer, matrix, zone, l, t, r, t, alpha);
        edge(buffer, matrix, zone, r, t, r, d, alpha);
        edge(buffer, matrix, zone, r, d, l, d, alpha);
        edge(buffer, matrix, zone, l, d, l, t, alpha);
    }

    private static void edge(BufferBuilder buffer, Matrix4f matrix, SkillTelegraphs.Zone zone, double x, double y, double tx, double ty, int alpha) {
        double dx = tx - x;
        double dy = ty - y;
        // The floor of 0.001 avoids dividing by zero for a zero-length edge.
        double length = Math.max(0.001, Math.hypot(dx, dy));
        // The offset is perpendicular to the edge, giving a strip 0.15 wide centred on it.
        double ox = -dy / length * 0.075;
        double oy = dx / length * 0.075;
        // Like rectangle, the strip is split per unit of length so it bends with the ground.
        int steps = Math.max(1, (int) Math.ceil(length));
        for (int i = 0; i < steps; i++) {
            double startFraction = (double) i / steps;
            double endFraction = (i + 1.0) / steps;
            quad(buffer, matrix, zone,
                x + dx * startFraction + ox, y + dy * startFraction + oy,
                x + dx * endFraction + ox, y + dy * endFraction + oy,
                x + dx * endFraction - ox, y + dy * endFraction - oy,
                x + dx * startFraction - ox, y + dy * startFraction - oy,
                alpha);
        }
    }

    private static void quad(BufferBuilder buffer, Matrix4f matrix, SkillTelegraphs.Zone zone, double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4, int alpha) {
        vertex(buffer, matrix, zone, x1, y1, alpha);
        vertex(buffer, matrix, zone, x2, y2, alpha);
        vertex(buffer, matrix, zone, x3, y3, alpha);
        // The corners are split into triangles (1,2,3) and (1,3,4), so they must be given in order
        // around the quad.
        vertex(buffer, matrix, zone, x1, y1, alpha);
        vertex(buffer, matrix, zone, x3, y3, alpha);
        vertex(buffer, matrix, zone, x4, y4, alpha);
    }

    private static void vertex(BufferBuilder buffer, Matrix4f matrix, SkillTelegraphs.Zone zone, double x, double y, int alpha) {
        // Line zones are laid out along +X and rotated to face their direction.
        if (zone.shape() == SkillTelegraphs.Shape.LINE) {
            // A standard 2D rotation by facing, applied before the centre offset.
            double rx = x * Math.cos(zone.facing()) - y * Math.sin(zone.facing());
            y = x * Math.sin(zone.facing()) + y * Math.cos(zone.facing());
            x = rx;
        }
        double worldX = zone.center().f_82479_ + x;
        // Local y maps to world Z; the height comes from the terrain, not from the layout.
        double worldZ = zone.center().f_82481_ + y;
        double height = ground(worldX, worldZ, zone.center().f_82480_);
        // The colour is read as 0xRRGGBB and the alpha passed in replaces any alpha bits.
        int color = zone.color();
        buffer.m_252986_(matrix, (float) worldX, (float) height, (float) worldZ)
            .m_6122_((color >> 16) & 255, (color >> 8) & 255, color & 255, alpha)
            .m_5752_();
    }

    private static double ground(double x, double z, double reference) {
        // The column key uses the reference height too, so zones centred at different heights
        // don't share a cached value.
        BlockPos column = BlockPos.m_274561_(x, reference, z);
        Double cached = GROUND.get(column);
        if (cached != null) {
            return cached;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Scan down from just above the reference height for the first collision surface.
        for (int y = Mth.m_14107_(reference + 0.75); y >= Mth.m_14107_(reference) - 5; y--) {
            // Example: reference 64.2 checks y from 64 down to 59 and stops at the first shape
            // whose m_83281_() is false.
            pos.m_122178_(Mth.m_14107_(x), y, Mth.m_14107_(z));
            VoxelShape shape = level.m_8055_(pos).m_60812_(level, pos);
            if (!shape.m_83281_()) {
                // The 0.035 lift keeps the overlay just above the surface it rests on.
                double value = y + shape.m_83297_(Direction.Axis.Y) + 0.035;
                GROUND.put(column, value);
                return value;
            }
        }
        // When no surface is found in range the zone's own height is used, and it is cached like a
        // real hit.
        double value = reference + 0.035;
        GROUND.put(column, value);
        return value;
    }
}
