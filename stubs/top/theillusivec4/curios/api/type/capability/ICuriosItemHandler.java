// Stand-in for Curios top.theillusivec4.curios.api.type.capability.ICuriosItemHandler: plain working subset.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;
import java.util.Optional;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/** An entity's curio inventory: slot type id to that type's stacks. */
public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();
    void setCurios(Map<String, ICurioStacksHandler> curios);
    Optional<ICurioStacksHandler> getStacksHandler(String identifier);
    boolean isEquipped(Item item);
    LivingEntity getWearer();
}
