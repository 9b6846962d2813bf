// Stand-in for Mojang DataFixerUpper com.mojang.serialization.MapLike (host): the entries of a map-shaped value.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;

public interface MapLike<T> {
    T get(String key);

    Stream<Pair<String, T>> entries();

    // The map-shaped input read through ops (string keys only).
    static <T> DataResult<MapLike<T>> of(DynamicOps<T> ops, T input) {
        return ops.getMapValues(input).flatMap(stream -> {
            Map<String, T> map = new LinkedHashMap<>();
            for (Pair<T, T> p : (Iterable<Pair<T, T>>) stream::iterator) {
                DataResult<String> key = ops.getStringValue(p.getFirst());
                // A non-string key fails the whole map here; DataFixerUpper's MapLike keeps keys
                // as values of T.
                if (key.result().isEmpty()) return DataResult.error(() -> "Map key is not a string: " + p.getFirst());
                map.put(key.result().get(), p.getSecond());
            }
            return DataResult.success(new MapLike<T>() {
                @Override public T get(String key) { return map.get(key); }
                @Override public Stream<Pair<String, T>> entries() { return map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue())); }
                @Override public String toString() { return "MapLike[" + map + "]"; }
            });
        });
    }
}
