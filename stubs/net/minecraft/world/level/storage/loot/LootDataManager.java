// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.storage.loot.LootDataManager (host): plain working subset.
// Loot tables are read from data/<ns>/loot_tables/<path>.json on the classpath when first asked for.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Caches each table on first request, including the shared empty table for a missing file; a read
 * error throws here, where Minecraft logs bad tables at reload and skips them.
 */
public class LootDataManager {
    private final Map<ResourceLocation, LootTable> tables = new ConcurrentHashMap<>();

    public LootTable m_278676_(ResourceLocation id) { return tables.computeIfAbsent(id, LootDataManager::load); }

    private static LootTable load(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/loot_tables/" + id.m_135815_() + ".json";
        InputStream in = LootDataManager.class.getClassLoader().getResourceAsStream(path);
        if (in == null) return LootTable.f_79105_;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            return LootTable.fromJson(id, json);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read loot table " + id, e);
        }
    }
}
