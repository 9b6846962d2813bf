// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.FluidState (host): plain working subset (fluid amount 0..8; 0 = no fluid).
package net.minecraft.world.level.material;

public class FluidState {
    private final int amount;

    public FluidState(int amount) { this.amount = amount; }

    public int m_76186_() { return amount; }
    public boolean m_76178_() { return amount == 0; }
}
