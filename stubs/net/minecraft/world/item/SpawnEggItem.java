// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.SpawnEggItem (host): plain working subset.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class SpawnEggItem extends Item {
    private final EntityType<?> defaultType;
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.defaultType = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    public int m_43211_(int tintIndex) { return tintIndex == 0 ? backgroundColor : highlightColor; }

    protected EntityType<?> getDefaultType() { return defaultType; }

    /**
     * Unlike vanilla, which first reads an EntityTag id, this ignores the tag.
     */
    public EntityType<?> m_43228_(CompoundTag tag) { return getDefaultType(); }
}
