// Stand-in for Curios top.theillusivec4.curios.api.event.CurioEquipEvent: plain working subset.
package top.theillusivec4.curios.api.event;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import top.theillusivec4.curios.api.SlotContext;

/** Posted before a stack goes into a curio slot; DENY refuses it, ALLOW forces it, DEFAULT follows the slot rules. */
@Event.HasResult
public class CurioEquipEvent extends LivingEvent {
    private final SlotContext slotContext;
    private final ItemStack stack;

    public CurioEquipEvent(ItemStack stack, SlotContext slotContext) {
        super(slotContext.entity());
        this.slotContext = slotContext;
        this.stack = stack;
    }

    public SlotContext getSlotContext() { return slotContext; }
    public ItemStack getStack() { return stack; }
}
