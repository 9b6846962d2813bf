// Stand-in for Mojang DataFixerUpper com.mojang.datafixers.kinds.App (host): a value of F applied to A.
package com.mojang.datafixers.kinds;

public interface App<F extends K1, A> {
}
