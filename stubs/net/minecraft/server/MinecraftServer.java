// Stand-in for Minecraft 1.20.1 net.minecraft.server.MinecraftServer (host): plain working subset (levels, players, ticks, commands).
package net.minecraft.server;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer implements CommandSource, AutoCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger("MinecraftServer");
    private final RegistryAccess registryAccess;
    private final boolean dedicated;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final GameRules gameRules = new GameRules();
    private final ServerScoreboard scoreboard = new ServerScoreboard(this);
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final LootDataManager lootData = new LootDataManager();
    private final net.minecraft.world.item.crafting.RecipeManager recipes = new net.minecraft.world.item.crafting.RecipeManager();
    private final Commands commands;
    private int tickCount;
    private boolean pvp = true;
    private boolean running = true;

    /** A server over the host registries: the damage_type registry holds vanilla DamageTypes plus data/<ns>/damage_type/*.json. */
    public MinecraftServer(boolean dedicated) { this(hostRegistries(), dedicated); }

    private static RegistryAccess hostRegistries() {
        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.f_268580_);
        DamageTypes.bootstrap(damageTypes::m_255290_);
        ClasspathData.list("damage_type").forEach((id, json) -> {
            JsonObject object = json.getAsJsonObject();
            // Only message_id and exhaustion are read from each damage_type file, with exhaustion
            // falling back to 0; the other fields of vanilla's damage type, such as scaling and
            // effects, are ignored.
            float exhaustion = object.has("exhaustion") ? object.get("exhaustion").getAsFloat() : 0.0F;
            damageTypes.m_255290_(ResourceKey.m_135785_(Registries.f_268580_, id), new DamageType(object.get("message_id").getAsString(), exhaustion));
        });
        return new RegistryAccess.ImmutableRegistryAccess(List.of(damageTypes));
    }

    /** Builds the commands (RegisterCommandsEvent), announces the start to Forge and creates the three vanilla levels. */
    public MinecraftServer(RegistryAccess registryAccess, boolean dedicated) {
        this.registryAccess = registryAccess;
        this.dedicated = dedicated;
        this.commands = new Commands(dedicated ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED, new CommandBuildContext() { });
        ServerLifecycleHooks.handleServerAboutToStart(this);
        for (ResourceKey<Level> key : List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_))
            levels.put(key, new ServerLevel(this, key));
    }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public PlayerList m_6846_() { return playerList; }
    public ServerScoreboard m_129896_() { return scoreboard; }
    public GameRules m_129900_() { return gameRules; }
    public Commands m_129892_() { return commands; }
    public ServerAdvancementManager m_129889_() { return advancements; }
    public LootDataManager m_278653_() { return lootData; }
    public RegistryAccess m_206579_() { return registryAccess; }
    public net.minecraft.world.item.crafting.RecipeManager m_129894_() { return recipes; }
    public int m_129921_() { return tickCount; }
    public boolean m_6982_() { return dedicated; }
    public boolean m_129799_() { return pvp; }
    public void m_129997_(boolean pvp) { this.pvp = pvp; }
    public boolean m_130010_() { return running; }

    /** tickServer: ServerTickEvent START, each level between LevelTickEvent START/END, ServerTickEvent END. */
    public void m_5705_(BooleanSupplier haveTime) {
        // Only the tick count, the Forge tick events and each level's tick run here; vanilla's
        // tick also autosaves and ticks the connections and the player list.
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, haveTime, this));
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, haveTime));
            level.m_8793_(haveTime);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, haveTime));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, haveTime, this));
    }

    /** The console's command source: operator level 4 at the overworld spawn. */
    public CommandSourceStack m_129893_() {
        ServerLevel overworld = m_129783_();
        // The source stands on the top block of column 0, 0, centred on it, unlike vanilla, which
        // uses the overworld's shared spawn position at its lower corner.
        BlockPos spawn = overworld.m_5452_(Heightmap.Types.MOTION_BLOCKING, new BlockPos(0, 0, 0));
        return new CommandSourceStack(this, new Vec3(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5), Vec2.f_82462_,
                overworld, 4, "Server", Component.m_237113_("Server"), this, null);
    }

    /** stopServer: saves each level's data and tells Forge the server stopped (ServerStoppedEvent). */
    public void m_7041_() {
        if (!running) return;
        running = false;
        // Only each level's saved data is written; vanilla's stop also saves the players and
        // chunks and closes the levels.
        for (ServerLevel level : levels.values()) level.m_8895_().m_78151_();
        ServerLifecycleHooks.handleServerStopped(this);
    }

    @Override
    public void m_213846_(Component message) { LOGGER.info(message.getString()); }

    @Override
    public void close() { m_7041_(); }
}
