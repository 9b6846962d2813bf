// Stand-in for Curios top.theillusivec4.curios.api.type.capability.ICurioItem: plain working subset.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import java.util.UUID;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

/** Curio behaviour of an item; every hook defaults to doing nothing. */
public interface ICurioItem {
    default void curioTick(SlotContext slotContext, ItemStack stack) {}
    default void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {}
    default void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {}
    default boolean canEquip(SlotContext slotContext, ItemStack stack) { return true; }
    default boolean canUnequip(SlotContext slotContext, ItemStack stack) { return true; }
    default Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        return HashMultimap.create();
    }
    default ICurio.DropRule getDropRule(SlotContext slotContext, ItemStack stack) { return ICurio.DropRule.DEFAULT; }
}
