// Stand-in for Minecraft 1.20.1 net.minecraft.client.resources.model.ModelManager (host): empty holder, no baked block models.
package net.minecraft.client.resources.model;

public class ModelManager {
}
