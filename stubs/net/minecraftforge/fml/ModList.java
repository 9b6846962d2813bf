// Stand-in for Forge 47 net.minecraftforge.fml.ModList: the mods the loader loaded.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modTarget) {
        return mods.containsKey(modTarget);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    public int size() {
        return mods.size();
    }

    List<ModContainer> containers() {
        return new ArrayList<>(mods.values());
    }

    void add(ModContainer container) {
        mods.put(container.getModId(), container);
    }
}
