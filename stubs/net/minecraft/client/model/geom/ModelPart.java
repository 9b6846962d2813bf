// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.geom.ModelPart (host): part tree with pose; render emits cube vertices.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector4f;

public final class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public boolean f_104207_ = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void m_104315_(ModelPart other) {
        this.f_104203_ = other.f_104203_;
        this.f_104204_ = other.f_104204_;
        this.f_104205_ = other.f_104205_;
        this.f_104200_ = other.f_104200_;
        this.f_104201_ = other.f_104201_;
        this.f_104202_ = other.f_104202_;
    }

    public ModelPart m_171324_(String name) {
        ModelPart part = children.get(name);
        if (part == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return part;
    }

    public void m_104301_(PoseStack pose, VertexConsumer consumer, int light, int overlay) {
        m_104306_(pose, consumer, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    public void m_104306_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float red, float green, float blue, float alpha) {
        if (!f_104207_ || (cubes.isEmpty() && children.isEmpty())) {
            return;
        }
        pose.m_85836_();
        m_104299_(pose);
        Matrix4f matrix = pose.m_85850_().m_252922_();
        for (Cube cube : cubes) {
            cube.emit(matrix, consumer, light, overlay, red, green, blue, alpha);
        }
        for (ModelPart child : children.values()) {
            child.m_104306_(pose, consumer, light, overlay, red, green, blue, alpha);
        }
        pose.m_85849_();
    }

    public void m_104299_(PoseStack pose) {
        pose.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    public static final class Cube {
        public final float f_104335_;
        public final float f_104336_;
        public final float f_104337_;
        public final float f_104338_;
        public final float f_104339_;
        public final float f_104340_;

        /**
         * Only the box is kept: the texture offset, mirror flag and texture size are dropped, and
         * the bounds already include grow, unlike vanilla, whose min and max fields hold the
         * ungrown box.
         */
        public Cube(int texU, int texV, float originX, float originY, float originZ, float dimensionX, float dimensionY, float dimensionZ,
                float growX, float growY, float growZ, boolean mirror, float textureWidth, float textureHeight) {
            this.f_104335_ = originX - growX;
            this.f_104336_ = originY - growY;
            this.f_104337_ = originZ - growZ;
            this.f_104338_ = originX + dimensionX + growX;
            this.f_104339_ = originY + dimensionY + growY;
            this.f_104340_ = originZ + dimensionZ + growZ;
        }

        // Six faces of four corners each (corner bits: x, y, z), in model units scaled to blocks.
        private static final int[][] FACES = {{0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}, {0, 1, 3, 2}, {4, 6, 7, 5}};
        private static final float[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};

        void emit(Matrix4f matrix, VertexConsumer consumer, int light, int overlay, float red, float green, float blue, float alpha) {
            for (int face = 0; face < 6; face++) {
                for (int corner : FACES[face]) {
                    float x = ((corner & 4) != 0 ? f_104338_ : f_104335_) / 16.0F;
                    float y = ((corner & 2) != 0 ? f_104339_ : f_104336_) / 16.0F;
                    float z = ((corner & 1) != 0 ? f_104340_ : f_104337_) / 16.0F;
                    Vector4f p = matrix.transform(new Vector4f(x, y, z, 1.0F));
                    // Texture coordinates are always zero and normals are not turned by the pose,
                    // unlike vanilla, which maps each face onto the texture and transforms normals
                    // with the pose's normal matrix.
                    consumer.m_5954_(p.x(), p.y(), p.z(), red, green, blue, alpha, 0.0F, 0.0F, overlay, light,
                            NORMALS[face][0], NORMALS[face][1], NORMALS[face][2]);
                }
            }
        }
    }
}
