// Stand-in for Forge 47 net.minecraftforge.common.loot.IGlobalLootModifier: plain working subset.
package net.minecraftforge.common.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.JsonOps;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;

public interface IGlobalLootModifier {
    // The "conditions" array of a modifier's JSON: random_chance and forge:loot_table_id conditions.
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = Codec.PASSTHROUGH.flatXmap(
        dynamic -> {
            try {
                JsonElement json = dynamic.convert(JsonOps.INSTANCE).getValue();
                JsonArray array = json.getAsJsonArray();
                LootItemCondition[] conditions = new LootItemCondition[array.size()];
                for (int i = 0; i < array.size(); i++) conditions[i] = Conditions.read(array.get(i).getAsJsonObject());
                return DataResult.success(conditions);
            } catch (RuntimeException e) {
                return DataResult.error(e::getMessage);
            }
        },
        conditions -> {
            JsonArray array = new JsonArray();
            for (LootItemCondition condition : conditions) array.add(Conditions.write(condition));
            return DataResult.success(new Dynamic<>(JsonOps.INSTANCE, array));
        });

    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    Codec<? extends IGlobalLootModifier> codec();

    final class Conditions {
        private Conditions() {}

        /**
         * Only random_chance (with or without the minecraft namespace) and forge:loot_table_id are
         * read here. Any other condition type fails decoding with an error result, where Forge's
         * codec accepts every registered loot condition.
         */
        static LootItemCondition read(JsonObject json) {
            String type = json.get("condition").getAsString();
            return switch (type) {
                case "minecraft:random_chance", "random_chance" -> new LootItemRandomChanceCondition(json.get("chance").getAsFloat());
                case "forge:loot_table_id" -> new LootTableIdCondition(new ResourceLocation(json.get("loot_table_id").getAsString()));
                default -> throw new IllegalArgumentException("Unsupported loot condition " + type);
            };
        }

        /**
         * Likewise only these two condition classes can be written back. Any other condition
         * throws instead of being serialised as it would be in Forge.
         */
        static JsonObject write(LootItemCondition condition) {
            JsonObject json = new JsonObject();
            if (condition instanceof LootTableIdCondition id) {
                json.addProperty("condition", "forge:loot_table_id");
                json.addProperty("loot_table_id", id.targetLootTableId.toString());
            } else if (condition instanceof LootItemRandomChanceCondition chance) {
                json.addProperty("condition", "minecraft:random_chance");
                json.addProperty("chance", chance.f_81921_);
            } else {
                throw new IllegalArgumentException("Cannot write loot condition " + condition);
            }
            return json;
        }
    }
}
