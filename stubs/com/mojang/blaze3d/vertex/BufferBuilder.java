// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.vertex.BufferBuilder (host): records vertices in a plain list, no GPU buffer.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    public static final class Vertex {
        public double x, y, z;
        public int red = 255, green = 255, blue = 255, alpha = 255;

        @Override
        public String toString() {
            return "(" + x + ", " + y + ", " + z + " #" + Integer.toHexString(alpha << 24 | red << 16 | green << 8 | blue) + ")";
        }
    }

    public final List<Vertex> vertices = new ArrayList<>();
    VertexFormat.Mode mode;
    VertexFormat format;
    private boolean building;
    private Vertex current;

    /**
     * The capacity is ignored here, while Minecraft sizes its byte buffer with it; this stub grows
     * a list instead.
     */
    public BufferBuilder(int capacity) {
    }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) {
            throw new IllegalStateException("Already building!");
        }
        this.building = true;
        this.mode = mode;
        this.format = format;
        this.vertices.clear();
        this.current = null;
    }

    // Ends the batch: returns the recorded vertices and leaves the builder ready for the next begin.
    public List<Vertex> m_231175_() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        building = false;
        // Minecraft's end() returns a RenderedBuffer of packed bytes, while here the batch is an
        // unmodifiable copy of the vertex list.
        List<Vertex> done = List.copyOf(vertices);
        vertices.clear();
        return done;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        current = new Vertex();
        current.x = x;
        current.y = y;
        current.z = z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        current.red = red;
        current.green = green;
        current.blue = blue;
        current.alpha = alpha;
        return this;
    }

    @Override
    public void m_5752_() {
        vertices.add(current);
        current = null;
    }
}
