// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.systems.RenderSystem (host): no GL, render state is only recorded.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

/**
 * Unlike Minecraft's RenderSystem, these calls only set the public fields below: nothing reaches
 * OpenGL and no render-thread check is made.
 */
public class RenderSystem {
    public static boolean blend;
    public static boolean defaultBlendFunc;
    public static boolean cull = true;
    public static boolean depthMask = true;
    public static ShaderInstance shader;

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void defaultBlendFunc() {
        defaultBlendFunc = true;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void depthMask(boolean flag) {
        depthMask = flag;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }
}
