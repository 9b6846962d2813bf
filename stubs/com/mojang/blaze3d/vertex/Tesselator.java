// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.vertex.Tesselator (host): end() records the finished batch instead of drawing it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class Tesselator {
    public record Batch(VertexFormat.Mode mode, VertexFormat format, List<BufferBuilder.Vertex> vertices) {
    }

    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder(2097152);
    public final List<Batch> drawn = new ArrayList<>();

    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    public BufferBuilder m_85915_() {
        return builder;
    }

    public void m_85914_() {
        // Minecraft's end() draws the batch, while this stub only appends it to the drawn list.
        drawn.add(new Batch(builder.mode, builder.format, builder.m_231175_()));
    }
}
