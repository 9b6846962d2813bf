// Stand-in for Forge 47 net.minecraftforge.fml.config.ConfigTracker: loads registered configs and posts ModConfigEvent on the owner's mod bus.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.event.config.ModConfigEvent;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final List<ModConfig> configs = new ArrayList<>();

    public void trackConfig(ModConfig config) {
        configs.add(config);
    }

    public List<ModConfig> configs() {
        return List.copyOf(configs);
    }

    // Loads every config of this type from configDir (null: defaults in memory) and posts ModConfigEvent.Loading.
    public void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : configs()) {
            if (config.getType() != type) continue;
            Path file = configDir == null ? null : configDir.resolve(config.getFileName());
            config.getSpec().acceptConfig(file);
            config.setFullPath(file);
            config.getContainer().getEventBus().post(new ModConfigEvent.Loading(config));
        }
    }

    // Rereads one config from its file and posts ModConfigEvent.Reloading (Forge does this when the file changes).
    public void reloadConfig(ModConfig config) {
        config.getSpec().acceptConfig(config.getFullPath());
        config.getContainer().getEventBus().post(new ModConfigEvent.Reloading(config));
    }
}
