// Stand-in for Mojang DataFixerUpper com.mojang.serialization.JsonOps (host): DynamicOps over Gson JsonElement.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {}

    @Override public JsonElement empty() { return JsonNull.INSTANCE; }

    @Override
    public <U> U convertTo(DynamicOps<U> outOps, JsonElement input) {
        if (outOps instanceof JsonOps) {
            @SuppressWarnings("unchecked") U same = (U) input;
            return same;
        }
        if (input == null || input.isJsonNull()) return outOps.empty();
        if (input.isJsonArray()) {
            return outOps.createList(input.getAsJsonArray().asList().stream().map(e -> convertTo(outOps, e)));
        }
        if (input.isJsonObject()) {
            return outOps.createMap(input.getAsJsonObject().entrySet().stream()
                    .map(e -> Pair.of(outOps.createString(e.getKey()), convertTo(outOps, e.getValue()))));
        }
        JsonPrimitive p = input.getAsJsonPrimitive();
        if (p.isBoolean()) return outOps.createBoolean(p.getAsBoolean());
        // Numbers pass on as Gson holds them, through createNumeric; the library's JsonOps instead
        // picks the narrowest exact type that fits (byte, short, int, long, float or double).
        if (p.isNumber()) return outOps.createNumeric(p.getAsNumber());
        return outOps.createString(p.getAsString());
    }

    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        if (input != null && input.isJsonPrimitive()) {
            JsonPrimitive p = input.getAsJsonPrimitive();
            if (p.isNumber()) return DataResult.success(p.getAsNumber());
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean() ? 1 : 0);
        }
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override public JsonElement createNumeric(Number n) { return new JsonPrimitive(n); }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input != null && input.isJsonPrimitive()) {
            JsonPrimitive p = input.getAsJsonPrimitive();
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean());
            if (p.isNumber()) return DataResult.success(p.getAsNumber().byteValue() != 0);
        }
        return DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override public JsonElement createBoolean(boolean b) { return new JsonPrimitive(b); }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        if (input != null && input.isJsonPrimitive() && input.getAsJsonPrimitive().isString()) return DataResult.success(input.getAsString());
        return DataResult.error(() -> "Not a string: " + input);
    }

    @Override public JsonElement createString(String s) { return new JsonPrimitive(s); }

    @Override
    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        if (input != null && input.isJsonArray()) return DataResult.success(input.getAsJsonArray().asList().stream());
        return DataResult.error(() -> "Not a json array: " + input);
    }

    @Override
    public JsonElement createList(Stream<JsonElement> input) {
        JsonArray array = new JsonArray();
        input.forEach(array::add);
        return array;
    }

    @Override
    public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement input) {
        if (input == null || !input.isJsonObject()) return DataResult.error(() -> "Not a JSON object: " + input);
        return DataResult.success(input.getAsJsonObject().entrySet().stream()
                .map(e -> Pair.of((JsonElement) new JsonPrimitive(e.getKey()), e.getValue() instanceof JsonNull ? null : e.getValue())));
    }

    @Override
    public JsonElement createMap(Stream<Pair<JsonElement, JsonElement>> map) {
        JsonObject obj = new JsonObject();
        map.forEach(p -> obj.add(p.getFirst().getAsString(), p.getSecond()));
        return obj;
    }

    @Override
    public String toString() { return "JSON"; }
}
