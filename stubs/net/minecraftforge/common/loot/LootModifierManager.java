// Stand-in for Forge 47 net.minecraftforge.common.loot.LootModifierManager: plain working subset.
// Reads data/forge/loot_modifiers/global_loot_modifiers.json from the classpath, decodes each listed
// modifier with the codec registered under its "type", and runs them over generated loot (Forge's modifyLoot).
package net.minecraftforge.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.registries.ForgeRegistries;

public class LootModifierManager {
    private static volatile List<IGlobalLootModifier> modifiers;

    public static List<IGlobalLootModifier> getAllLootMods() {
        if (modifiers == null) modifiers = load();
        return modifiers;
    }

    public static void reload() { modifiers = null; }

    public static ObjectArrayList<ItemStack> modifyLoot(ResourceLocation tableId, ObjectArrayList<ItemStack> loot, LootContext context) {
        context.setQueriedLootTableId(tableId);
        for (IGlobalLootModifier modifier : getAllLootMods()) loot = modifier.apply(loot, context);
        return loot;
    }

    /**
     * Forge collects these lists and modifier files from the loaded data packs when resources
     * reload, and logs and skips a modifier that fails to decode. Here they come from the
     * classpath on first use instead. A missing file, an unknown type or a failed decode throws
     * and aborts the whole load.
     */
    private static List<IGlobalLootModifier> load() {
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        try {
            Enumeration<URL> lists = LootModifierManager.class.getClassLoader().getResources("data/forge/loot_modifiers/global_loot_modifiers.json");
            while (lists.hasMoreElements()) {
                JsonObject json = read(lists.nextElement().openStream());
                if (json.has("replace") && json.get("replace").getAsBoolean()) ids.clear();
                for (JsonElement entry : json.getAsJsonArray("entries")) ids.add(new ResourceLocation(entry.getAsString()));
            }
            List<IGlobalLootModifier> out = new ArrayList<>();
            for (ResourceLocation id : ids) {
                InputStream in = LootModifierManager.class.getClassLoader().getResourceAsStream("data/" + id.m_135827_() + "/loot_modifiers/" + id.m_135815_() + ".json");
                if (in == null) throw new IllegalStateException("Missing loot modifier file for " + id);
                JsonObject json = read(in);
                ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
                Codec<? extends IGlobalLootModifier> codec = ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get().getValue(type);
                if (codec == null) throw new IllegalStateException("Unknown loot modifier type " + type + " in " + id);
                out.add(codec.parse(JsonOps.INSTANCE, json).result()
                    .orElseThrow(() -> new IllegalStateException("Cannot decode loot modifier " + id)));
            }
            return List.copyOf(out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read global loot modifiers", e);
        }
    }

    private static JsonObject read(InputStream in) throws java.io.IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
