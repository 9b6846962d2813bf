// Stand-in for Mojang DataFixerUpper com.mojang.serialization.DynamicOps (host): the subset the codecs here use.
package com.mojang.serialization;

import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;

public interface DynamicOps<T> {
    T empty();

    <U> U convertTo(DynamicOps<U> outOps, T input);

    DataResult<Number> getNumberValue(T input);

    T createNumeric(Number n);

    DataResult<Boolean> getBooleanValue(T input);

    T createBoolean(boolean b);

    DataResult<String> getStringValue(T input);

    T createString(String s);

    DataResult<Stream<T>> getStream(T input);

    T createList(Stream<T> input);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    T createMap(Stream<Pair<T, T>> map);

    default T createInt(int v) { return createNumeric(v); }
    default T createLong(long v) { return createNumeric(v); }
    default T createFloat(float v) { return createNumeric(v); }
    default T createDouble(double v) { return createNumeric(v); }
}
