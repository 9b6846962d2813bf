// Stand-in for Mojang DataFixerUpper com.mojang.datafixers.kinds.K1 (host): marker for a type constructor.
package com.mojang.datafixers.kinds;

public interface K1 {
}
