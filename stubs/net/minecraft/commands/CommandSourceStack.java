// Stand-in for Minecraft 1.20.1 net.minecraft.commands.CommandSourceStack (host): plain working subset.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    /**
     * These two use literal English text here, where vanilla uses translatable keys.
     */
    public static final SimpleCommandExceptionType f_81286_ = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    public static final SimpleCommandExceptionType f_81287_ = new SimpleCommandExceptionType(new LiteralMessage("An entity is required to run this command here"));
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final Vec2 rotation;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final boolean silent;
    private final Entity entity;
    /** Every success message sent through this source, in order (for the start and tests). */
    public final List<Component> successes = new ArrayList<>();
    /** Every failure message sent through this source, in order (for the start and tests). */
    public final List<Component> failures = new ArrayList<>();

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server, Entity entity) {
        this(source, worldPosition, rotation, level, permissionLevel, textName, displayName, server, entity, false);
    }

    protected CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level, int permissionLevel,
                                 String textName, Component displayName, MinecraftServer server, Entity entity, boolean silent) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.rotation = rotation;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    public CommandSourceStack m_81329_(Entity entity) {
        return new CommandSourceStack(source, worldPosition, rotation, level, permissionLevel, entity.m_7755_().getString(), entity.m_5446_(), server, entity, silent);
    }

    public CommandSourceStack m_81348_(Vec3 position) {
        return new CommandSourceStack(source, position, rotation, level, permissionLevel, textName, displayName, server, entity, silent);
    }

    public CommandSourceStack m_81325_(int permissionLevel) {
        return new CommandSourceStack(source, worldPosition, rotation, level, permissionLevel, textName, displayName, server, entity, silent);
    }

    public CommandSourceStack m_81324_() {
        return new CommandSourceStack(source, worldPosition, rotation, level, permissionLevel, textName, displayName, server, entity, true);
    }

    public CommandSourceStack m_81327_(ServerLevel level) {
        return new CommandSourceStack(source, worldPosition, rotation, level, permissionLevel, textName, displayName, server, entity, silent);
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; }
    public Vec3 m_81371_() { return worldPosition; }
    public ServerLevel m_81372_() { return level; }
    public Entity m_81373_() { return entity; }
    public Vec2 m_81376_() { return rotation; }
    public MinecraftServer m_81377_() { return server; }
    public String m_81368_() { return textName; }
    public Component m_81357_() { return displayName; }
    public boolean m_230897_() { return entity instanceof ServerPlayer; }
    public ServerPlayer m_230896_() { return entity instanceof ServerPlayer player ? player : null; }

    public Entity m_81374_() throws CommandSyntaxException {
        if (entity == null) throw f_81287_.create();
        return entity;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw f_81286_.create();
    }

    /**
     * allowLogging is ignored here, while vanilla also relays the message to operators when it is
     * set.
     */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        Component text = message.get();
        successes.add(text);
        if (source.m_6999_() && !silent) source.m_213846_(text);
    }

    public void m_81352_(Component message) {
        failures.add(message);
        // Sent unstyled here, while vanilla colours the failure red.
        if (source.m_7028_() && !silent) source.m_213846_(message);
    }
}
