// Stand-in for Apotheosis dev.shadowsoffire.apotheosis.adventure.boss.BossRegistry: plain working subset.
package dev.shadowsoffire.apotheosis.adventure.boss;

import dev.shadowsoffire.placebo.reload.DynamicRegistry;

public class BossRegistry extends DynamicRegistry<ApothBoss> {
    public static final BossRegistry INSTANCE = new BossRegistry();
}
