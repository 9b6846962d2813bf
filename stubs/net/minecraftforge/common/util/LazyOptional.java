// Stand-in for Forge 47 net.minecraftforge.common.util.LazyOptional: a value supplied on first use (or none).
package net.minecraftforge.common.util;

import java.util.Optional;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final NonNullSupplier<T> supplier;
    private T resolved;

    private LazyOptional(NonNullSupplier<T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) { return supplier == null ? empty() : new LazyOptional<>(supplier); }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    /**
     * Forge throws when the supplier yields null. Here a null is left unresolved and the supplier
     * is asked again on the next call.
     */
    private T getValue() {
        if (supplier == null) return null;
        if (resolved == null) resolved = supplier.get();
        return resolved;
    }

    public boolean isPresent() { return supplier != null; }
    public void ifPresent(NonNullConsumer<? super T> consumer) { T value = getValue(); if (value != null) consumer.accept(value); }
    public Optional<T> resolve() { return isPresent() ? Optional.ofNullable(getValue()) : Optional.empty(); }
}
