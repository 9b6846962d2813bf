// Stand-in for Mojang DataFixerUpper com.mojang.serialization.DataResult (host): a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final Supplier<String> message;

    private DataResult(R value, Supplier<String> message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message); }

    public Optional<R> result() { return message == null ? Optional.ofNullable(value) : Optional.empty(); }

    public Optional<PartialResult<R>> error() { return message == null ? Optional.empty() : Optional.of(new PartialResult<>(message)); }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) { return message == null ? success(f.apply(value)) : error(message); }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) { return message == null ? f.apply(value) : error(message); }

    public DataResult<R> mapError(java.util.function.UnaryOperator<String> f) {
        return message == null ? this : error(() -> f.apply(message.get()));
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (message != null) onError.accept(message.get());
        return result();
    }

    /**
     * Here allowPartial is ignored and an error always reaches onError and then throws, because an
     * error in this stub never carries a partial value; the library returns the partial value
     * instead when allowPartial is set and one exists.
     */
    public R getOrThrow(boolean allowPartial, Consumer<String> onError) {
        if (message == null) return value;
        String m = message.get();
        onError.accept(m);
        throw new RuntimeException(m);
    }

    @Override
    public String toString() { return message == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + message.get() + "']"; }

    public static final class PartialResult<R> {
        private final Supplier<String> message;

        PartialResult(Supplier<String> message) { this.message = message; }

        public String message() { return message.get(); }

        @Override
        public String toString() { return "DataResult.Error['" + message.get() + "']"; }
    }
}
