// Stand-in for Curios top.theillusivec4.curios.common.inventory.CurioStacksHandler: plain working subset.
package top.theillusivec4.curios.common.inventory;

import java.util.ArrayList;
import java.util.List;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class CurioStacksHandler implements ICurioStacksHandler {
    private final ICuriosItemHandler itemHandler;
    private final String identifier;
    private final DynamicStackHandler stacks;
    private final DynamicStackHandler cosmeticStacks;
    private final List<Boolean> renders = new ArrayList<>();
    private final boolean visible;
    private final boolean cosmetic;
    private final boolean canToggleRendering;
    private final ICurio.DropRule dropRule;

    public CurioStacksHandler(ICuriosItemHandler itemHandler, String identifier, int size, boolean visible,
            boolean cosmetic, boolean canToggleRendering, ICurio.DropRule dropRule) {
        this.itemHandler = itemHandler;
        this.identifier = identifier;
        // The slot count is fixed at construction in this stub, while Curios can resize a slot
        // type's stacks.
        this.stacks = new DynamicStackHandler(size);
        this.cosmeticStacks = new DynamicStackHandler(size);
        for (int i = 0; i < size; i++) renders.add(true);
        this.visible = visible;
        this.cosmetic = cosmetic;
        this.canToggleRendering = canToggleRendering;
        this.dropRule = dropRule;
    }

    @Override public IDynamicStackHandler getStacks() { return stacks; }
    @Override public IDynamicStackHandler getCosmeticStacks() { return cosmeticStacks; }
    @Override public List<Boolean> getRenders() { return renders; }
    @Override public String getIdentifier() { return identifier; }
    @Override public int getSlots() { return stacks.getSlots(); }
    @Override public boolean isVisible() { return visible; }
    @Override public boolean hasCosmetic() { return cosmetic; }
    public boolean canToggleRendering() { return canToggleRendering; }
    @Override public ICurio.DropRule getDropRule() { return dropRule; }
    public ICuriosItemHandler getItemHandler() { return itemHandler; }
}
