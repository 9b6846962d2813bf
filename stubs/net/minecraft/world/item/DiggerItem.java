// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.DiggerItem (host): plain working subset.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Block;

/**
 * Unlike Minecraft's DiggerItem, this stub gives no faster mining for blocks in its tag and takes
 * no durability when a block is mined.
 */
public class DiggerItem extends TieredItem {
    private final TagKey<Block> blocks;
    private final float attackDamage;
    private final Multimap<Attribute, AttributeModifier> modifiers;

    public DiggerItem(float attackDamage, float attackSpeed, Tier tier, TagKey<Block> blocks, Item.Properties properties) {
        super(tier, properties);
        this.blocks = blocks;
        this.attackDamage = attackDamage + tier.m_6631_();
        this.modifiers = ImmutableMultimap.of(
            Attributes.f_22281_, new AttributeModifier(f_41374_, "Tool modifier", this.attackDamage, AttributeModifier.Operation.ADDITION),
            Attributes.f_22283_, new AttributeModifier(f_41375_, "Tool modifier", attackSpeed, AttributeModifier.Operation.ADDITION));
    }

    public float m_40338_() { return attackDamage; }
    public TagKey<Block> blocks() { return blocks; }

    @Override public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.m_41622_(2, attacker, entity -> entity.m_21166_(EquipmentSlot.MAINHAND));
        return true;
    }

    @Override public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? modifiers : super.m_7167_(slot);
    }
}
