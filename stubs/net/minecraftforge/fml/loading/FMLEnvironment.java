// Stand-in for Forge 47 net.minecraftforge.fml.loading.FMLEnvironment: the running physical side (set by the loader).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;
}
