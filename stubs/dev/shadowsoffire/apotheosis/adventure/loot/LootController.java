// Stand-in for Apotheosis dev.shadowsoffire.apotheosis.adventure.loot.LootController: plain working subset.
package dev.shadowsoffire.apotheosis.adventure.loot;

import dev.shadowsoffire.apotheosis.adventure.affix.Affix;
import dev.shadowsoffire.apotheosis.adventure.affix.AffixHelper;
import dev.shadowsoffire.apotheosis.adventure.affix.AffixRegistry;
import dev.shadowsoffire.apotheosis.adventure.affix.AffixType;
import dev.shadowsoffire.placebo.reload.DynamicHolder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class LootController {
    /** Rolls the rarity's rules onto the stack (in place) and returns it. */
    public static ItemStack createLootItem(ItemStack stack, LootRarity rarity, RandomSource rand) {
        if (stack.m_41619_()) return stack;
        Set<DynamicHolder<? extends Affix>> selected = new LinkedHashSet<>();
        for (LootRarity.LootRule rule : rarity.getRules()) roll(stack, rarity, rule, rand, selected);
        for (DynamicHolder<? extends Affix> affix : selected) AffixHelper.applyAffix(stack, affix, rand.m_188501_());
        AffixHelper.setRarity(stack, rarity);
        return stack;
    }

    private static void roll(ItemStack stack, LootRarity rarity, LootRarity.LootRule rule, RandomSource rand, Set<DynamicHolder<? extends Affix>> selected) {
        if (rand.m_188501_() >= rule.chance()) return;
        if (rule.type() == AffixType.SOCKET) { AffixHelper.setSockets(stack, AffixHelper.getSockets(stack) + 1); return; }
        if (rule.type() == AffixType.DURABILITY) { AffixHelper.setDurabilityBonus(stack, 0.1F + 0.4F * rand.m_188501_()); return; }
        List<DynamicHolder<? extends Affix>> available = getAvailableAffixes(stack, rarity, selected, rule.type());
        if (available.isEmpty()) {
            if (rule.backup() != null) roll(stack, rarity, rule.backup(), rand, selected);
            return;
        }
        selected.add(available.get(rand.m_188503_(available.size())));
    }

    /** Registered affixes of the type that fit the stack and are neither already chosen nor already on it. */
    public static List<DynamicHolder<? extends Affix>> getAvailableAffixes(ItemStack stack, LootRarity rarity,
            Set<DynamicHolder<? extends Affix>> selected, AffixType type) {
        Set<ResourceLocation> present = new LinkedHashSet<>();
        AffixHelper.getAffixes(stack).keySet().forEach(holder -> present.add(holder.getId()));
        selected.forEach(holder -> present.add(holder.getId()));
        List<DynamicHolder<? extends Affix>> result = new ArrayList<>();
        for (ResourceLocation id : AffixRegistry.INSTANCE.getKeys()) {
            Affix affix = AffixRegistry.INSTANCE.getValue(id);
            if (affix.getType() == type && !present.contains(id) && affix.canApplyTo(stack, rarity))
                result.add(AffixRegistry.INSTANCE.holder(id));
        }
        return result;
    }
}
