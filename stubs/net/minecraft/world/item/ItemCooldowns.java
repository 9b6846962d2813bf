// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.ItemCooldowns (host): plain working subset.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, long[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean m_41519_(Item item) { return m_41521_(item, 0.0F) > 0.0F; }

    // Fraction of the cooldown still left, 1 right after it starts and 0 once it has run out.
    public float m_41521_(Item item, float partialTick) {
        long[] cooldown = cooldowns.get(item);
        if (cooldown == null) return 0.0F;
        float total = cooldown[1] - cooldown[0];
        float left = cooldown[1] - (tickCount + partialTick);
        return total <= 0 ? 0.0F : Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void m_41518_() {
        tickCount++;
        cooldowns.values().removeIf(cooldown -> cooldown[1] <= tickCount);
    }

    /**
     * Unlike vanilla, starting or clearing a cooldown notifies no listeners.
     */
    public void m_41524_(Item item, int ticks) { cooldowns.put(item, new long[]{tickCount, tickCount + ticks}); }

    public void m_41527_(Item item) { cooldowns.remove(item); }
}
