// Stand-in for Minecraft 1.20.1 net.minecraft.client.Options (host): the key mapping list (no options file).
package net.minecraft.client;

public class Options {
    /**
     * Empty here; vanilla lists every built-in key mapping.
     */
    public KeyMapping[] f_92059_ = new KeyMapping[0];
}
