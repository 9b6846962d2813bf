// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.vertex.DefaultVertexFormat (host): the vertex formats used.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class DefaultVertexFormat {
    public static final VertexFormat f_85815_ = new VertexFormat("position_color", List.of("Position", "Color"));
    public static final VertexFormat f_85812_ = new VertexFormat("new_entity",
            List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal", "Padding"));
}
