// Stand-in for Mojang DataFixerUpper com.mojang.serialization.codecs.RecordCodecBuilder (host): builds a record codec
// from fields (fieldOf(...).forGetter(...)) grouped through Instance.group(...).apply(instance, constructor).
package com.mojang.serialization.codecs;

import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.Function3;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;

public abstract class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    // Reads this builder's value from the record's fields.
    abstract <T> DataResult<F> decode(DynamicOps<T> ops, MapLike<T> input);

    // Writes this builder's fields of the whole record.
    abstract <T> DataResult<Void> encode(O record, DynamicOps<T> ops, Map<String, T> out);

    public static final class Mu<O> implements K1 {
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) { return (RecordCodecBuilder<O, F>) box; }

    public static <O> Instance<O> instance() { return new Instance<>(); }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>() {
            @Override <T> DataResult<F> decode(DynamicOps<T> ops, MapLike<T> input) { return codec.decode(ops, input); }
            @Override <T> DataResult<Void> encode(O record, DynamicOps<T> ops, Map<String, T> out) { return codec.encode(getter.apply(record), ops, out); }
        };
    }

    public static <O, F> RecordCodecBuilder<O, F> point(F value) {
        return new RecordCodecBuilder<>() {
            @Override <T> DataResult<F> decode(DynamicOps<T> ops, MapLike<T> input) { return DataResult.success(value); }
            @Override <T> DataResult<Void> encode(O record, DynamicOps<T> ops, Map<String, T> out) { return DataResult.success(null); }
        };
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) { return mapCodec(builder).codec(); }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = unbox(builder.apply(instance()));
        return new MapCodec<>() {
            @Override public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) { return record.decode(ops, input); }
            @Override public <T> DataResult<Void> encode(O input, DynamicOps<T> ops, Map<String, T> out) { return record.encode(input, ops, out); }
        };
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> implements Applicative.Mu {
        }

        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) { return new Products.P1<>(t1); }

        public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3> Products.P3<RecordCodecBuilder.Mu<O>, T1, T2, T3> group(App<RecordCodecBuilder.Mu<O>, T1> t1,
                App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        @Override
        public <A> App<RecordCodecBuilder.Mu<O>, A> point(A a) { return RecordCodecBuilder.point(a); }

        @Override
        public <T, R> App<RecordCodecBuilder.Mu<O>, R> map(Function<? super T, ? extends R> func, App<RecordCodecBuilder.Mu<O>, T> ts) {
            RecordCodecBuilder<O, T> t = unbox(ts);
            return new RecordCodecBuilder<O, R>() {
                @Override <U> DataResult<R> decode(DynamicOps<U> ops, MapLike<U> input) { return t.decode(ops, input).map(func); }
                @Override <U> DataResult<Void> encode(O record, DynamicOps<U> ops, Map<String, U> out) { return t.encode(record, ops, out); }
            };
        }

        @Override
        public <A, B, R> App<RecordCodecBuilder.Mu<O>, R> apply2(BiFunction<A, B, R> func, App<RecordCodecBuilder.Mu<O>, A> a,
                App<RecordCodecBuilder.Mu<O>, B> b) {
            RecordCodecBuilder<O, A> ra = unbox(a);
            RecordCodecBuilder<O, B> rb = unbox(b);
            return new RecordCodecBuilder<O, R>() {
                @Override
                <U> DataResult<R> decode(DynamicOps<U> ops, MapLike<U> input) {
                    // Decoding stops at the first field that fails, so only that field's message
                    // comes back; the library decodes every field and joins all their error
                    // messages into one.
                    return ra.decode(ops, input).flatMap(x -> rb.decode(ops, input).map(y -> func.apply(x, y)));
                }

                @Override
                <U> DataResult<Void> encode(O record, DynamicOps<U> ops, Map<String, U> out) {
                    return ra.encode(record, ops, out).flatMap(v -> rb.encode(record, ops, out));
                }
            };
        }

        @Override
        public <T1, T2, T3, R> App<RecordCodecBuilder.Mu<O>, R> apply3(Function3<T1, T2, T3, R> func, App<RecordCodecBuilder.Mu<O>, T1> t1,
                App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3) {
            RecordCodecBuilder<O, T1> r1 = unbox(t1);
            RecordCodecBuilder<O, T2> r2 = unbox(t2);
            RecordCodecBuilder<O, T3> r3 = unbox(t3);
            return new RecordCodecBuilder<O, R>() {
                @Override
                <U> DataResult<R> decode(DynamicOps<U> ops, MapLike<U> input) {
                    return r1.decode(ops, input).flatMap(x -> r2.decode(ops, input).flatMap(y -> r3.decode(ops, input).map(z -> func.apply(x, y, z))));
                }

                @Override
                <U> DataResult<Void> encode(O record, DynamicOps<U> ops, Map<String, U> out) {
                    return r1.encode(record, ops, out).flatMap(v -> r2.encode(record, ops, out)).flatMap(v -> r3.encode(record, ops, out));
                }
            };
        }
    }
}
