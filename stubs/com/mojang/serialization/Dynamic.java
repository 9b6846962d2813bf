// Stand-in for Mojang DataFixerUpper com.mojang.serialization.Dynamic (host): a value together with its ops.
package com.mojang.serialization;

public class Dynamic<T> {
    private final DynamicOps<T> ops;
    private final T value;

    public Dynamic(DynamicOps<T> ops, T value) {
        this.ops = ops;
        this.value = value == null ? ops.empty() : value;
    }

    public DynamicOps<T> getOps() { return ops; }

    public T getValue() { return value; }

    public <R> Dynamic<R> convert(DynamicOps<R> outOps) { return new Dynamic<>(outOps, ops.convertTo(outOps, value)); }

    @Override
    public String toString() { return String.format("%s[%s]", ops, value); }
}
