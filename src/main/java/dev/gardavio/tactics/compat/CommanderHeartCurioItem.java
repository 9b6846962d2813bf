/*
 * CommanderHeartItem with the Curios ICurioItem interface added and no methods overridden.
 */
package dev.gardavio.tactics.compat;

import dev.gardavio.tactics.entity.CommanderHeartItem;

import net.minecraft.world.item.Item;

import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class CommanderHeartCurioItem extends CommanderHeartItem implements ICurioItem {
    public CommanderHeartCurioItem(Item.Properties properties) { super(properties); }
}
