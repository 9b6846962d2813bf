// Stand-in for Mojang DataFixerUpper com.mojang.serialization.MapCodec (host): codec for the fields of a map-shaped value.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input);

    // Writes this value's fields into out (vanilla uses a RecordBuilder).
    public abstract <T> DataResult<Void> encode(A input, DynamicOps<T> ops, Map<String, T> out);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override public <T> DataResult<S> decode(DynamicOps<T> ops, MapLike<T> input) { return self.decode(ops, input).map(to); }
            @Override public <T> DataResult<Void> encode(S input, DynamicOps<T> ops, Map<String, T> out) { return self.encode(from.apply(input), ops, out); }
        };
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return MapLike.of(ops, input).flatMap(map -> self.decode(ops, map)).map(a -> Pair.of(a, input));
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                Map<String, T> out = new LinkedHashMap<>();
                if (prefix != null && !prefix.equals(ops.empty())) {
                    DataResult<MapLike<T>> existing = MapLike.of(ops, prefix);
                    if (existing.result().isEmpty()) return DataResult.error(() -> "Prefix is not a map: " + prefix);
                    existing.result().get().entries().forEach(p -> out.put(p.getFirst(), p.getSecond()));
                }
                return self.encode(input, ops, out).map(v -> ops.createMap(out.entrySet().stream()
                        .map(e -> Pair.of(ops.createString(e.getKey()), e.getValue()))));
            }

            @Override
            public String toString() { return "MapCodec[" + self + "]"; }
        };
    }

}
