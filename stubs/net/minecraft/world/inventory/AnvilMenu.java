// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.AnvilMenu (host): left 0 + right 1 -> result 2, with a level cost.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public class AnvilMenu extends AbstractContainerMenu {
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(3, ItemStack.f_41583_));
    private int cost;

    public AnvilMenu(int containerId, Inventory inventory) {
        super(containerId);
        for (int i = 0; i < 3; i++) addSlot(new Slot(items, i));
        for (int i = 9; i < 36; i++) addSlot(new Slot(inventory.f_35974_, i));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory.f_35974_, i));
    }

    public int m_39028_() { return cost; }

    /** createResult: the right item's enchantments go onto a copy of the left one where they apply and fit
     *  (equal levels step up to the maximum); each costs its level times the vanilla rarity factor (halved from a book). */
    public void m_6640_() {
        ItemStack left = items.get(0), right = items.get(1);
        cost = 0;
        items.set(2, ItemStack.f_41583_);
        if (left.m_41619_() || right.m_41619_()) return;
        ItemStack result = left.m_41777_();
        Map<Enchantment, Integer> have = EnchantmentHelper.m_44831_(result);
        boolean fromBook = right.m_150930_(Items.f_42690_);
        for (Map.Entry<Enchantment, Integer> entry : EnchantmentHelper.m_44831_(right).entrySet()) {
            Enchantment enchantment = entry.getKey();
            if (!result.m_150930_(Items.f_42690_) && !enchantment.m_6081_(result)) continue;
            if (have.keySet().stream().anyMatch(other -> other != enchantment && !other.m_44695_(enchantment))) continue;
            int now = have.getOrDefault(enchantment, 0), add = entry.getValue();
            int level = now == add ? Math.min(now + 1, enchantment.m_6586_()) : Math.max(now, add);
            have.put(enchantment, level);
            int factor = switch (enchantment.m_44699_()) { case COMMON -> 1; case UNCOMMON -> 2; case RARE -> 4; case VERY_RARE -> 8; };
            cost += level * (fromBook ? Math.max(1, factor / 2) : factor);
        }
        // Unlike vanilla, there is no repair, renaming, prior-work penalty or too-expensive limit,
        // so a pair adding no enchantment gives no result.
        if (cost == 0) return;
        EnchantmentHelper.m_44865_(have, result);
        items.set(2, result);
    }
}
