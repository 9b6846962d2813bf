// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.culling.Frustum (host): nothing is culled.
package net.minecraft.client.renderer.culling;

import org.joml.Matrix4f;

public class Frustum {
    /**
     * Ignores both matrices; Minecraft builds clipping planes from them.
     */
    public Frustum(Matrix4f pose, Matrix4f projection) {
    }
}
