// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.geom.EntityModelSet (host): bakes layer definitions by location.
package net.minecraft.client.model.geom;

import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private Map<ModelLayerLocation, LayerDefinition> roots = Map.of();

    public ModelPart m_171103_(ModelLayerLocation location) {
        LayerDefinition definition = roots.get(location);
        if (definition == null) {
            // Stands in for the resource reload: picks up layers registered since the last load.
            roots = LayerDefinitions.m_171110_();
            definition = roots.get(location);
        }
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return definition.m_171564_();
    }
}
