// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.GuiGraphics (host): records text, fills and blits in plain lists, no pixels.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics {
    // x/y as passed; screenX/screenY/scale after the pose transform at draw time.
    public record Text(String text, int x, int y, int color, boolean shadow, float screenX, float screenY, float scale) {
    }

    public record Fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public record Blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int textureWidth, int textureHeight, float screenX, float screenY, float screenWidth, float screenHeight) {
    }

    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public int m_280182_() {
        return minecraft.m_91268_().m_85445_();
    }

    public int m_280206_() {
        return minecraft.m_91268_().m_85446_();
    }

    public PoseStack m_280168_() {
        return pose;
    }

    /**
     * Stores the corners ordered but not run through the pose, unlike Minecraft, which transforms
     * a fill by the current pose matrix.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color));
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        Vector3f from = screen(x, y);
        Vector3f to = screen(x + width, y + height);
        blits.add(new Blit(texture, x, y, width, height, u, v, textureWidth, textureHeight, from.x, from.y, to.x - from.x, to.y - from.y));
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    private int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector3f at = screen(x, y);
        texts.add(new Text(text, x, y, color, shadow, at.x, at.y, pose.m_85850_().m_252922_().m00()));
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    private Vector3f screen(float x, float y) {
        Matrix4f matrix = pose.m_85850_().m_252922_();
        return matrix.transformPosition(new Vector3f(x, y, 0.0F));
    }
}
