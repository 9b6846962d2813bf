// Stand-in for Minecraft 1.20.1 net.minecraft.commands.arguments.selector.EntitySelector (host): plain working subset.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class EntitySelector {
    /**
     * These use literal text here, where vanilla uses translatable messages that name the bad
     * option or type.
     */
    private static final SimpleCommandExceptionType INVALID = new SimpleCommandExceptionType(new LiteralMessage("Invalid entity selector"));
    private static final SimpleCommandExceptionType UNKNOWN_OPTION = new SimpleCommandExceptionType(new LiteralMessage("Unknown selector option"));
    private int maxResults = Integer.MAX_VALUE;
    private boolean includesEntities = true;
    private boolean currentEntity;
    private boolean worldLimited;
    private String playerName;
    private UUID entityUUID;
    private String order = "arbitrary";
    private Double minRange;
    private Double maxRange;
    private final List<Predicate<Entity>> predicates = new ArrayList<>();

    public int m_121138_() { return maxResults; }
    public boolean m_121159_() { return includesEntities; }
    public boolean m_121162_() { return currentEntity; }

    public static EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        EntitySelector selector = new EntitySelector();
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) throw INVALID.createWithContext(reader);
            char kind = reader.read();
            switch (kind) {
                case 'e' -> selector.predicates.add(Entity::m_6084_);
                case 's' -> { selector.currentEntity = true; selector.maxResults = 1; }
                case 'p' -> { selector.includesEntities = false; selector.maxResults = 1; selector.order = "nearest"; }
                case 'a' -> selector.includesEntities = false;
                case 'r' -> { selector.includesEntities = false; selector.maxResults = 1; selector.order = "random"; }
                default -> { reader.setCursor(start); throw INVALID.createWithContext(reader); }
            }
            if (reader.canRead() && reader.peek() == '[') selector.parseOptions(reader);
            return selector;
        }
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String token = reader.getString().substring(start, reader.getCursor());
        if (token.isEmpty()) throw INVALID.createWithContext(reader);
        selector.maxResults = 1;
        try {
            selector.entityUUID = UUID.fromString(token);
        } catch (IllegalArgumentException e) {
            // Any token that is not a UUID becomes a name, while vanilla rejects names longer than
            // sixteen characters.
            selector.playerName = token;
            selector.includesEntities = false;
        }
        return selector;
    }

    private void parseOptions(StringReader reader) throws CommandSyntaxException {
        reader.skip();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            int start = reader.getCursor();
            String key = reader.readUnquotedString();
            reader.skipWhitespace();
            if (!reader.canRead() || reader.read() != '=') { reader.setCursor(start); throw UNKNOWN_OPTION.createWithContext(reader); }
            reader.skipWhitespace();
            // A leading ! is taken for every key here, while vanilla takes it only where a key can
            // be inverted, so limit=!5 fails there.
            boolean negate = reader.canRead() && reader.peek() == '!';
            if (negate) reader.skip();
            int valueStart = reader.getCursor();
            while (reader.canRead() && reader.peek() != ',' && reader.peek() != ']') reader.skip();
            String value = reader.getString().substring(valueStart, reader.getCursor()).trim();
            if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) value = value.substring(1, value.length() - 1);
            applyOption(key, value, negate, reader, start);
            reader.skipWhitespace();
            if (reader.canRead() && reader.peek() == ',') { reader.skip(); reader.skipWhitespace(); }
        }
        if (!reader.canRead()) throw INVALID.createWithContext(reader);
        reader.skip();
    }

    private void applyOption(String key, String value, boolean negate, StringReader reader, int start) throws CommandSyntaxException {
        Predicate<Entity> test;
        switch (key) {
            case "type" -> {
                ResourceLocation id = new ResourceLocation(value);
                // An unknown id here just matches nothing, while vanilla rejects it and also
                // accepts #tags.
                test = entity -> id.equals(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()));
                if (!negate && "minecraft:player".equals(id.toString())) includesEntities = false;
            }
            case "name" -> test = entity -> value.equals(entity.m_7755_().getString());
            case "tag" -> test = entity -> value.isEmpty() ? entity.m_19880_().isEmpty() : entity.m_19880_().contains(value);
            case "limit" -> {
                // Any integer is taken, zero and negatives included, while vanilla rejects limits
                // below 1.
                try { maxResults = Integer.parseInt(value); } catch (NumberFormatException e) { reader.setCursor(start); throw INVALID.createWithContext(reader); }
                return;
            }
            // Any value is stored, and an unknown order leaves the list as found, while vanilla
            // rejects it.
            case "sort" -> { order = value; return; }
            case "distance" -> {
                try {
                    int dots = value.indexOf("..");
                    if (dots < 0) { minRange = maxRange = Double.parseDouble(value); }
                    else {
                        String low = value.substring(0, dots), high = value.substring(dots + 2);
                        minRange = low.isEmpty() ? null : Double.parseDouble(low);
                        maxRange = high.isEmpty() ? null : Double.parseDouble(high);
                    }
                } catch (NumberFormatException e) { reader.setCursor(start); throw INVALID.createWithContext(reader); }
                worldLimited = true;
                return;
            }
            // Only six keys exist here; vanilla's position, volume, rotation, score, gamemode,
            // team, level, nbt, advancement and predicate options end up in this error.
            default -> { reader.setCursor(start); throw UNKNOWN_OPTION.createWithContext(reader); }
        }
        predicates.add(negate ? test.negate() : test);
    }

    public Entity m_121139_(CommandSourceStack source) throws CommandSyntaxException {
        List<? extends Entity> entities = m_121160_(source);
        if (entities.isEmpty()) throw EntityArgument.f_91439_.create();
        if (entities.size() > 1) throw EntityArgument.f_91436_.create();
        return entities.get(0);
    }

    public List<? extends Entity> m_121160_(CommandSourceStack source) throws CommandSyntaxException {
        if (!includesEntities) return m_121166_(source);
        List<Entity> found = new ArrayList<>();
        if (entityUUID != null) {
            for (ServerLevel level : levels(source)) {
                Entity entity = level.m_8791_(entityUUID);
                if (entity != null) { found.add(entity); break; }
            }
            return found;
        }
        if (currentEntity) {
            Entity self = source.m_81373_();
            if (self != null && matches(self, source.m_81371_())) found.add(self);
            return found;
        }
        for (ServerLevel level : worldLimited ? List.of(source.m_81372_()) : levels(source))
            for (Entity entity : level.m_8583_())
                if (matches(entity, source.m_81371_())) found.add(entity);
        return sortAndLimit(source.m_81371_(), found);
    }

    public ServerPlayer m_121163_(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = m_121166_(source);
        if (players.size() != 1) throw EntityArgument.f_91440_.create();
        return players.get(0);
    }

    public List<ServerPlayer> m_121166_(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> found = new ArrayList<>();
        if (playerName != null || entityUUID != null) {
            for (ServerLevel level : levels(source))
                for (ServerPlayer player : level.m_6907_())
                    if (playerName != null ? playerName.equalsIgnoreCase(player.m_7755_().getString()) : entityUUID.equals(player.m_20148_()))
                        found.add(player);
            return found.isEmpty() ? found : found.subList(0, 1);
        }
        if (currentEntity) {
            if (source.m_81373_() instanceof ServerPlayer player && matches(player, source.m_81371_())) found.add(player);
            return found;
        }
        for (ServerLevel level : worldLimited ? List.of(source.m_81372_()) : levels(source))
            for (ServerPlayer player : level.m_6907_())
                if (matches(player, source.m_81371_())) found.add(player);
        return sortAndLimit(source.m_81371_(), found);
    }

    private boolean matches(Entity entity, Vec3 origin) {
        for (Predicate<Entity> predicate : predicates) if (!predicate.test(entity)) return false;
        if (minRange != null || maxRange != null) {
            double distance = Math.sqrt(entity.m_20238_(origin));
            if (minRange != null && distance < minRange) return false;
            if (maxRange != null && distance > maxRange) return false;
        }
        return true;
    }

    private <T extends Entity> List<T> sortAndLimit(Vec3 origin, List<T> entities) {
        switch (order) {
            case "nearest" -> entities.sort(Comparator.comparingDouble(e -> e.m_20238_(origin)));
            case "furthest" -> entities.sort(Comparator.comparingDouble((T e) -> e.m_20238_(origin)).reversed());
            case "random" -> Collections.shuffle(entities);
            default -> { }
        }
        return entities.size() > maxResults ? new ArrayList<>(entities.subList(0, maxResults)) : entities;
    }

    private static Iterable<ServerLevel> levels(CommandSourceStack source) {
        MinecraftServer server = source.m_81377_();
        return server != null ? server.m_129785_() : List.of(source.m_81372_());
    }
}
