// Stand-in for Apotheosis dev.shadowsoffire.apotheosis.adventure.affix.AffixHelper: plain working subset.
package dev.shadowsoffire.apotheosis.adventure.affix;

import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;
import dev.shadowsoffire.apotheosis.adventure.loot.RarityRegistry;
import dev.shadowsoffire.placebo.reload.DynamicHolder;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Reads and writes the affix data an item carries in its "affix_data" tag. */
public class AffixHelper {
    public static final String AFFIX_DATA = "affix_data";
    public static final String AFFIXES = "affixes";
    public static final String RARITY = "rarity";
    public static final String SOCKETS = "sockets";
    public static final String DURABILITY = "durability";

    public static boolean hasAffixes(ItemStack stack) {
        CompoundTag data = data(stack);
        return data != null && data.m_128425_(AFFIXES, 10) && !data.m_128469_(AFFIXES).m_128431_().isEmpty();
    }

    /** Affixes on the stack with their levels; ids no longer registered are left out. */
    public static Map<DynamicHolder<Affix>, Float> getAffixes(ItemStack stack) {
        Map<DynamicHolder<Affix>, Float> result = new LinkedHashMap<>();
        CompoundTag data = data(stack);
        if (data == null || !data.m_128425_(AFFIXES, 10)) return result;
        CompoundTag affixes = data.m_128469_(AFFIXES);
        for (String key : affixes.m_128431_()) {
            DynamicHolder<Affix> holder = AffixRegistry.INSTANCE.holder(new ResourceLocation(key));
            if (holder.isBound()) result.put(holder, affixes.m_128457_(key));
        }
        return result;
    }

    public static void applyAffix(ItemStack stack, DynamicHolder<? extends Affix> affix, float level) {
        CompoundTag data = stack.m_41784_().m_128469_(AFFIX_DATA);
        CompoundTag affixes = data.m_128469_(AFFIXES);
        affixes.m_128350_(affix.getId().toString(), level);
        data.m_128365_(AFFIXES, affixes);
        stack.m_41784_().m_128365_(AFFIX_DATA, data);
    }

    public static void setRarity(ItemStack stack, LootRarity rarity) { putData(stack, RARITY, rarity.getId().toString()); }

    public static LootRarity getRarity(ItemStack stack) {
        CompoundTag data = data(stack);
        return data == null || !data.m_128441_(RARITY) ? null : RarityRegistry.INSTANCE.getValue(new ResourceLocation(data.m_128461_(RARITY)));
    }

    public static int getSockets(ItemStack stack) { CompoundTag data = data(stack); return data == null ? 0 : data.m_128451_(SOCKETS); }

    public static void setSockets(ItemStack stack, int sockets) {
        CompoundTag data = stack.m_41784_().m_128469_(AFFIX_DATA);
        data.m_128405_(SOCKETS, sockets);
        stack.m_41784_().m_128365_(AFFIX_DATA, data);
    }

    /** Fraction of durability damage the item ignores (0 when it has none). */
    public static float getDurabilityBonus(ItemStack stack) { CompoundTag data = data(stack); return data == null ? 0F : data.m_128457_(DURABILITY); }

    public static void setDurabilityBonus(ItemStack stack, float bonus) {
        CompoundTag data = stack.m_41784_().m_128469_(AFFIX_DATA);
        data.m_128350_(DURABILITY, bonus);
        stack.m_41784_().m_128365_(AFFIX_DATA, data);
    }

    private static void putData(ItemStack stack, String key, String value) {
        CompoundTag data = stack.m_41784_().m_128469_(AFFIX_DATA);
        data.m_128359_(key, value);
        stack.m_41784_().m_128365_(AFFIX_DATA, data);
    }

    private static CompoundTag data(ItemStack stack) {
        if (stack == null || stack.m_41619_() || stack.m_41783_() == null || !stack.m_41783_().m_128425_(AFFIX_DATA, 10)) return null;
        return stack.m_41783_().m_128469_(AFFIX_DATA);
    }
}
