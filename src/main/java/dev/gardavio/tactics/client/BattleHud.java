/*
 * Keeps the latest boss states received through accept in a map keyed by bar id, and uses them on
 * the client to draw a custom framed boss bar in place of matching bars and to pick boss music.
 * Each client tick eases the damage trails, drops stale entries and passes the nearest fighting
 * commander's track number to BossMusic, while the render hook reads the same map. A level change
 * or logout clears the map together with TelegraphRenderer and BossMusic, so no entry carries over
 * into another level.
 */
package dev.gardavio.tactics.client;

import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.presentation.BattleMusicPlan;
import dev.gardavio.tactics.presentation.BattleNetwork;
import dev.gardavio.tactics.presentation.BossBarLayout;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered for the client side only, so the static handlers below run only on the client.
 */
@Mod.EventBusSubscriber(modid = "zombie_legion_tactics", value = Dist.CLIENT)
public final class BattleHud {
    private static final ResourceLocation CROWN = art("commander_crest");
    private static final ResourceLocation WITHER = art("wither_crest");
    private static final ResourceLocation BONE = art("skeleton_crest");
    private static final ResourceLocation ZOMBIE = art("zombie_crest");
    private static final ResourceLocation FRAME = art("mythic_frame");
    /**
     * Keyed by the bar id carried in each state; only accept adds entries, and the render hook and
     * the tick handler both read them.
     */
    private static final Map<UUID, Entry> BARS = new HashMap<>();
    /**
     * Counts unpaused client ticks; it stamps each entry's last update and drives the staleness
     * check.
     */
    private static long ticks;
    /**
     * Holds the last seen level object, compared by identity in tick to detect a level change.
     */
    private static Object world;

    private static ResourceLocation art(String name) {
        return new ResourceLocation("zombie_legion_tactics", "textures/gui/" + name + ".png");
    }

    private static final class Entry {
        BattleNetwork.BossState state;
        /**
         * Fraction of the bar drawn as trail, from 0 to 1; it starts at the current health
         * fraction so a new bar shows no trail, or at 0 when the maximum is not positive.
         */
        float trail;
        long seen;

        Entry(BattleNetwork.BossState state) {
            this.state = state;
            this.trail = state.maximum() > 0 ? state.health() / state.maximum() : 0;
            this.seen = ticks;
        }
    }

    /**
     * A removed state drops its bar at once; any other state replaces the stored one and refreshes
     * seen, and computeIfAbsent keeps an existing entry's trail so it goes on easing from where it
     * was.
     */
    public static void accept(BattleNetwork.BossState state) {
        if (state.removed()) {
            BARS.remove(state.bar());
            return;
        }

        var entry = BARS.computeIfAbsent(state.bar(), ignored -> new Entry(state));
        entry.state = state;
        entry.seen = ticks;
    }

    @SubscribeEvent
    public static void bossBar(CustomizeGuiOverlayEvent.BossEventProgress event) {
        var id = event.getBossEvent().m_18860_();
        var entry = BARS.get(id);

        if (entry == null) {
            // Hide the vanilla bar that a custom bar replaces.
            var original = BARS.values().stream()
                    .anyMatch(value -> id.equals(value.state.originalBar()));
            if (original) {
                event.setCanceled(true);
                event.setIncrement(0);
            }
            return;
        }

        event.setCanceled(true);

        // Reserves 66 pixels of vertical space below this bar; when battle status is turned off
        // the bar stays hidden and the increment goes back to 0, so it takes no room.
        event.setIncrement(66);
        if (!TacticsConfig.SHOW_BATTLE_STATUS.get()) {
            event.setIncrement(0);
            return;
        }

        var gui = event.getGuiGraphics();
        var state = entry.state;
        var layout = BossBarLayout.at(gui.m_280182_());
        int width = layout.width(), left = layout.left(), top = event.getY() + 3;
        int style = state.style();
        // Style 0 gives a plain commander and 1 a mythic one, 2 to 4 are plain family bars, and 5
        // or more are mythic with the family shifted down by 3, so style 5 gives mythic family 2;
        // family 2 uses zombie art and colour, 3 skeleton, and any other family the wither ones.
        var commander = style <= 1;
        var mythic = style == 1 || style >= 5;
        int family = style >= 5 ? style - 3 : style;
        int accent = commander
                ? (mythic ? 0xCE394C : 0xA93639)
                : family == 2 ? 0x739446
                        : family == 3 ? 0x70BDCD
                                : 0x9166C0;
        int metal = mythic ? 0xE3C784 : 0xC4A466;

        int innerLeft = layout.innerLeft(), innerRight = layout.innerRight();
        // The health row sits 26 pixels below top, which is itself 3 pixels under the event's y.
        int y = top + 26;

        gui.m_280509_(innerLeft - 1, y - 1, innerRight + 1, y + 12, 0xEE070809);
        int innerWidth = innerRight - innerLeft;
        // Delayed "damage trail" behind the current health.
        gui.m_280509_(innerLeft, y, innerLeft + Math.round(innerWidth * entry.trail), y + 11, 0xFF76593B);
        // The health fill is drawn over the trail, so the trail shows only where it reaches past
        // current health.
        int end = layout.healthEnd(state.health(), state.maximum());
        gui.m_280509_(innerLeft, y, end, y + 11, 0xFF000000 | accent);
        gui.m_280509_(innerLeft, y, end, y + 1, 0x88FFFFFF);
        gui.m_280509_(innerLeft, y + 9, end, y + 11, 0x66000000);
        if (end > innerLeft) {
            // A one pixel edge marks the tip of the health fill only when some health is filled.
            gui.m_280509_(end - 1, y, end, y + 11, 0xDDE8D5AA);
        }
        // Tick marks every tenth of the bar.
        for (int index = 1; index < 10; index++) {
            // Integer division spaces the marks by tenths; for example, an inner width of 200 puts
            // them 20 pixels apart.
            int x = innerLeft + innerWidth * index / 10;
            gui.m_280509_(x, y, x + 1, y + 11, 0x44000000);
        }

        gui.m_280168_().m_85836_();
        gui.m_280168_().m_252880_(left, top + 11, 0);
        // The 320 by 54 frame texture is stretched to the layout width and squeezed to 38 pixels
        // high, starting 11 pixels below top.
        gui.m_280168_().m_85841_(width / 320f, 38f / 54f, 1);
        gui.m_280163_(FRAME, 0, 0, 0, 0, 320, 54, 320, 54);
        gui.m_280168_().m_85849_();

        var badge = commander ? CROWN : family == 2 ? ZOMBIE : family == 3 ? BONE : WITHER;
        gui.m_280168_().m_85836_();
        gui.m_280168_().m_252880_(left + 9, top + 17, 0);
        // The 28 by 32 crest is drawn at 70 percent, about 20 by 22 pixels.
        gui.m_280168_().m_85841_(0.7f, 0.7f, 1);
        gui.m_280163_(badge, 0, 0, 0, 0, 28, 32, 28, 32);
        gui.m_280168_().m_85849_();

        drawFitted(gui, event.getBossEvent().m_18861_(), left + 10, left + width - 10, top, 0xF4E2BA);
        // Phases 2 and 3 get their own numerals; any other value, including 0, shows I.
        var phase = switch (state.phase()) {
            case 2 -> "II";
            case 3 -> "III";
            default -> "I";
        };
        var label = commander
                ? Component.m_237110_("boss.zombie_legion_tactics.phase", phase)
                : Component.m_237115_(mythic
                        ? "boss.zombie_legion_tactics.super_mutant"
                        : "boss.zombie_legion_tactics.legion_mutant");
        // Locale.ROOT keeps the numbers free of locale-specific formatting; for example, 1234.6 of
        // 2000 shows as 1235 / 2000.
        var health = String.format(Locale.ROOT, "%.0f / %.0f", state.health(), state.maximum());
        drawFitted(gui, Component.m_237113_(health), innerLeft + 4, innerRight - 4, y + 2, 0xFFF4DE);
        // The rarity tag fills the left third of the inner width and the label fills the right
        // third, both in the metal colour.
        drawFitted(gui, Component.m_237115_(
                mythic
                        ? "boss.zombie_legion_tactics.mythic"
                        : "boss.zombie_legion_tactics.epic"),
                innerLeft, innerLeft + innerWidth / 3, top + 14, metal);
        drawFitted(gui, label, innerRight - innerWidth / 3, innerRight, top + 14, metal);

        // Commanders show the guard count under the protected key while guards remain, and under
        // the duel key otherwise; other bosses show their family name.
        var status = commander
                ? Component.m_237110_(
                        state.guards() > 0
                                ? "boss.zombie_legion_tactics.protected"
                                : "boss.zombie_legion_tactics.duel",
                        state.guards())
                : Component.m_237115_("boss.zombie_legion_tactics.family."
                        + (family == 2 ? "zombie" : family == 3 ? "skeleton" : "wither"));
        drawFitted(gui, status,
                innerLeft, innerRight, top + 52,
                state.guards() > 0 ? 0xD6BF85 : accent);
    }

    // Draws text centered between left and right, shrunk to fit if needed.
    private static void drawFitted(
            GuiGraphics gui, Component text, int left, int right, int y, int color) {
        if (right <= left) {
            return;
        }
        var font = Minecraft.m_91087_().f_91062_;
        // Text wider than the span is scaled down; for example, 150 pixels of text in a 100 pixel
        // span draws at about 0.67, and the max with 1 avoids dividing by zero for empty text.
        float scale = Math.min(1, (right - left) / (float) Math.max(1, font.m_92852_(text)));
        gui.m_280168_().m_85836_();
        gui.m_280168_().m_252880_((left + right) / 2f, y, 0);
        gui.m_280168_().m_85841_(scale, scale, 1);
        // Drawing at minus half the text width around the translated centre keeps the text
        // centred, and the scale applies around that centre.
        gui.m_280614_(font, text, -font.m_92852_(text) / 2, 0, color, false);
        gui.m_280168_().m_85849_();
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Handles each tick once, at the end phase only.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        var minecraft = Minecraft.m_91087_();
        // A different level object, including null, resets all battle state before anything else
        // runs.
        if (world != minecraft.f_91073_) {
            BARS.clear();
            TelegraphRenderer.clear();
            BossMusic.clear();
            world = minecraft.f_91073_;
        }
        // While the game is paused the counter stops, so paused time neither ages bars nor eases
        // trails.
        if (minecraft.m_91104_()) {
            return;
        }
        ticks++;
        BARS.values().forEach(entry -> {
            var current = Mth.m_14036_(
                    entry.state.health() / Math.max(1, entry.state.maximum()), 0, 1);
            // The trail moves 10 percent of the way toward current health each tick but never
            // falls below it; for example, 1.0 toward 0.5 gives 0.95 and then 0.905, and when
            // health rises the trail jumps up at once.
            entry.trail = Math.max(current, Mth.m_14179_(0.10f, entry.trail, current));
        });
        // Drop bars that have not been updated for three seconds.
        BARS.values().removeIf(entry -> ticks - entry.seen > 60);

        // With no living local player, track 0 asks the music to stop.
        if (minecraft.f_91074_ == null || !minecraft.f_91074_.m_6084_()) {
            BossMusic.tick(0);
            return;
        }
        // Music follows the nearest fighting commander within 48 blocks.
        var encounter = BARS.values().stream()
                .filter(entry -> entry.state.style() <= 1 && entry.state.fighting())
                .filter(entry -> entry.state.position()
                        .m_82557_(minecraft.f_91074_.m_20182_()) <= 2304)
                .min(Comparator.comparingDouble(
                        entry -> entry.state.position().m_82557_(minecraft.f_91074_.m_20182_())))
                .orElse(null);
        // 0 means no encounter; otherwise the track depends on whether the commander is style 1
        // and on its phase.
        BossMusic.tick(encounter == null
                ? 0
                : BattleMusicPlan.track(
                        encounter.state.style() == 1, encounter.state.phase()));
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut ignored) {
        // Logout resets the same state as a level change and forgets the level, so the next one
        // counts as new.
        BARS.clear();
        TelegraphRenderer.clear();
        BossMusic.clear();
        world = null;
    }

    private BattleHud() {}
}
