// Stand-in for Apotheosis dev.shadowsoffire.apotheosis.adventure.affix.AffixRegistry: plain working subset.
package dev.shadowsoffire.apotheosis.adventure.affix;

import dev.shadowsoffire.placebo.reload.DynamicRegistry;

public class AffixRegistry extends DynamicRegistry<Affix> {
    public static final AffixRegistry INSTANCE = new AffixRegistry();
}
