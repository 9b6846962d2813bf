// Stand-in for Minecraft 1.20.1 net.minecraft.world.flag.FeatureFlagSet (host): a set of enabled feature flag ids (the stand-in enables none).
package net.minecraft.world.flag;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public final class FeatureFlagSet {
    private static final FeatureFlagSet EMPTY = new FeatureFlagSet(Set.of());
    private final Set<ResourceLocation> flags;

    private FeatureFlagSet(Set<ResourceLocation> flags) { this.flags = flags; }

    public static FeatureFlagSet m_247355_() { return EMPTY; }
    @Override public boolean equals(Object o) { return o instanceof FeatureFlagSet other && other.flags.equals(flags); }
    @Override public int hashCode() { return flags.hashCode(); }
}
