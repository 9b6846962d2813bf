// Stand-in for Curios top.theillusivec4.curios.api.CuriosApi: plain working subset.
package top.theillusivec4.curios.api;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.Curios;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.common.capability.CurioInventory;

public final class CuriosApi {
    /**
     * Inventories live only in this weak map and are never saved with the entity. A new player
     * object gets a fresh, empty inventory, which is why clonePlayer copies the stacks across.
     * Curios stores the inventory with the entity's data.
     */
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    /** Players carry a curio inventory (created on first access); other entities have none. */
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player)) return LazyOptional.empty();
        ICuriosItemHandler handler;
        synchronized (INVENTORIES) { handler = INVENTORIES.computeIfAbsent(entity, CurioInventory::new); }
        return LazyOptional.of(() -> handler);
    }

    public static void registerCurio(Item item, ICurioItem curio) { Curios.ITEM_CURIOS.put(item, curio); }

    public static UUID getSlotUuid(SlotContext slotContext) {
        return UUID.nameUUIDFromBytes((slotContext.identifier() + slotContext.index()).getBytes(StandardCharsets.UTF_8));
    }

    /** The modifiers the stack's curio behaviour grants in the given slot. */
    public static Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        ICurioItem curio = Curios.curioOf(stack);
        // Only the curio behaviour's own modifiers are returned here. Curios also adds modifiers
        // stored in the stack's NBT and lets an event change the result.
        Multimap<Attribute, AttributeModifier> result = HashMultimap.create();
        if (curio != null) result.putAll(curio.getAttributeModifiers(slotContext, uuid, stack));
        return result;
    }

    /** A non-empty curio stack fits a slot that exists on the entity and whose curio accepts it. */
    public static boolean isStackValid(SlotContext slotContext, ItemStack stack) {
        ICurioItem curio = Curios.curioOf(stack);
        if (curio == null || stack.m_41619_()) return false;
        ICuriosItemHandler handler = getCuriosInventory(slotContext.entity()).resolve().orElse(null);
        if (handler == null) return false;
        ICurioStacksHandler group = handler.getCurios().get(slotContext.identifier());
        return group != null && slotContext.index() >= 0 && slotContext.index() < group.getSlots()
                && curio.canEquip(slotContext, stack);
    }

    private CuriosApi() {}
}
