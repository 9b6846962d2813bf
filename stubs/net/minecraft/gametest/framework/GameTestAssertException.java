// Stand-in for Minecraft 1.20.1 net.minecraft.gametest.framework.GameTestAssertException (host): a failed game test assertion.
package net.minecraft.gametest.framework;

public class GameTestAssertException extends RuntimeException {
    public GameTestAssertException(String message) { super(message); }
}
