// Stand-in for Mojang brigadier com.mojang.brigadier.ImmutableStringReader: plain working subset.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();
    int getCursor();
    boolean canRead();
    char peek();
}
