// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.MultiBufferSource (host): one recording BufferBuilder per render type.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    static BufferSource m_109898_(BufferBuilder builder) {
        return new BufferSource(builder, Map.of());
    }

    class BufferSource implements MultiBufferSource {
        public record Batch(RenderType renderType, List<BufferBuilder.Vertex> vertices) {
        }

        protected final BufferBuilder f_109904_;
        protected final Map<RenderType, BufferBuilder> f_109905_;
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();
        public final List<Batch> drawn = new ArrayList<>();

        protected BufferSource(BufferBuilder builder, Map<RenderType, BufferBuilder> fixedBuffers) {
            this.f_109904_ = builder;
            this.f_109905_ = fixedBuffers;
        }

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            BufferBuilder builder = building.get(renderType);
            if (builder == null) {
                // Switching to a new non-fixed type leaves earlier ones open in their own
                // builders, unlike vanilla, which ends the previous batch and reuses the shared
                // builder.
                builder = f_109905_.getOrDefault(renderType, building.isEmpty() ? f_109904_ : new BufferBuilder(256));
                builder.m_166779_(renderType.m_173186_(), renderType.m_110508_());
                building.put(renderType, builder);
            }
            return builder;
        }

        public void m_109911_() {
            building.forEach((type, builder) -> drawn.add(new Batch(type, builder.m_231175_())));
            building.clear();
        }
    }
}
