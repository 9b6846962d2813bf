// Stand-in for Apotheosis dev.shadowsoffire.apotheosis.adventure.loot.RarityRegistry: plain working subset.
package dev.shadowsoffire.apotheosis.adventure.loot;

import dev.shadowsoffire.placebo.reload.DynamicRegistry;

public class RarityRegistry extends DynamicRegistry<LootRarity> {
    public static final RarityRegistry INSTANCE = new RarityRegistry();
}
