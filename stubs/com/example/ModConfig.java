// Stand-in for the base mod's com.example.ModConfig: plain working subset.
package com.example;

public class ModConfig {
    // Not final, so the value is read at run time and a test or config can change it.
    public static int MAX_ARMY_SIZE = 20;
}
