// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.storage.loot.LootContext (host): plain working subset.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

/**
 * Unlike Forge, which returns an unknown-table id when no id was set, getQueriedLootTableId here
 * returns null in that case.
 */
public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    private ResourceLocation queriedLootTableId;

    LootContext(LootParams params, RandomSource random, ResourceLocation queriedLootTableId) {
        this.params = params;
        this.random = random;
        this.queriedLootTableId = queriedLootTableId;
    }

    public ServerLevel m_78952_() { return params.m_287258_(); }
    public RandomSource m_230907_() { return random; }
    public float m_78945_() { return params.m_287159_(); }
    public boolean m_78936_(LootContextParam<?> param) { return params.m_287284_(param); }
    public <T> T m_78953_(LootContextParam<T> param) { return params.m_287253_(param); }

    public <T> T m_165124_(LootContextParam<T> param) {
        T value = params.m_287253_(param);
        if (value == null) throw new java.util.NoSuchElementException(param.toString());
        return value;
    }

    // Forge: the id of the table being rolled, set before global loot modifiers run.
    public ResourceLocation getQueriedLootTableId() { return queriedLootTableId; }
    public void setQueriedLootTableId(ResourceLocation id) { if (queriedLootTableId == null) queriedLootTableId = id; }
}
