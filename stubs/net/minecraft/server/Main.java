// Stand-in for Minecraft 1.20.1 net.minecraft.server.Main (host): plays the Forge dedicated server (or, with --client, the integrated client) on the stand-in host.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import com.mojang.authlib.GameProfile;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;

// Loads the mods on the classpath (or only the ids in the system property "mods", comma separated),
// starts a server with an overworld and one operator player, then ticks 20 times a second and runs
// each line of standard input as a command from that player, printing what the player is told,
// entities joining and leaving the level, boss bars and (through chat) advancements. With --client the
// integrated client runs in the same process and prints the boss bar text its HUD drew and the music playing when they
// change (looked at once a second and when a boss bar is shown).
public class Main {
    public static MinecraftServer server;
    public static ServerPlayer player;
    private static final Connection CONNECTION = new Connection(PacketFlow.CLIENTBOUND);

    public static ServerPlayer start(Dist dist) {
        Bootstrap.m_135870_();
        String mods = System.getProperty("mods");
        ModLoader.loadMods(dist, null, mods == null ? null : List.of(mods.split(",")));
        server = new MinecraftServer(dist.isDedicatedServer());
        player = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player"));
        server.m_6846_().m_5749_(player.m_36316_());
        server.m_6846_().m_11261_(CONNECTION, player);
        return player;
    }

    // The integrated client: mods loaded for the client side, the server, then the client (its construction
    // posts the client registration events) with a level and its own player.
    public static ServerPlayer startClient() {
        start(Dist.CLIENT);
        Minecraft minecraft = new Minecraft(427, 240);
        minecraft.f_91073_ = new ClientLevel(Level.f_46428_, server.m_206579_());
        minecraft.f_91074_ = new LocalPlayer(minecraft, minecraft.f_91073_, player.m_36316_());
        clientTick(); // the client is in the level before the server sends it anything more
        return player;
    }

    /**
     * The server is ticked on the calling thread, unlike the game, whose server runs its own tick
     * loop on a separate thread.
     */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.m_5705_(() -> true);
            if (Minecraft.m_91087_() != null) clientTick();
        }
    }

    private static final Map<UUID, BossEvent> CLIENT_BARS = new HashMap<>();
    private static int clientPackets;

    // What the connection carries to the client each tick (boss bars, the clock, the player's position), then one client tick.
    private static void clientTick() {
        Minecraft minecraft = Minecraft.m_91087_();
        BossHealthOverlay overlay = minecraft.f_91065_.m_93090_();
        for (; clientPackets < CONNECTION.sentPackets.size(); clientPackets++)
            if (CONNECTION.sentPackets.get(clientPackets) instanceof ClientboundBossEventPacket packet) {
                BossEvent bar = packet.event();
                if (packet.add()) CLIENT_BARS.put(bar.m_18860_(), bar);
                else CLIENT_BARS.remove(bar.m_18860_());
            }
        // Unlike the game's client, which keeps its own boss bar copies updated by packets, the
        // name and progress are read from the server's BossEvent every tick.
        overlay.f_93699_.keySet().retainAll(CLIENT_BARS.keySet());
        CLIENT_BARS.forEach((id, bar) -> {
            LerpingBossEvent shown = overlay.f_93699_.computeIfAbsent(id, key -> new LerpingBossEvent(key, bar.m_18861_(), bar.m_142717_(), bar.m_18862_(), bar.m_18863_(), false, false, false));
            shown.m_6456_(bar.m_18861_());
            shown.m_142711_(bar.m_142717_());
        });
        // Position, health and, below, game time are copied straight from the server side, not
        // received by packet as in the game.
        if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_146884_(player.m_20182_());
            minecraft.f_91074_.m_21153_(player.m_21223_());
        }
        minecraft.m_91398_();
        if (minecraft.f_91073_ != null) minecraft.f_91073_.m_104637_(player.m_284548_().m_46467_());
    }

    // One client frame: the level render stages (from the player's eyes), then the HUD. Returns what the HUD drew.
    public static GuiGraphics render(float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ != null && minecraft.f_91074_ != null) {
            Camera camera = new Camera();
            camera.m_90575_(minecraft.f_91073_, minecraft.f_91074_, false, false, partialTick);
            for (RenderLevelStageEvent.Stage stage : List.of(RenderLevelStageEvent.Stage.AFTER_SKY, RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS,
                    RenderLevelStageEvent.Stage.AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS, RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS,
                    RenderLevelStageEvent.Stage.AFTER_ENTITIES, RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES,
                    RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS,
                    RenderLevelStageEvent.Stage.AFTER_PARTICLES, RenderLevelStageEvent.Stage.AFTER_WEATHER, RenderLevelStageEvent.Stage.AFTER_LEVEL))
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, null, new PoseStack(), new Matrix4f(), 0, partialTick, camera, null));
        }
        GuiGraphics gui = new GuiGraphics(minecraft, MultiBufferSource.m_109898_(Tesselator.m_85913_().m_85915_()));
        minecraft.f_91065_.m_280421_(gui, partialTick);
        return gui;
    }

    public static int run(String command) {
        return server.m_129892_().m_230957_(player.m_20203_(), command);
    }

    public static void main(String[] args) throws Exception {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, EntityJoinLevelEvent.class, event -> print("joined", event.getEntity()));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, EntityLeaveLevelEvent.class, event -> print("left", event.getEntity()));
        boolean client = List.of(args).contains("--client");
        if (client) startClient();
        else start(Dist.DEDICATED_SERVER);
        LinkedBlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) if (!line.isBlank()) input.add(line.trim());
            } catch (Exception ignored) {
            }
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        Map<BossEvent, String> bars = new HashMap<>();
        int messages = 0, packets = 0, afterInput = 0;
        String shownHud = "", shownMusic = "";
        // The loop ends 20 ticks after standard input closes and is drained, then stops the
        // server; the game's server keeps running when console input ends.
        while (afterInput < 20) {
            long started = System.currentTimeMillis();
            for (String line; (line = input.poll()) != null; ) {
                System.out.println("> " + line);
                run(line);
            }
            tick(1);
            boolean barShown = false;
            for (; messages < player.receivedMessages.size(); messages++) {
                Player.Message message = player.receivedMessages.get(messages);
                System.out.println((message.actionBar() ? "[action bar] " : "[chat] ") + message.text().getString());
            }
            for (; packets < CONNECTION.sentPackets.size(); packets++)
                if (CONNECTION.sentPackets.get(packets) instanceof ClientboundBossEventPacket bar) {
                    if (bar.add()) barShown = bars.put(bar.event(), "") == null;
                    else bars.remove(bar.event());
                    System.out.println("[boss bar " + (bar.add() ? "shown" : "hidden") + "] " + bar.event().m_18861_().getString());
                }
            if (server.m_129921_() % 20 == 0) bars.replaceAll((bar, shown) -> {
                String now = bar.m_18861_().getString() + " " + Math.round(bar.m_142717_() * 100) + "%";
                if (!now.equals(shown)) System.out.println("[boss bar] " + now);
                return now;
            });
            if (client && (server.m_129921_() % 20 == 0 || barShown)) {
                String hud = String.join(" | ", render(0.0F).texts.stream().map(GuiGraphics.Text::text).toList());
                String music = String.join(", ", Minecraft.m_91087_().m_91106_().playing.stream().filter(sound -> sound.m_8070_() == SoundSource.MUSIC)
                        .map(sound -> sound.m_7904_() + " " + Math.round(sound.m_7769_() * 100) + "%").toList());
                if (!hud.equals(shownHud)) System.out.println("[hud] " + (hud.isEmpty() ? "(no boss bar)" : hud));
                if (!music.equals(shownMusic)) System.out.println("[music] " + (music.isEmpty() ? "(none)" : music));
                shownHud = hud;
                shownMusic = music;
            }
            if (!reader.isAlive() && input.isEmpty()) afterInput++;
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - started)));
        }
        server.m_7041_();
        System.exit(0);
    }

    private static void print(String what, Entity entity) {
        System.out.printf("[%s] %s %s at (%.1f, %.1f, %.1f)%n", what, ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()),
                entity.m_7755_().getString(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
    }
}
