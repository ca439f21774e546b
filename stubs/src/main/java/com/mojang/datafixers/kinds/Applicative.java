// Stand-in for DataFixerUpper's Applicative: maps over and combines values of kind F (what Products.Pn.apply uses).
package com.mojang.datafixers.kinds;

import java.util.function.Function;

public interface Applicative<F extends K1> {
    <T, R> App<F, R> map(Function<? super T, ? extends R> function, App<F, T> value);

    <A, R> App<F, R> ap(App<F, Function<A, R>> function, App<F, A> argument);
}
