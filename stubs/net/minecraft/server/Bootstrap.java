// Stand-in for Minecraft 1.20.1 net.minecraft.server.Bootstrap (host): loads the vanilla holder classes so their entries register.
package net.minecraft.server;

public class Bootstrap {
    private static final String[] HOLDERS = {
        "net.minecraft.sounds.SoundEvents",
        "net.minecraft.core.particles.ParticleTypes",
        "net.minecraft.world.level.block.Blocks",
        "net.minecraft.world.entity.ai.attributes.Attributes",
        "net.minecraft.world.effect.MobEffects",
        "net.minecraft.world.item.alchemy.Potions",
        "net.minecraft.world.item.enchantment.Enchantments",
        "net.minecraft.world.entity.EntityType",
        "net.minecraft.world.item.Items",
    };
    private static volatile boolean isBootstrapped;

    /**
     * Only forces the listed holder classes to initialize; the real bootstrap also sets up the
     * built-in registries, among other steps.
     */
    public static void m_135870_() {
        if (isBootstrapped) return;
        isBootstrapped = true;
        for (String holder : HOLDERS) {
            try {
                Class.forName(holder, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Missing vanilla holder class " + holder, e);
            }
        }
    }
}
