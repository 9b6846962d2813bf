package dev.gardavio.tactics.compat;

import dev.shadowsoffire.apotheosis.adventure.affix.Affix;
import dev.shadowsoffire.apotheosis.adventure.affix.AffixType;
import dev.shadowsoffire.apotheosis.adventure.loot.LootController;
import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;
import dev.shadowsoffire.placebo.reload.DynamicHolder;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class ApotheosisLootSupport {
    /**
     * Per-thread flag, so a loot roll on one thread does not change skip behavior on another.
     */
    private static final ThreadLocal<Boolean> ACTIVE = ThreadLocal.withInitial(() -> false);

    /** Marks a loot roll active on this thread and returns whether one already was. */
    public static boolean begin() {
        boolean previous = ACTIVE.get();
        ACTIVE.set(true);
        return previous;
    }

    /**
     * Removes the entry instead of setting false when no outer scope exists; withInitial then
     * reads false again.
     */
    public static void end(boolean previous) {
        if (previous) {
            ACTIVE.set(true);
        } else {
            ACTIVE.remove();
        }
    }

    /**
     * During an active roll, skips a rule without backup whose affix type has nothing
     * available for the stack, and counts the skip on the stack's tag.
     */
    public static boolean skipUnavailable(LootRarity.LootRule rule, ItemStack stack, LootRarity rarity,
                                          Set<DynamicHolder<? extends Affix>> selected) {
        // Only applies inside an active scope; rules with a backup, socket and durability rules,
        // and rules that still have affixes are never skipped.
        if (!ACTIVE.get() || rule.backup() != null || rule.type() == AffixType.SOCKET
                || rule.type() == AffixType.DURABILITY
                || !LootController.getAvailableAffixes(stack, rarity, selected, rule.type()).isEmpty()) {
            return false;
        }
        CompoundTag tag = stack.m_41784_();
        // Increments from 0 when the key is absent, since getInt returns 0 for a missing tag.
        tag.m_128405_("zltUnavailableAffixRules", tag.m_128451_("zltUnavailableAffixRules") + 1);
        return true;
    }

    public static ItemStack create(ItemStack stack, LootRarity rarity, RandomSource random) {
        boolean previous = begin();
        try {
            return LootController.createLootItem(stack, rarity, random);
        } finally {
            end(previous);
        }
    }

    private ApotheosisLootSupport() {
    }
}
