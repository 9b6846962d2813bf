// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.vertex.VertexFormat (host): named element list, no GL layout.
package com.mojang.blaze3d.vertex;

import java.util.List;

/**
 * Elements are plain names here, without Minecraft's element types, byte offsets or vertex size.
 */
public class VertexFormat {
    private final String name;
    private final List<String> elements;

    public VertexFormat(String name, List<String> elements) {
        this.name = name;
        this.elements = List.copyOf(elements);
    }

    @Override
    public String toString() {
        return name + elements;
    }

    public enum Mode {
        LINES, LINE_STRIP, DEBUG_LINES, DEBUG_LINE_STRIP, TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN, QUADS
    }
}
