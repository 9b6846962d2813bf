// Stand-in for Scourge's net.mcreator.scourge.network.ScourgeModVariables: world-wide variables kept per level.
package net.mcreator.scourge.network;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.saveddata.SavedData;

public class ScourgeModVariables {
    public static class WorldVariables extends SavedData {
        private static final Map<LevelAccessor, WorldVariables> BY_LEVEL = new WeakHashMap<>();
        public double lucifer_health2;
        /** Set when the values changed since they were last sent to clients. */
        public boolean syncPending;

        public static WorldVariables get(LevelAccessor world) {
            synchronized (BY_LEVEL) { return BY_LEVEL.computeIfAbsent(world, level -> new WorldVariables()); }
        }

        public void markSyncDirty() {
            m_77762_();
            syncPending = true;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128347_("lucifer_health2", lucifer_health2);
            return tag;
        }
    }
}
