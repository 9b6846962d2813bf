package dev.gardavio.tactics.compat;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Reads a config value, falling back to its default when it is read before the config
 * is loaded. Any other failure is rethrown.
 */
public final class GoetyConfigAccess {
    /**
     * The fallback depends on the exception message containing the text "before config is loaded";
     * any other message is rethrown.
     */
    public static Object earlyValue(ForgeConfigSpec.ConfigValue<?> value) {
        try {
            return value.get();
        } catch (IllegalStateException early) {
            if (early.getMessage() != null && early.getMessage().contains("before config is loaded"))
                return value.getDefault();
            throw early;
        }
    }

    private GoetyConfigAccess() {}
}
