/*
 * Builds the two model layers of a commander armor set: an outer layer with cubes on the head,
 * body, arms and legs, and an inner layer with cubes on the body and legs. Both layers start from
 * emptyHumanoid, which creates bare head, hat, body, arm and leg parts at their pivots. Each layer
 * then hangs cubes under those parts by name, so the names used here must match the ones created
 * there. OUTER and INNER are the keys for the two layers, and both layers use a 128 by 128
 * texture.
 */
package dev.gardavio.tactics.client;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

public final class CommanderArmorModel {
    /**
     * OUTER and INNER share one resource location; the layer name string is the only thing that
     * tells the two keys apart.
     */
    public static final ModelLayerLocation OUTER = new ModelLayerLocation(new ResourceLocation("zombie_legion_tactics", "commander_armor"), "outer");
    public static final ModelLayerLocation INNER = new ModelLayerLocation(new ResourceLocation("zombie_legion_tactics", "commander_armor"), "inner");

    /**
     * Every cube's box origin and pose offset are measured from the pivot of the part it hangs
     * under, so the cube follows that part when the part is posed.
     */
    public static LayerDefinition outerLayer() {
        MeshDefinition mesh = emptyHumanoid();
        PartDefinition root = mesh.m_171576_();

        // Each cube has a texture offset, a box origin and size, a growth value, and a pose. For
        // example, armorBody_1 starts at x -1 and is 9 wide, and its pose shifts it by -3.5, so it
        // spans x -4.5 to 4.5 on the body. Its y range is -2 + 1.5 = -0.5 to 12.5.
        root.m_171597_("body").m_171599_("armorBody_1", CubeListBuilder.m_171558_().m_171514_(28, 49).m_171488_(-1.0F, -2.0F, -3.0F, 9.0F, 13.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.5F, 1.5F, 0.4F, 0.0F, 0.0F, 0.0F));
        root.m_171597_("body").m_171599_("armorBody_2", CubeListBuilder.m_171558_().m_171514_(44, 0).m_171488_(-2.0F, -3.0F, -4.0F, 11.0F, 7.0F, 6.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.5F, 2.0F, 0.9F, 0.0F, 0.0F, 0.0F));
        // The shoulder plates grow by 0.1 and tilt -0.305433 radians (about 17.5 degrees) around
        // z. The left plates further down use +0.305433 and mirrored x offsets, so the pair stays
        // symmetric.
        root.m_171597_("right_arm").m_171599_("armorRightArm_3", CubeListBuilder.m_171558_().m_171514_(88, 48).m_171488_(-1.0F, -2.0F, -3.0F, 4.0F, 3.0F, 5.0F, new CubeDeformation(0.1F)), PartPose.m_171423_(-2.8F, 0.0F, 0.5F, 0.0F, 0.0F, -0.305433F));
        root.m_171597_("right_arm").m_171599_("armorRightArm_4", CubeListBuilder.m_171558_().m_171514_(80, 41).m_171488_(-2.0F, 0.0F, -3.0F, 5.0F, 1.0F, 6.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.5F, 0.0F, 0.1F, 0.0F, 0.0F, -0.305433F));
        // The right arm pieces have no rotation. For example, the box for armorRightArm_5 runs
        // from -4 to 1, and the 0.5 offset moves it to -3.5 to 1.5.
        root.m_171597_("right_arm").m_171599_("armorRightArm_5", CubeListBuilder.m_171558_().m_171514_(22, 83).m_171488_(-4.0F, 1.0F, -2.0F, 5.0F, 3.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.5F, 0.0F, -0.5F, 0.0F, 0.0F, 0.0F));
        root.m_171597_("right_arm").m_171599_("armorRightArm_6", CubeListBuilder.m_171558_().m_171514_(48, 79).m_171488_(-4.0F, 5.0F, -2.0F, 5.0F, 5.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.5F, 0.5F, -0.5F, 0.0F, 0.0F, 0.0F));
        root.m_171597_("right_arm").m_171599_("armorRightArm_7", CubeListBuilder.m_171558_().m_171514_(0, 76).m_171488_(-2.0F, 4.0F, -2.0F, 3.0F, 2.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.5F, 0.5F, -0.5F, 0.0F, 0.0F, 0.0F));
        // The left arm mirrors the right: here the box runs from -1 to 4, and the -0.5 offset
        // moves it to -1.5 to 3.5, the reverse of the right arm's -3.5 to 1.5.
        root.m_171597_("left_arm").m_171599_("armorLeftArm_8", CubeListBuilder.m_171558_().m_171514_(88, 11).m_171488_(-1.0F, 1.0F, -2.0F, 5.0F, 3.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-0.5F, 0.0F, -0.5F, 0.0F, 0.0F, 0.0F));
        root.m_171597_("left_arm").m_171599_("armorLeftArm_9", CubeListBuilder.m_171558_().m_171514_(68, 79).m_171488_(-1.0F, 5.0F, -2.0F, 5.0F, 5.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-0.5F, 0.5F, -0.5F, 0.0F, 0.0F, 0.0F));
        root.m_171597_("left_arm").m_171599_("armorLeftArm_10", CubeListBuilder.m_171558_().m_171514_(42, 89).m_171488_(-1.0F, 4.0F, -2.0F, 3.0F, 2.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-0.5F, 0.5F, -0.5F, 0.0F, 0.0F, 0.0F));
        root.m_171597_("left_arm").m_171599_("armorLeftArm_11", CubeListBuilder.m_171558_().m_171514_(88, 56).m_171488_(-3.0F, -2.0F, -3.0F, 4.0F, 3.0F, 5.0F, new CubeDeformation(0.1F)), PartPose.m_171423_(2.8F, 0.0F, 0.5F, 0.0F, 0.0F, 0.305433F));
        root.m_171597_("left_arm").m_171599_("armorLeftArm_12", CubeListBuilder.m_171558_().m_171514_(0, 83).m_171488_(-3.0F, 0.0F, -3.0F, 5.0F, 1.0F, 6.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.5F, 0.0F, 0.1F, 0.0F, 0.0F, 0.305433F));
        // Both boot soles read the same texture region at (88, 96). After their offsets, each
        // spans x -2.5 to 2.5 under its own leg: right is -3 + 0.5, left is -2 - 0.5.
        root.m_171597_("right_leg").m_171599_("armorRightBoot_13", CubeListBuilder.m_171558_().m_171514_(88, 96).m_171488_(-3.0F, 10.0F, -4.0F, 5.0F, 3.0F, 6.0F, new CubeDeformation(0.1F)), PartPose.m_171423_(0.5F, -0.4F, 0.5F, 0.0F, 0.0F, 0.0F));
        root.m_171597_("right_leg").m_171599_("armorRightBoot_14", CubeListBuilder.m_171558_().m_171514_(68, 68).m_171488_(-3.0F, 7.0F, -3.0F, 5.0F, 6.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.5F, -0.4F, 0.5F, 0.0F, 0.0F, 0.0F));
        // This small cube pivots at y 6.6, z -2.6 on the leg and tilts forward 0.305433 radians
        // around x. Its twin on the left leg uses the same pose.
        root.m_171597_("right_leg").m_171599_("armorRightBoot_15", CubeListBuilder.m_171558_().m_171514_(16, 60).m_171488_(-1.5F, -1.0F, -0.5F, 3.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 6.6F, -2.6F, 0.305433F, 0.0F, 0.0F));
        root.m_171597_("left_leg").m_171599_("armorLeftBoot_16", CubeListBuilder.m_171558_().m_171514_(88, 96).m_171488_(-2.0F, 10.0F, -4.0F, 5.0F, 3.0F, 6.0F, new CubeDeformation(0.1F)), PartPose.m_171423_(-0.5F, -0.4F, 0.5F, 0.0F, 0.0F, 0.0F));
        root.m_171597_("left_leg").m_171599_("armorLeftBoot_17", CubeListBuilder.m_171558_().m_171514_(78, 0).m_171488_(-2.0F, 7.0F, -3.0F, 5.0F, 6.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-0.5F, -0.4F, 0.5F, 0.0F, 0.0F, 0.0F));
        root.m_171597_("left_leg").m_171599_("armorLeftBoot_18", CubeListBuilder.m_171558_().m_171514_(88, 19).m_171488_(-1.5F, -1.0F, -0.5F, 3.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 6.6F, -2.6F, 0.305433F, 0.0F, 0.0F));
        // armorBody_19 and armorBody_20 share the pose of armorBody_2, so the three cubes move
        // together if that offset is changed.
        root.m_171597_("body").m_171599_("armorBody_19", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-2.0F, -3.0F, -4.0F, 15.0F, 8.0F, 7.0F, new CubeDeformation(0.1F)), PartPose.m_171423_(-3.5F, 2.0F, 0.9F, 0.0F, 0.0F, 0.0F));
        // This slab is only 1 deep but 24 tall. Its box starts at z 2, and the 0.9 offset places
        // it at z 2.9 to 3.9 on the body.
        root.m_171597_("body").m_171599_("armorBody_20", CubeListBuilder.m_171558_().m_171514_(0, 15).m_171488_(-2.0F, -3.0F, 2.0F, 15.0F, 24.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.5F, 2.0F, 0.9F, 0.0F, 0.0F, 0.0F));
        root.m_171597_("head").m_171599_("armorHead_21", CubeListBuilder.m_171558_().m_171514_(32, 15).m_171488_(-5.0F, -9.0F, -4.0F, 9.0F, 9.0F, 9.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.5F, 0.5F, -0.5F, 0.0F, 0.0F, 0.0F));
        root.m_171597_("head").m_171599_("armorHead_22", CubeListBuilder.m_171558_().m_171514_(88, 75).m_171488_(-7.0F, -7.0F, -2.0F, 2.0F, 5.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.5F, 0.5F, -0.5F, 0.0F, 0.0F, 0.0F));
        // armorHead_23 and its mirror armorHead_25 pivot at y -3.5, z -1.5 instead of the 0.5,
        // -0.5 used by the neighbouring head cubes. They rotate -0.785398 radians (45 degrees)
        // around x.
        root.m_171597_("head").m_171599_("armorHead_23", CubeListBuilder.m_171558_().m_171514_(72, 89).m_171488_(-6.0F, -7.0F, -2.0F, 1.0F, 5.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.5F, -3.5F, -1.5F, -0.785398F, 0.0F, 0.0F));
        root.m_171597_("head").m_171599_("armorHead_24", CubeListBuilder.m_171558_().m_171514_(88, 85).m_171488_(5.0F, -7.0F, -2.0F, 2.0F, 5.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-0.5F, 0.5F, -0.5F, 0.0F, 0.0F, 0.0F));
        root.m_171597_("head").m_171599_("armorHead_25", CubeListBuilder.m_171558_().m_171514_(0, 90).m_171488_(5.0F, -7.0F, -2.0F, 1.0F, 5.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-0.5F, -3.5F, -1.5F, -0.785398F, 0.0F, 0.0F));
        // This cube tilts 0.1309 radians (about 7.5 degrees) around x from the same pivot as
        // armorHead_21.
        root.m_171597_("head").m_171599_("armorHead_26", CubeListBuilder.m_171558_().m_171514_(0, 40).m_171488_(-2.0F, -10.0F, -4.0F, 3.0F, 9.0F, 11.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.5F, 0.5F, -0.5F, 0.1309F, 0.0F, 0.0F));
        // The box runs from y -10.2 up to 0, and the pivot is at y 13. So the cube covers body y
        // 2.8 to 13 and swings 0.043633 radians (about 2.5 degrees) about its lower edge.
        root.m_171597_("body").m_171599_("armorBody_27", CubeListBuilder.m_171558_().m_171514_(88, 64).m_171488_(-3.0F, -10.2F, -3.0F, 6.0F, 10.2F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 13.0F, 0.2F, 0.043633F, 0.0F, 0.0F));
        // This cube reuses the texture offset and pose of armorBody_1 but is only 6 tall. It grows
        // by 0.25, so it draws just outside the top part of that cube.
        root.m_171597_("body").m_171599_("armorBody_28", CubeListBuilder.m_171558_().m_171514_(28, 49).m_171488_(-1.0F, -2.0F, -3.0F, 9.0F, 6.0F, 5.0F, new CubeDeformation(0.25F)), PartPose.m_171423_(-3.5F, 1.5F, 0.4F, 0.0F, 0.0F, 0.0F));
        // This cube is only 0.35 deep, at z -4.4 to -4.05, and has a zero pose, so it sits flat
        // against the front of the head.
        root.m_171597_("head").m_171599_("armorHead_29", CubeListBuilder.m_171558_().m_171514_(104, 112).m_171488_(-3.75F, -7.25F, -4.4F, 7.5F, 7.25F, 0.35F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        // Every texture offset above has to leave room for its cube inside this 128 by 128 size;
        // the furthest starts at (104, 112), used by armorHead_29.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    /**
     * The inner layer adds cubes only under body and both legs, on the same bare part tree and
     * texture size as the outer layer.
     */
    public static LayerDefinition innerLayer() {
        MeshDefinition mesh = emptyHumanoid();
        PartDefinition root = mesh.m_171576_();

        root.m_171597_("body").m_171599_("armorWaist_1", CubeListBuilder.m_171558_().m_171514_(56, 60).m_171488_(-5.0F, -2.0F, -3.0F, 10.0F, 2.0F, 6.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 11.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171597_("right_leg").m_171599_("armorRightLeg_2", CubeListBuilder.m_171558_().m_171514_(48, 68).m_171488_(-3.0F, 0.0F, -3.0F, 5.0F, 6.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.5F, -0.4F, 0.5F, 0.0F, 0.0F, 0.0F));
        root.m_171597_("left_leg").m_171599_("armorLeftLeg_3", CubeListBuilder.m_171558_().m_171514_(68, 13).m_171488_(-2.0F, 0.0F, -3.0F, 5.0F, 6.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-0.5F, -0.4F, 0.5F, 0.0F, 0.0F, 0.0F));
        // A negative growth shrinks each side. At -0.2, the 10 by 5 by 6 box draws as 9.6 by 4.6
        // by 5.6, so it sits inside armorWaist_1.
        root.m_171597_("body").m_171599_("armorWaist_4", CubeListBuilder.m_171558_().m_171514_(56, 49).m_171488_(-5.0F, -4.0F, -3.0F, 10.0F, 5.0F, 6.0F, new CubeDeformation(-0.2F)), PartPose.m_171423_(0.0F, 13.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        // This cube shrinks by 0.1 per side and shares the y 13 pivot of armorWaist_4.
        root.m_171597_("body").m_171599_("armorWaist_5", CubeListBuilder.m_171558_().m_171514_(58, 89).m_171488_(-3.0F, -4.0F, -3.0F, 6.0F, 8.0F, 1.0F, new CubeDeformation(-0.1F)), PartPose.m_171423_(0.0F, 13.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    /** Bare humanoid part tree that the armor cubes are attached to. */
    private static MeshDefinition emptyHumanoid() {
        // The parts carry no cubes of their own. Head, hat and body sit at the origin, the arms at
        // x ±5, y 2, and the legs at x ±1.9, y 12, and the cube positions in both layers are
        // relative to these pivots.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(1.9F, 12.0F, 0.0F));
        return mesh;
    }

    /**
     * The class has only static members; the private constructor keeps it from being instantiated.
     */
    private CommanderArmorModel() {
    }
}
