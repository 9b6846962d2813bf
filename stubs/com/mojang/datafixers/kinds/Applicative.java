// Stand-in for Mojang DataFixerUpper com.mojang.datafixers.kinds.Applicative (host): the subset record codecs use.
package com.mojang.datafixers.kinds;

import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.datafixers.util.Function3;

public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    <A> App<F, A> point(A a);

    <T, R> App<F, R> map(Function<? super T, ? extends R> func, App<F, T> ts);

    <A, B, R> App<F, R> apply2(BiFunction<A, B, R> func, App<F, A> a, App<F, B> b);

    <T1, T2, T3, R> App<F, R> apply3(Function3<T1, T2, T3, R> func, App<F, T1> t1, App<F, T2> t2, App<F, T3> t3);

    interface Mu extends K1 {
    }
}
