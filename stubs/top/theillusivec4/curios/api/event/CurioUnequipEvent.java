// Stand-in for Curios top.theillusivec4.curios.api.event.CurioUnequipEvent: plain working subset.
package top.theillusivec4.curios.api.event;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import top.theillusivec4.curios.api.SlotContext;

/** Posted before a stack is taken out of a curio slot; DENY keeps it in, ALLOW forces it out. */
@Event.HasResult
public class CurioUnequipEvent extends LivingEvent {
    private final SlotContext slotContext;
    private final ItemStack stack;

    public CurioUnequipEvent(ItemStack stack, SlotContext slotContext) {
        super(slotContext.entity());
        this.slotContext = slotContext;
        this.stack = stack;
    }

    public SlotContext getSlotContext() { return slotContext; }
    public ItemStack getStack() { return stack; }
}
