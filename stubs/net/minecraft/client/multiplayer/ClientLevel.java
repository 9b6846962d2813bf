// Stand-in for Minecraft 1.20.1 net.minecraft.client.multiplayer.ClientLevel (host): the client's level; its clock advances each client tick.
package net.minecraft.client.multiplayer;

import java.util.function.BooleanSupplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final RegistryAccess registryAccess;

    // Plain subset of the vanilla constructor: dimension and the registries the connection provides.
    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, true);
        this.registryAccess = registryAccess;
    }

    @Override
    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    /**
     * Unlike Minecraft, day time ignores the doDaylightCycle rule.
     */
    public void m_104726_(BooleanSupplier haveTime) {
        gameTime++;
        dayTime++;
    }

    public void m_104637_(long time) {
        this.gameTime = time;
    }
}
