package dev.gardavio.tactics;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;

/** Boots the stand-in dedicated server in process (once per JVM, as the start does) and drives it. */
public final class TestHost {
    public static ServerPlayer player() {
        // Every helper goes through here, so the server boots on first use; later calls reuse the
        // same server and player.
        if (Main.server == null) Main.start(Dist.DEDICATED_SERVER);
        return Main.player;
    }

    public static ServerLevel level() {
        return player().m_284548_();
    }

    public static int run(String command) {
        // Called only so the server is booted before the command runs.
        player();
        return Main.run(command);
    }

    public static void tick(int ticks) {
        player();
        Main.tick(ticks);
    }

    public static <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(level());
        // Positioned before it is added, so it enters the level at the given spot.
        entity.m_6034_(x, y, z);
        level().m_7967_(entity);
        return entity;
    }

    public static <T extends Entity> List<T> all(Class<T> type) {
        List<T> found = new ArrayList<>();
        // Entities already flagged as removed are skipped, since they can stay in the level's list
        // until it next ticks.
        for (Entity entity : level().m_8583_()) if (type.isInstance(entity) && !entity.m_213877_()) found.add(type.cast(entity));
        return found;
    }

    /** Everything the test player has been told so far, one message a line. */
    public static String told() {
        return player().receivedMessages.stream().map(message -> message.text().getString()).collect(Collectors.joining("\n"));
    }

    /** Removes every entity but the player (flagged as a transient despawn, which protected commanders allow), so a test starts on an empty level. */
    public static void clear() {
        // Players are left alone so the test player survives the clearing.
        for (Entity entity : all(Entity.class)) if (!(entity instanceof Player)) {
            // The flag must be on the entity before the removal call, which is where the defense
            // checks it.
            entity.getPersistentData().m_128379_("zltTransientDespawn", true);
            entity.m_146870_();
        }
        // One tick lets the level drop the removed entities; messages caused on the way are
        // cleared with the rest.
        tick(1);
        player().receivedMessages.clear();
    }

    /** Translation keys (or plain text) of everything the test player has been told so far, one a line. */
    public static String toldKeys() {
        return player().receivedMessages.stream().map(message -> message.text().m_214077_() instanceof net.minecraft.network.chat.contents.TranslatableContents t
            ? t.m_237508_() : message.text().getString()).collect(Collectors.joining("\n"));
    }

    /** Boots the integrated client with the server in one process (Dist.CLIENT), as `Main --client` does. */
    public static ServerPlayer client() {
        // Whichever of player() or client() runs first fixes the dist for the whole JVM; the other
        // then returns the same player without restarting.
        if (Main.server == null) Main.startClient();
        return Main.player;
    }

    private TestHost() {
    }
}
