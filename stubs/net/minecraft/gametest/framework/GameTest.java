package net.minecraft.gametest.framework;

public @interface GameTest {
}
