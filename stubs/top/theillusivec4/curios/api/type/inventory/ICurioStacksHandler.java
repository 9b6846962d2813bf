// Stand-in for Curios top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler: plain working subset.
package top.theillusivec4.curios.api.type.inventory;

import java.util.List;
import top.theillusivec4.curios.api.type.capability.ICurio;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();
    IDynamicStackHandler getCosmeticStacks();
    List<Boolean> getRenders();
    String getIdentifier();
    int getSlots();
    boolean isVisible();
    boolean hasCosmetic();
    ICurio.DropRule getDropRule();
}
