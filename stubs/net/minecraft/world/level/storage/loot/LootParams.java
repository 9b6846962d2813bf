// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.storage.loot.LootParams (host): plain working subset.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    private final float luck;

    LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck) {
        this.level = level;
        this.params = params;
        this.luck = luck;
    }

    public ServerLevel m_287258_() { return level; }
    public float m_287159_() { return luck; }
    public boolean m_287284_(LootContextParam<?> param) { return params.containsKey(param); }

    @SuppressWarnings("unchecked")
    public <T> T m_287253_(LootContextParam<T> param) { return (T) params.get(param); }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) { this.level = level; }

        public <T> LootParams.Builder m_287286_(LootContextParam<T> param, T value) { params.put(param, value); return this; }

        public <T> LootParams.Builder m_287289_(LootContextParam<T> param, T value) {
            if (value == null) params.remove(param);
            else params.put(param, value);
            return this;
        }

        public LootParams.Builder m_287239_(float value) { luck = value; return this; }

        /**
         * Throws on the first stray or missing parameter, where Minecraft reports the whole
         * offending set in one message.
         */
        public LootParams m_287235_(LootContextParamSet set) {
            for (LootContextParam<?> param : params.keySet())
                if (!set.m_81398_().contains(param)) throw new IllegalArgumentException("Parameter not allowed in this parameter set: " + param);
            for (LootContextParam<?> param : set.m_81394_())
                if (!params.containsKey(param)) throw new IllegalArgumentException("Missing required parameter: " + param);
            return new LootParams(level, Map.copyOf(params), luck);
        }
    }
}
