// Stand-in for Minecraft 1.20.1 net.minecraft.commands.CommandBuildContext (host): plain working subset.
package net.minecraft.commands;

public interface CommandBuildContext {
}
