// Stand-in for Minecraft 1.20.1 net.minecraft.tags.TagKey (host): plain working subset.
// Membership is data: the built-in vanilla/Forge data pack contents below, merged with every
// data/<ns>/tags/<registry dir>/<path>.json on the classpath, unless the loader binds the tag itself.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Names a tag by registry and id and, unlike vanilla, where registries hold tag members, works out
 * its members itself: built-in entries, then each matching JSON file on the classpath, then nested
 * tags flattened, cached until invalidated or replaced by bind.
 */
public record TagKey<T>(ResourceKey<?> registry, ResourceLocation location) {
    // Built-in data pack: "<registry dir>/<ns>:<path>" -> values ("#" marks a tag reference).
    private static final Map<String, List<String>> BUILT_IN = Map.ofEntries(
        Map.entry("damage_type/minecraft:bypasses_armor", List.of("minecraft:on_fire", "minecraft:in_wall", "minecraft:cramming",
            "minecraft:drown", "minecraft:fly_into_wall", "minecraft:generic", "minecraft:wither", "minecraft:dragon_breath",
            "minecraft:starve", "minecraft:fall", "minecraft:freeze", "minecraft:stalagmite", "minecraft:magic", "minecraft:indirect_magic",
            "minecraft:out_of_world", "minecraft:sonic_boom", "minecraft:outside_border", "minecraft:generic_kill")),
        Map.entry("damage_type/minecraft:bypasses_shield", List.of("#minecraft:bypasses_armor", "minecraft:falling_anvil", "minecraft:falling_stalactite")),
        Map.entry("damage_type/minecraft:bypasses_invulnerability", List.of("minecraft:out_of_world", "minecraft:generic_kill")),
        Map.entry("damage_type/minecraft:bypasses_resistance", List.of("minecraft:out_of_world", "minecraft:generic_kill")),
        Map.entry("damage_type/minecraft:bypasses_effects", List.of("minecraft:starve")),
        Map.entry("damage_type/minecraft:bypasses_enchantments", List.of("minecraft:sonic_boom")),
        Map.entry("damage_type/minecraft:no_anger", List.of("minecraft:mob_attack_no_aggro")),
        Map.entry("damage_type/minecraft:is_fire", List.of("minecraft:in_fire", "minecraft:on_fire", "minecraft:lava", "minecraft:hot_floor",
            "minecraft:unattributed_fireball", "minecraft:fireball")),
        Map.entry("damage_type/minecraft:is_projectile", List.of("minecraft:arrow", "minecraft:trident", "minecraft:mob_projectile",
            "minecraft:unattributed_fireball", "minecraft:fireball", "minecraft:wither_skull", "minecraft:thrown")),
        Map.entry("damage_type/minecraft:is_explosion", List.of("minecraft:fireworks", "minecraft:explosion", "minecraft:player_explosion",
            "minecraft:bad_respawn_point")),
        Map.entry("damage_type/minecraft:is_fall", List.of("minecraft:fall", "minecraft:stalagmite")),
        Map.entry("damage_type/minecraft:is_drowning", List.of("minecraft:drown")),
        Map.entry("damage_type/minecraft:is_freezing", List.of("minecraft:freeze")),
        Map.entry("damage_type/minecraft:is_lightning", List.of("minecraft:lightning_bolt")),
        Map.entry("damage_type/minecraft:witch_resistant_to", List.of("minecraft:magic", "minecraft:indirect_magic", "minecraft:sonic_boom",
            "minecraft:thorns")),
        Map.entry("damage_type/minecraft:wither_immune_to", List.of("minecraft:drown")),
        Map.entry("items/minecraft:music_discs", List.of("minecraft:music_disc_13", "minecraft:music_disc_cat", "minecraft:music_disc_blocks",
            "minecraft:music_disc_chirp", "minecraft:music_disc_far", "minecraft:music_disc_mall", "minecraft:music_disc_mellohi",
            "minecraft:music_disc_stal", "minecraft:music_disc_strad", "minecraft:music_disc_ward", "minecraft:music_disc_11",
            "minecraft:music_disc_wait", "minecraft:music_disc_otherside", "minecraft:music_disc_5", "minecraft:music_disc_pigstep",
            "minecraft:music_disc_relic")),
        Map.entry("entity_types/forge:bosses", List.of("minecraft:ender_dragon", "minecraft:wither")));
    private static final Map<TagKey<?>, Set<ResourceLocation>> RESOLVED = new ConcurrentHashMap<>();

    public static <T> TagKey<T> m_203882_(ResourceKey<?> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    // The loader may bind a tag's members directly; this replaces what the data files say.
    public static void bind(TagKey<?> key, Collection<ResourceLocation> members) { RESOLVED.put(key, Set.copyOf(members)); }

    public static void invalidateAll() { RESOLVED.clear(); }

    /**
     * The result is cached per key, so data files read later only show after invalidateAll or a
     * bind.
     */
    public Set<ResourceLocation> values() { return RESOLVED.computeIfAbsent(this, key -> Collections.unmodifiableSet(resolve(new LinkedHashSet<>()))); }

    public boolean contains(ResourceLocation id) { return id != null && values().contains(id); }

    private Set<ResourceLocation> resolve(Set<TagKey<?>> visiting) {
        Set<String> out = new LinkedHashSet<>();
        // A tag already visited in this resolution adds nothing, so a cycle ends quietly instead
        // of failing the tag as vanilla loading does.
        if (!visiting.add(this)) return new LinkedHashSet<>();
        out.addAll(BUILT_IN.getOrDefault(directory() + "/" + location, List.of()));
        try {
            Enumeration<URL> files = TagKey.class.getClassLoader().getResources(
                "data/" + location.m_135827_() + "/tags/" + directory() + "/" + location.m_135815_() + ".json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
                    for (JsonElement element : json.getAsJsonArray("values")) {
                        // Object entries give only their id: the required flag is ignored, and no
                        // member is checked against its registry.
                        String value = element.isJsonObject() ? element.getAsJsonObject().get("id").getAsString() : element.getAsString();
                        out.add(value);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read tag " + location, e);
        }
        Set<ResourceLocation> flat = new LinkedHashSet<>();
        for (String value : out) {
            if (value.startsWith("#")) flat.addAll(new TagKey<T>(registry, new ResourceLocation(value.substring(1))).resolve(visiting));
            else flat.add(new ResourceLocation(value));
        }
        return flat;
    }

    private String directory() {
        String path = registry.m_135782_().m_135815_();
        return switch (path) {
            case "block", "item", "entity_type", "fluid", "game_event" -> path + "s";
            default -> path;
        };
    }
}
