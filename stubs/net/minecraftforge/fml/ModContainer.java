// Stand-in for Forge 47 net.minecraftforge.fml.ModContainer (with FMLModContainer's mod bus): one loaded mod.
package net.minecraftforge.fml;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus = new EventBus();
    private Object mod;

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public String getNamespace() {
        return modId;
    }

    public Object getMod() {
        return mod;
    }

    void setMod(Object mod) {
        this.mod = mod;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public void addConfig(ModConfig modConfig) {
        ConfigTracker.INSTANCE.trackConfig(modConfig);
    }
}
