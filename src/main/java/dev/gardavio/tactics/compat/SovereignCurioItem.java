/*
 * A plain item that also implements the Curios item interface and adds no behavior beyond its
 * constructor.
 */
package dev.gardavio.tactics.compat;

import net.minecraft.world.item.Item;

import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class SovereignCurioItem extends Item implements ICurioItem {
    public SovereignCurioItem(Properties properties) {
        super(properties);
    }
}
