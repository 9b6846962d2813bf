// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.geom.LayerDefinitions (host): vanilla humanoid roots plus Forge-registered ones.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraftforge.client.ForgeHooksClient;

public class LayerDefinitions {
    public static Map<ModelLayerLocation, LayerDefinition> m_171110_() {
        Map<ModelLayerLocation, LayerDefinition> roots = new LinkedHashMap<>();
        for (ModelLayerLocation location : ModelLayers.ALL_MODELS) {
            float grow = switch (location.m_171124_()) {
                case "inner_armor" -> 0.5F;
                case "outer_armor" -> 1.0F;
                case "outer" -> 0.25F;
                default -> 0.0F;
            };
            // Every layer, main included, gets the plain humanoid mesh, unlike vanilla, which
            // builds each mob's own model.
            roots.put(location, LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(grow), 0.0F), 64, 32));
        }
        ForgeHooksClient.loadLayerDefinitions(roots);
        return roots;
    }
}
