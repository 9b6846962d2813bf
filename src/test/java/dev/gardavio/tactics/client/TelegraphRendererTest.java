/*
 * Sends a danger disc telegraph of radius 3, centred on a zombie and lasting 60 ticks, renders one
 * frame and checks the vertices drawn. There must be more than 100 of them, all within 3.3 of the
 * centre horizontally and all in the DANGER colour. After the telegraph is canceled, the next
 * frame must draw nothing.
 */
package dev.gardavio.tactics.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;

import dev.gardavio.tactics.TestHost;
import dev.gardavio.tactics.presentation.SkillTelegraphs;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.Main;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class TelegraphRendererTest {
    /**
     * The drawn list only grows, so the sublist starting at its old size holds just this frame's
     * batches, flattened to vertices.
     */
    private static List<BufferBuilder.Vertex> drawnInOneFrame() {
        List<Tesselator.Batch> drawn = Tesselator.m_85913_().drawn;
        int before = drawn.size();
        Main.render(0);
        return drawn.subList(before, drawn.size()).stream().flatMap(batch -> batch.vertices().stream()).toList();
    }

    @Test
    void warningsPacketDrawsZonesUntilCanceled() {
        TestHost.client().m_143403_(GameType.CREATIVE);
        LivingEntity caster = (LivingEntity) TestHost.spawn(EntityType.f_20501_, 6.5, -60, 0.5);
        Vec3 center = new Vec3(6.5, -60, 0.5);
        SkillTelegraphs.disc(caster, "slam", center, 3.0, 60, SkillTelegraphs.DANGER, false);
        // One tick lets the warnings packet reach the client before the frame is drawn.
        TestHost.tick(1);

        List<BufferBuilder.Vertex> vertices = drawnInOneFrame();
        Vec3 camera = Minecraft.m_91087_().f_91074_.m_146892_(); // vertices are camera-relative
        assertTrue(vertices.size() > 100, "vertices: " + vertices.size());
        for (BufferBuilder.Vertex vertex : vertices) {
            // Adding the camera position turns each vertex back into world coordinates; 3.3 leaves
            // 10% above the radius of 3 for the rim.
            assertTrue(Math.hypot(camera.f_82479_ + vertex.x - center.f_82479_, camera.f_82481_ + vertex.z - center.f_82481_) <= 3.3, vertex::toString);
            // Packs the channels as 0xRRGGBB to compare with the DANGER constant.
            assertEquals(SkillTelegraphs.DANGER, vertex.red << 16 | vertex.green << 8 | vertex.blue);
        }

        SkillTelegraphs.cancel(caster, "slam");
        TestHost.tick(1);
        assertEquals(List.of(), drawnInOneFrame());
    }
}
