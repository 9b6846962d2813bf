// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.GameRenderer (host): the shader getter the mod uses.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance positionColorShader = new ShaderInstance("position_color");

    public static ShaderInstance m_172811_() {
        return positionColorShader;
    }
}
