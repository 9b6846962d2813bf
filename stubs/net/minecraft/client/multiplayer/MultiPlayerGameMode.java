// Stand-in for Minecraft 1.20.1 net.minecraft.client.multiplayer.MultiPlayerGameMode (host): plain holder.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }
}
