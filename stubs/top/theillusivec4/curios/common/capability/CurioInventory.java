// Stand-in for Curios' per-entity curio inventory (top.theillusivec4.curios.common.capability): plain working subset.
package top.theillusivec4.curios.common.capability;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import top.theillusivec4.curios.Curios;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;
import top.theillusivec4.curios.common.inventory.CurioStacksHandler;

public class CurioInventory implements ICuriosItemHandler {
    private final LivingEntity wearer;
    private Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

    /** Starts with one stacks handler per registered slot type. */
    public CurioInventory(LivingEntity wearer) {
        this.wearer = wearer;
        Curios.SLOT_TYPES.forEach((id, size) ->
                curios.put(id, new CurioStacksHandler(this, id, size, true, true, true, ICurio.DropRule.DEFAULT)));
    }

    @Override public Map<String, ICurioStacksHandler> getCurios() { return curios; }
    @Override public void setCurios(Map<String, ICurioStacksHandler> curios) { this.curios = new LinkedHashMap<>(curios); }
    @Override public Optional<ICurioStacksHandler> getStacksHandler(String identifier) { return Optional.ofNullable(curios.get(identifier)); }
    @Override public LivingEntity getWearer() { return wearer; }

    @Override
    public boolean isEquipped(Item item) {
        for (ICurioStacksHandler handler : curios.values()) {
            IDynamicStackHandler stacks = handler.getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) if (stacks.getStackInSlot(i).m_150930_(item)) return true;
        }
        return false;
    }
}
