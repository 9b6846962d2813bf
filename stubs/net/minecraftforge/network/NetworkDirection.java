// Stand-in for Forge 47 net.minecraftforge.network.NetworkDirection: which way a play packet travels.
package net.minecraftforge.network;

public enum NetworkDirection {
    /**
     * Only the play directions are defined. Forge also has the login ones.
     */
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
