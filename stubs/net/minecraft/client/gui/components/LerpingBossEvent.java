// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.components.LerpingBossEvent (host): the client copy of a boss bar (no lerping; the darken/music/fog flags are not kept).
package net.minecraft.client.gui.components;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class LerpingBossEvent extends BossEvent {
    public LerpingBossEvent(UUID id, Component name, float progress, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay,
            boolean darkenScreen, boolean bossMusic, boolean worldFog) {
        super(id, name, color, overlay);
        m_142711_(progress);
    }
}
