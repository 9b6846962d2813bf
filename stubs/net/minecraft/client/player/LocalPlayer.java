// Stand-in for Minecraft 1.20.1 net.minecraft.client.player.LocalPlayer (host): the client's own player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft f_108619_;

    // Plain subset of the vanilla constructor (no packet listener, stats or recipe book).
    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.f_108619_ = minecraft;
    }
}
