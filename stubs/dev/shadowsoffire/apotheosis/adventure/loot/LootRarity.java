// Stand-in for Apotheosis dev.shadowsoffire.apotheosis.adventure.loot.LootRarity: plain working subset.
package dev.shadowsoffire.apotheosis.adventure.loot;

import dev.shadowsoffire.apotheosis.adventure.affix.AffixType;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

/** A rarity tier: its rank and the affix rules an item of this rarity is rolled with. */
public class LootRarity {
    /** One roll: with the given chance add an affix of the type; when none is available, try the backup rule. */
    public record LootRule(AffixType type, float chance, LootRule backup) {
        public LootRule(AffixType type, float chance) { this(type, chance, null); }
    }

    private final ResourceLocation id;
    private final int ordinal;
    private final int color;
    private final List<LootRule> rules;

    public LootRarity(ResourceLocation id, int ordinal, int color, List<LootRule> rules) {
        this.id = id;
        this.ordinal = ordinal;
        this.color = color;
        this.rules = List.copyOf(rules);
    }

    public ResourceLocation getId() { return id; }
    public int ordinal() { return ordinal; }
    public int getColor() { return color; }
    public List<LootRule> getRules() { return rules; }
    public boolean isAtLeast(LootRarity other) { return ordinal >= other.ordinal; }
    @Override public String toString() { return "LootRarity[" + id + "]"; }
}
