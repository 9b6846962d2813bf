/*
 * Registers client renderers for five legion entity types and the two commander armor layer
 * definitions on the mod event bus. One Renderer class serves all five, switched by a wither flag:
 * wither variants use one set of model layers, a 0.7 shadow radius, a 1.2 scale and the wither
 * skeleton texture, while the rest use the stray layers and texture plus a StrayClothes layer
 * drawn on top. Both the body and the clothes use LegionSkeletonModel, which sets bow poses for
 * ranged variants and offsets the arm passed to m_6002_.
 */
package dev.gardavio.tactics.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.gardavio.tactics.entity.LegionEntities;
import dev.gardavio.tactics.entity.LegionVariantEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zombie_legion_tactics", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class LegionClient {
    /**
     * All three textures resolve into the vanilla minecraft namespace, so these mobs reuse the
     * game's own skeleton art.
     */
    private static final ResourceLocation WITHER = texture("wither_skeleton");
    private static final ResourceLocation STRAY = texture("stray");
    private static final ResourceLocation STRAY_CLOTHES = texture("stray_overlay");

    private static ResourceLocation texture(String name) {
        // For example "stray" becomes minecraft:textures/entity/skeleton/stray.png.
        return new ResourceLocation("minecraft", "textures/entity/skeleton/" + name + ".png");
    }

    private LegionClient() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Only the two wither types get wither=true; the other three share the stray look whatever
        // their kind.
        event.registerEntityRenderer(LegionEntities.WITHER_LEGIONNAIRE.get(), context -> new Renderer(context, true));
        event.registerEntityRenderer(LegionEntities.WITHER_GUNNER.get(), context -> new Renderer(context, true));
        event.registerEntityRenderer(LegionEntities.BONE_SHIELD_GUARD.get(), context -> new Renderer(context, false));
        event.registerEntityRenderer(LegionEntities.STRAY_FROST_ARCHER.get(), context -> new Renderer(context, false));
        event.registerEntityRenderer(LegionEntities.VENOM_SKELETON.get(), context -> new Renderer(context, false));
    }

    @SubscribeEvent
    public static void registerArmorLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(CommanderArmorModel.OUTER, CommanderArmorModel::outerLayer);
        event.registerLayerDefinition(CommanderArmorModel.INNER, CommanderArmorModel::innerLayer);
    }

    private static final class Renderer extends HumanoidMobRenderer<LegionVariantEntity, HumanoidModel<LegionVariantEntity>> {
        private final boolean wither;

        private Renderer(EntityRendererProvider.Context context, boolean wither) {
            // The flag picks the body layer and the shadow radius, 0.7 for wither variants and 0.5
            // otherwise.
            super(context, new LegionSkeletonModel(context.m_174023_(wither ? ModelLayers.f_171216_ : ModelLayers.f_171247_)), wither ? 0.7F : 0.5F);
            this.wither = wither;
            // The armor layer's two HumanoidModel instances come from a further pair of layers
            // chosen by the same flag.
            m_115326_(new HumanoidArmorLayer<>(this, new HumanoidModel<>(context.m_174023_(wither ? ModelLayers.f_171217_ : ModelLayers.f_171248_)), new HumanoidModel<>(context.m_174023_(wither ? ModelLayers.f_171218_ : ModelLayers.f_171249_)), context.m_266367_()));
            // Wither variants get no clothes layer, so they draw the body and armor only.
            if (!wither) {
                m_115326_(new StrayClothes(this, context));
            }
        }

        @Override
        protected void m_7546_(LegionVariantEntity entity, PoseStack pose, float partialTick) {
            if (wither) {
                // A uniform 1.2 factor on all three axes makes wither variants larger than the
                // stray-based ones.
                pose.m_85841_(1.2F, 1.2F, 1.2F);
            }
        }

        @Override
        public ResourceLocation m_5478_(LegionVariantEntity entity) {
            // The texture depends only on the flag, never on the entity passed in.
            return wither ? WITHER : STRAY;
        }
    }

    private static final class StrayClothes extends RenderLayer<LegionVariantEntity, HumanoidModel<LegionVariantEntity>> {
        private final HumanoidModel<LegionVariantEntity> clothes;

        private StrayClothes(Renderer parent, EntityRendererProvider.Context context) {
            super(parent);
            // The clothes model is its own instance built from a separate layer, so it must be
            // brought into line with the body every frame.
            this.clothes = new LegionSkeletonModel(context.m_174023_(ModelLayers.f_171250_));
        }

        @Override
        public void m_6494_(
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            LegionVariantEntity entity,
            float limbSwing,
            float limbAmount,
            float partialTick,
            float age,
            float yaw,
            float pitch
        ) {
            // When m_20145_() is true the clothes are skipped entirely.
            if (entity.m_20145_()) {
                return;
            }
            // Order matters: the parent model's state is copied first, then the clothes are
            // animated with the same inputs, so they move with the body before being drawn.
            this.m_117386_().m_102872_(this.clothes);
            this.clothes.m_6839_(entity, limbSwing, limbAmount, partialTick);
            this.clothes.m_6973_(entity, limbSwing, limbAmount, age, yaw, pitch);
            // Drawn with the light passed in and 1.0 for every colour and alpha value, so the
            // overlay texture is shown untinted.
            this.clothes.m_7695_(
                pose,
                buffers.m_6299_(RenderType.m_110458_(STRAY_CLOTHES)),
                light,
                OverlayTexture.f_118083_,
                1.0F,
                1.0F,
                1.0F,
                1.0F
            );
        }
    }

    private static final class LegionSkeletonModel extends HumanoidModel<LegionVariantEntity> {
        private LegionSkeletonModel(ModelPart root) {
            super(root);
        }

        @Override
        public void m_6839_(LegionVariantEntity entity, float swing, float amount, float partialTick) {
            // Both arms are reset on every call, so a bow pose does not linger once the entity
            // stops drawing.
            this.f_102816_ = ArmPose.EMPTY;
            this.f_102815_ = ArmPose.EMPTY;
            // Ranged variants raise a bow on their main arm while drawing.
            if (entity.getVariantKind().ranged() && entity.m_6117_()) {
                // The bow pose goes on whichever arm m_5737_ reports, so left-handed archers raise
                // the left arm.
                if (entity.m_5737_() == HumanoidArm.RIGHT) {
                    this.f_102816_ = ArmPose.BOW_AND_ARROW;
                } else {
                    this.f_102815_ = ArmPose.BOW_AND_ARROW;
                }
            }
            // The superclass runs after the poses are set so its animation sees them.
            super.m_6839_(entity, swing, amount, partialTick);
        }

        @Override
        public void m_6002_(HumanoidArm side, PoseStack pose) {
            ModelPart arm = this.m_102851_(side);
            float originalX = arm.f_104200_;
            // The arm's f_104200_ is shifted by 1, positive for RIGHT and negative for LEFT, only
            // while m_104299_ applies it to the pose; restoring it afterwards keeps the shift out
            // of the rendered model.
            arm.f_104200_ += side == HumanoidArm.RIGHT ? 1.0F : -1.0F;
            arm.m_104299_(pose);
            arm.f_104200_ = originalX;
        }
    }
}
