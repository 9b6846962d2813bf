// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.storage.loot.parameters.LootContextParamSet (host): plain working subset.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> all;

    public LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.required = Set.copyOf(required);
        java.util.Set<LootContextParam<?>> both = new java.util.HashSet<>(required);
        both.addAll(optional);
        this.all = Set.copyOf(both);
    }

    public Set<LootContextParam<?>> m_81394_() { return required; }
    public Set<LootContextParam<?>> m_81398_() { return all; }
}
