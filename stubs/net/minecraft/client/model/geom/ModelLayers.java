// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.geom.ModelLayers (host): the vanilla layer ids the mod uses.
package net.minecraft.client.model.geom;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    static final List<ModelLayerLocation> ALL_MODELS = new ArrayList<>();
    public static final ModelLayerLocation f_171247_ = register("stray", "main");
    public static final ModelLayerLocation f_171248_ = register("stray", "inner_armor");
    public static final ModelLayerLocation f_171249_ = register("stray", "outer_armor");
    public static final ModelLayerLocation f_171250_ = register("stray", "outer");
    public static final ModelLayerLocation f_171216_ = register("wither_skeleton", "main");
    public static final ModelLayerLocation f_171217_ = register("wither_skeleton", "inner_armor");
    public static final ModelLayerLocation f_171218_ = register("wither_skeleton", "outer_armor");

    private static ModelLayerLocation register(String path, String layer) {
        ModelLayerLocation location = new ModelLayerLocation(new ResourceLocation("minecraft", path), layer);
        // Duplicates are added silently, unlike vanilla, which throws IllegalStateException on a
        // repeated registration.
        ALL_MODELS.add(location);
        return location;
    }
}
