// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.LevelRenderer (host): a plain holder, no world rendering.
package net.minecraft.client.renderer;

public class LevelRenderer {
}
