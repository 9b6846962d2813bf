/*
 * Bakes every entity renderer from the client's model set and checks that each of the five legion
 * variants draws with the wither skeleton or stray texture. It then looks up the commander armor's
 * outer and inner model layers; the test passes by not throwing, so a missing layer or part makes
 * it fail.
 */
package dev.gardavio.tactics.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.gardavio.tactics.TestHost;
import dev.gardavio.tactics.entity.LegionEntities;
import dev.gardavio.tactics.entity.LegionVariantEntity;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

class LegionClientTest {
    @SuppressWarnings("unchecked")
    private static String texture(Map<EntityType<?>, EntityRenderer<?>> renderers, RegistryObject<EntityType<LegionVariantEntity>> type) {
        EntityRenderer<LegionVariantEntity> renderer = (EntityRenderer<LegionVariantEntity>) renderers.get(type.get());
        return renderer.m_5478_(type.get().m_20615_(TestHost.level())).m_135815_();
    }

    @Test
    void variantRenderersAndCommanderArmorLayersAreRegistered() {
        TestHost.client();
        Minecraft minecraft = Minecraft.m_91087_();
        // Baking the renderers needs every model layer they use, the commander armor layers included.
        Map<EntityType<?>, EntityRenderer<?>> renderers = EntityRenderers.m_174049_(new EntityRendererProvider.Context(minecraft.m_167973_(), new ModelManager()));
        // The two wither kinds share one texture and the other three share the stray texture.
        String wither = "textures/entity/skeleton/wither_skeleton.png", stray = "textures/entity/skeleton/stray.png";
        assertEquals(wither, texture(renderers, LegionEntities.WITHER_LEGIONNAIRE));
        assertEquals(wither, texture(renderers, LegionEntities.WITHER_GUNNER));
        assertEquals(stray, texture(renderers, LegionEntities.BONE_SHIELD_GUARD));
        assertEquals(stray, texture(renderers, LegionEntities.STRAY_FROST_ARCHER));
        assertEquals(stray, texture(renderers, LegionEntities.VENOM_SKELETON));

        // Walks down through the parts named "body" and "armorBody_1", so a renamed or missing
        // part fails here.
        minecraft.m_167973_().m_171103_(CommanderArmorModel.OUTER).m_171324_("body").m_171324_("armorBody_1");
        minecraft.m_167973_().m_171103_(CommanderArmorModel.INNER);
    }
}
