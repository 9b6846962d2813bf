// Stand-in for Minecraft 1.20.1 net.minecraft.server.Main (host): plays the Forge dedicated server on the stand-in host.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

// Loads the mods on the classpath (or only the ids in the system property "mods", comma separated),
// starts a server with an overworld and one operator player, then ticks 20 times a second and runs
// each line of standard input as a command from that player, printing what the player is told,
// entities joining and leaving the level, boss bars and (through chat) advancements.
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

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.m_5705_(() -> true);
    }

    public static int run(String command) {
        return server.m_129892_().m_230957_(player.m_20203_(), command);
    }

    public static void main(String[] args) throws Exception {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, EntityJoinLevelEvent.class, event -> print("joined", event.getEntity()));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, EntityLeaveLevelEvent.class, event -> print("left", event.getEntity()));
        start(Dist.DEDICATED_SERVER);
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
        while (afterInput < 20) {
            long started = System.currentTimeMillis();
            for (String line; (line = input.poll()) != null; ) {
                System.out.println("> " + line);
                run(line);
            }
            tick(1);
            for (; messages < player.receivedMessages.size(); messages++) {
                Player.Message message = player.receivedMessages.get(messages);
                System.out.println((message.actionBar() ? "[action bar] " : "[chat] ") + message.text().getString());
            }
            for (; packets < CONNECTION.sentPackets.size(); packets++)
                if (CONNECTION.sentPackets.get(packets) instanceof ClientboundBossEventPacket bar) {
                    if (bar.add()) bars.put(bar.event(), "");
                    else bars.remove(bar.event());
                    System.out.println("[boss bar " + (bar.add() ? "shown" : "hidden") + "] " + bar.event().m_18861_().getString());
                }
            if (server.m_129921_() % 20 == 0) bars.replaceAll((bar, shown) -> {
                String now = bar.m_18861_().getString() + " " + Math.round(bar.m_142717_() * 100) + "%";
                if (!now.equals(shown)) System.out.println("[boss bar] " + now);
                return now;
            });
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
