// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.storage.loot.parameters.LootContextParamSets (host): plain working subset.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class LootContextParamSets {
    private static final Map<ResourceLocation, LootContextParamSet> REGISTRY = new ConcurrentHashMap<>();

    public static final LootContextParamSet f_81410_ = register("empty", Set.of(), Set.of());
    public static final LootContextParamSet f_81411_ = register("chest", Set.of(LootContextParams.f_81460_), Set.of(LootContextParams.f_81455_));

    private static LootContextParamSet register(String name, Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        LootContextParamSet set = new LootContextParamSet(required, optional);
        REGISTRY.put(new ResourceLocation("minecraft", name), set);
        return set;
    }

    // Parameter set named by a loot table's "type"; types without a declared set get their own empty one.
    public static LootContextParamSet m_81429_(ResourceLocation name) {
        // Minecraft's lookup gives null for an unknown name; here a new empty set is registered,
        // so m_81426_ afterwards finds that name.
        return REGISTRY.computeIfAbsent(name, key -> new LootContextParamSet(Set.of(), Set.of()));
    }

    public static ResourceLocation m_81426_(LootContextParamSet set) {
        for (Map.Entry<ResourceLocation, LootContextParamSet> entry : REGISTRY.entrySet()) if (entry.getValue() == set) return entry.getKey();
        return null;
    }
}
