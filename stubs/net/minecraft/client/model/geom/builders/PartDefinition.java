// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.geom.builders.PartDefinition (host): named part tree, baked to ModelPart.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final List<CubeDefinition> cubes;
    private final PartPose partPose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<CubeDefinition> cubes, PartPose partPose) {
        this.cubes = cubes;
        this.partPose = partPose;
    }

    public PartDefinition m_171599_(String name, CubeListBuilder builder, PartPose pose) {
        PartDefinition child = new PartDefinition(builder.m_171557_(), pose);
        PartDefinition old = children.put(name, child);
        if (old != null) {
            child.children.putAll(old.children);
        }
        return child;
    }

    public PartDefinition m_171597_(String name) {
        return children.get(name);
    }

    public ModelPart m_171583_(int textureWidth, int textureHeight) {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, child) -> baked.put(name, child.m_171583_(textureWidth, textureHeight)));
        List<ModelPart.Cube> bakedCubes = cubes.stream().map(cube -> cube.m_171455_(textureWidth, textureHeight)).toList();
        ModelPart part = new ModelPart(bakedCubes, baked);
        // Sets the pose only; Minecraft also stores it as the initial pose for resetPose.
        part.f_104200_ = partPose.f_171405_;
        part.f_104201_ = partPose.f_171406_;
        part.f_104202_ = partPose.f_171407_;
        part.f_104203_ = partPose.f_171408_;
        part.f_104204_ = partPose.f_171409_;
        part.f_104205_ = partPose.f_171410_;
        return part;
    }
}
