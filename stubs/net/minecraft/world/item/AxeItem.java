// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.AxeItem (host): plain working subset.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

/**
 * Unlike vanilla, no stripping.
 */
public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, float attackDamage, float attackSpeed, Item.Properties properties) {
        super(attackDamage, attackSpeed, tier, BlockTags.f_144280_, properties);
    }
}
