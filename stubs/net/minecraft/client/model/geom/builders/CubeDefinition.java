// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.geom.builders.CubeDefinition (host): plain cube data, baked to ModelPart.Cube.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public final class CubeDefinition {
    private final int texU;
    private final int texV;
    private final float originX, originY, originZ;
    private final float dimensionX, dimensionY, dimensionZ;
    private final CubeDeformation grow;
    private final boolean mirror;

    CubeDefinition(int texU, int texV, float originX, float originY, float originZ,
            float dimensionX, float dimensionY, float dimensionZ, CubeDeformation grow, boolean mirror) {
        this.texU = texU;
        this.texV = texV;
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.dimensionX = dimensionX;
        this.dimensionY = dimensionY;
        this.dimensionZ = dimensionZ;
        this.grow = grow;
        this.mirror = mirror;
    }

    public ModelPart.Cube m_171455_(int textureWidth, int textureHeight) {
        return new ModelPart.Cube(texU, texV, originX, originY, originZ, dimensionX, dimensionY, dimensionZ,
                grow.f_171459_, grow.f_171460_, grow.f_171461_, mirror, textureWidth, textureHeight);
    }
}
