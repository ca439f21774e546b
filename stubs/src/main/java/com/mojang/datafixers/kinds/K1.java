// Stand-in for DataFixerUpper's K1: marks a type constructor (the "F" in App<F, A>).
package com.mojang.datafixers.kinds;

public interface K1 {
}
