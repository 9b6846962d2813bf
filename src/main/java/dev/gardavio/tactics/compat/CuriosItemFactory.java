/*
 * Static, non-instantiable factory that builds SovereignCurioItem or CommanderHeartCurioItem from
 * the given properties.
 */
package dev.gardavio.tactics.compat;

import net.minecraft.world.item.Item;

/**
 * Creates the Curios-backed item variants.
 */
public final class CuriosItemFactory {
    public static Item sovereign(Item.Properties properties) {
        return new SovereignCurioItem(properties);
    }

    public static Item heart(Item.Properties properties) {
        return new CommanderHeartCurioItem(properties);
    }

    private CuriosItemFactory() {
    }
}
