package dev.gardavio.tactics.compat;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Reads only the option's default on a dedicated server and its loaded value elsewhere.
 */
public final class MutantClientConfig {
    /**
     * Only the default is read on a dedicated server, so get() is never called there.
     */
    public static Object value(ForgeConfigSpec.ConfigValue<?> option) {
        return FMLEnvironment.dist == Dist.DEDICATED_SERVER ? option.getDefault() : option.get();
    }
    private MutantClientConfig() {}
}
