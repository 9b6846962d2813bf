// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.AbstractContainerMenu (host): a container id and its numbered slots.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractContainerMenu {
    private final List<Slot> slots = new ArrayList<>();
    private final int containerId;

    protected AbstractContainerMenu(int containerId) { this.containerId = containerId; }

    protected Slot addSlot(Slot slot) { slots.add(slot); return slot; }
    public Slot m_38853_(int index) { return slots.get(index); }
}
