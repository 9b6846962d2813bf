// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.storage.loot.LootTable (with Forge's loot modifier hook): plain working subset.
// Pools hold weighted item/empty entries with set_count functions and random_chance conditions.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.registries.ForgeRegistries;

public class LootTable {
    public static final LootTable f_79105_ = new LootTable(LootContextParamSets.f_81410_, List.of());

    private final LootContextParamSet paramSet;
    private final List<Pool> pools;
    private ResourceLocation lootTableId;

    LootTable(LootContextParamSet paramSet, List<Pool> pools) {
        this.paramSet = paramSet;
        this.pools = pools;
    }

    public LootContextParamSet m_79122_() { return paramSet; }
    public ResourceLocation getLootTableId() { return lootTableId; }
    /**
     * A later call is silently ignored, where Forge throws when a table that already has an id is
     * renamed.
     */
    public void setLootTableId(ResourceLocation id) { if (lootTableId == null) lootTableId = id; }

    public ObjectArrayList<ItemStack> m_287195_(LootParams params) { return roll(params, RandomSource.m_216327_()); }

    public ObjectArrayList<ItemStack> m_287214_(LootParams params, long seed) {
        return roll(params, seed == 0L ? RandomSource.m_216327_() : RandomSource.m_216335_(seed));
    }

    private ObjectArrayList<ItemStack> roll(LootParams params, RandomSource random) {
        LootContext context = new LootContext(params, random, lootTableId);
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        for (Pool pool : pools) pool.roll(context, out);
        ObjectArrayList<ItemStack> split = new ObjectArrayList<>();
        for (ItemStack stack : out) {
            while (stack.m_41613_() > stack.m_41741_()) {
                split.add(stack.m_255036_(stack.m_41741_()));
                stack.m_41774_(stack.m_41741_());
            }
            if (!stack.m_41619_()) split.add(stack);
        }
        return LootModifierManager.modifyLoot(lootTableId, split, context);
    }

    static LootTable fromJson(ResourceLocation id, JsonObject json) {
        LootContextParamSet set = json.has("type") ? LootContextParamSets.m_81429_(new ResourceLocation(json.get("type").getAsString())) : LootContextParamSets.f_81410_;
        List<Pool> pools = new ArrayList<>();
        if (json.has("pools")) for (JsonElement pool : json.getAsJsonArray("pools")) pools.add(Pool.fromJson(pool.getAsJsonObject()));
        LootTable table = new LootTable(set, pools);
        table.setLootTableId(id);
        return table;
    }

    private static int number(JsonElement json, RandomSource random) {
        // Fractions are floored here, while Minecraft rounds number providers to int: 2.5 gives 2
        // here and 3 in Minecraft.
        if (json.isJsonPrimitive()) return (int) Math.floor(json.getAsFloat());
        JsonObject object = json.getAsJsonObject();
        String type = object.has("type") ? object.get("type").getAsString() : "minecraft:uniform";
        if (type.endsWith("constant")) return (int) Math.floor(object.get("value").getAsFloat());
        if (!type.endsWith("uniform")) throw new IllegalStateException("Unsupported number provider " + type);
        int min = (int) Math.floor(object.get("min").getAsFloat());
        int max = (int) Math.floor(object.get("max").getAsFloat());
        return max <= min ? min : min + random.m_188503_(max - min + 1);
    }

    private static boolean conditions(JsonObject json, LootContext context) {
        if (!json.has("conditions")) return true;
        for (JsonElement element : json.getAsJsonArray("conditions")) {
            JsonObject condition = element.getAsJsonObject();
            String type = condition.get("condition").getAsString();
            if (!type.endsWith("random_chance")) throw new IllegalStateException("Unsupported loot condition " + type);
            if (context.m_230907_().m_188501_() >= condition.get("chance").getAsFloat()) return false;
        }
        return true;
    }

    private record Pool(JsonObject json, List<JsonObject> entries) {
        static Pool fromJson(JsonObject json) {
            List<JsonObject> entries = new ArrayList<>();
            for (JsonElement entry : json.getAsJsonArray("entries")) {
                JsonObject object = entry.getAsJsonObject();
                String type = object.get("type").getAsString();
                if (!type.endsWith(":item") && !type.endsWith(":empty")) throw new IllegalStateException("Unsupported loot entry " + type);
                entries.add(object);
            }
            return new Pool(json, entries);
        }

        void roll(LootContext context, List<ItemStack> out) {
            if (!conditions(json, context)) return;
            int rolls = number(json.get("rolls"), context.m_230907_());
            // bonus_rolls is read only as a plain number; Minecraft also accepts a number provider
            // there.
            if (json.has("bonus_rolls")) rolls += (int) Math.floor(json.get("bonus_rolls").getAsFloat() * context.m_78945_());
            for (int i = 0; i < rolls; i++) {
                List<JsonObject> live = new ArrayList<>();
                int total = 0;
                for (JsonObject entry : entries) {
                    if (!conditions(entry, context)) continue;
                    live.add(entry);
                    // Plain weight only; Minecraft adds quality times luck and leaves out entries
                    // whose weight comes to zero or less.
                    total += entry.has("weight") ? entry.get("weight").getAsInt() : 1;
                }
                if (total <= 0) continue;
                // Draws even when only one entry is live, which Minecraft takes without a draw, so
                // seeded results can differ.
                int pick = context.m_230907_().m_188503_(total);
                for (JsonObject entry : live) {
                    pick -= entry.has("weight") ? entry.get("weight").getAsInt() : 1;
                    if (pick >= 0) continue;
                    if (entry.get("type").getAsString().endsWith(":item")) out.add(create(entry, context));
                    break;
                }
            }
        }

        private static ItemStack create(JsonObject entry, LootContext context) {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(entry.get("name").getAsString()));
            if (item == null) throw new IllegalStateException("Unknown item in loot table: " + entry.get("name"));
            ItemStack stack = new ItemStack(item);
            if (entry.has("functions")) {
                JsonArray functions = entry.getAsJsonArray("functions");
                for (JsonElement element : functions) {
                    JsonObject function = element.getAsJsonObject();
                    String type = function.get("function").getAsString();
                    if (!type.endsWith("set_count")) throw new IllegalStateException("Unsupported loot function " + type);
                    if (!conditions(function, context)) continue;
                    int count = number(function.get("count"), context.m_230907_());
                    // No clamp to 0..max stack size as in Minecraft, so a count of 100 on a
                    // 64-item stack comes out as 64 and 36 after the split in roll.
                    stack.m_41764_(function.has("add") && function.get("add").getAsBoolean() ? stack.m_41613_() + count : count);
                }
            }
            return stack;
        }
    }
}
