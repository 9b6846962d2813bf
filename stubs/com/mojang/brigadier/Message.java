// Stand-in for Mojang brigadier com.mojang.brigadier.Message: plain working subset.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
