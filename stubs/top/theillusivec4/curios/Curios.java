// Stand-in for the Curios mod class (mod id "curios"): slot types, curio item lookup and the curio tick.
package top.theillusivec4.curios;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

@Mod(Curios.MODID)
public class Curios {
    public static final String MODID = "curios";
    /** Slot types every curio inventory starts with: id to number of slots. */
    public static final Map<String, Integer> SLOT_TYPES = new LinkedHashMap<>();
    /** Items given curio behaviour without implementing ICurioItem themselves. */
    public static final Map<Item, ICurioItem> ITEM_CURIOS = new LinkedHashMap<>();

    static {
        SLOT_TYPES.put("curio", 1);
        SLOT_TYPES.put("charm", 1);
        SLOT_TYPES.put("necklace", 1);
        SLOT_TYPES.put("ring", 2);
        SLOT_TYPES.put("belt", 1);
        SLOT_TYPES.put("back", 1);
    }

    public Curios() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    public static ICurioItem curioOf(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        Item item = stack.m_41720_();
        ICurioItem registered = ITEM_CURIOS.get(item);
        if (registered != null) return registered;
        return item instanceof ICurioItem curio ? curio : null;
    }

    /** Applies equip changes seen since the last tick (modifiers, onEquip/onUnequip), then ticks worn curios. */
    @SubscribeEvent
    public void tick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) return;
        CuriosApi.getCuriosInventory(entity).ifPresent(handler -> {
            for (Map.Entry<String, ICurioStacksHandler> entry : handler.getCurios().entrySet()) {
                ICurioStacksHandler group = entry.getValue();
                IDynamicStackHandler stacks = group.getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    ItemStack stack = stacks.getStackInSlot(i);
                    ItemStack previous = stacks.getPreviousStackInSlot(i);
                    boolean render = group.getRenders().size() <= i || group.getRenders().get(i);
                    SlotContext context = new SlotContext(entry.getKey(), entity, i, false, render);
                    if (!ItemStack.m_41728_(stack, previous)) {
                        UUID uuid = CuriosApi.getSlotUuid(context);
                        ICurioItem old = curioOf(previous);
                        if (old != null) {
                            CuriosApi.getAttributeModifiers(context, uuid, previous).forEach((attribute, modifier) -> {
                                AttributeInstance instance = entity.m_21051_(attribute);
                                if (instance != null) instance.m_22120_(modifier.m_22209_());
                            });
                            old.onUnequip(context, stack, previous);
                        }
                        ICurioItem now = curioOf(stack);
                        if (now != null) {
                            CuriosApi.getAttributeModifiers(context, uuid, stack).forEach((attribute, modifier) -> {
                                AttributeInstance instance = entity.m_21051_(attribute);
                                if (instance != null && instance.m_22111_(modifier.m_22209_()) == null) instance.m_22118_(modifier);
                            });
                            now.onEquip(context, previous, stack);
                        }
                        if (entity.m_21223_() > entity.m_21233_()) entity.m_21153_(entity.m_21233_());
                        stacks.setPreviousStackInSlot(i, stack.m_41777_());
                    }
                    ICurioItem curio = curioOf(stack);
                    if (curio != null) curio.curioTick(context, stack);
                }
            }
        });
    }

    /** Worn curios drop with the wearer unless their slot or curio keeps or destroys them. */
    @SubscribeEvent
    public void drops(LivingDropsEvent event) {
        // Neither the keepInventory game rule nor the curse of vanishing is checked here. In
        // Curios, keepInventory keeps worn curios and curios with vanishing are destroyed.
        LivingEntity entity = event.getEntity();
        CuriosApi.getCuriosInventory(entity).ifPresent(handler -> handler.getCurios().forEach((id, group) -> {
            for (IDynamicStackHandler stacks : new IDynamicStackHandler[] {group.getStacks(), group.getCosmeticStacks()}) {
                for (int i = 0; i < stacks.getSlots(); i++) {
                    ItemStack stack = stacks.getStackInSlot(i);
                    if (stack.m_41619_()) continue;
                    ICurio.DropRule rule = group.getDropRule();
                    ICurioItem curio = curioOf(stack);
                    if (rule == ICurio.DropRule.DEFAULT && curio != null)
                        rule = curio.getDropRule(new SlotContext(id, entity, i, stacks == group.getCosmeticStacks(), true), stack);
                    if (rule == ICurio.DropRule.ALWAYS_KEEP) continue;
                    if (rule != ICurio.DropRule.DESTROY)
                        event.getDrops().add(new ItemEntity(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), stack));
                    stacks.setStackInSlot(i, ItemStack.f_41583_);
                }
            }
        }));
    }

    /** The new player gets what stayed in the old player's curio slots. */
    @SubscribeEvent
    public void clonePlayer(PlayerEvent.Clone event) {
        ICuriosItemHandler original = CuriosApi.getCuriosInventory(event.getOriginal()).resolve().orElse(null);
        ICuriosItemHandler copy = CuriosApi.getCuriosInventory(event.getEntity()).resolve().orElse(null);
        if (original == null || copy == null || original == copy) return;
        original.getCurios().forEach((id, group) -> copy.getStacksHandler(id).ifPresent(target -> {
            for (int i = 0; i < Math.min(group.getSlots(), target.getSlots()); i++) {
                target.getStacks().setStackInSlot(i, group.getStacks().getStackInSlot(i).m_41777_());
                target.getCosmeticStacks().setStackInSlot(i, group.getCosmeticStacks().getStackInSlot(i).m_41777_());
            }
        }));
    }
}
