// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.components.BossHealthOverlay (host): client boss bars, drawn through the Forge hook.
package net.minecraft.client.gui.components;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;

public class BossHealthOverlay {
    private static final ResourceLocation GUI_BARS_LOCATION = new ResourceLocation("minecraft", "textures/gui/bars.png");
    private final Minecraft minecraft;
    public final Map<UUID, LerpingBossEvent> f_93699_ = new LinkedHashMap<>();

    public BossHealthOverlay(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // Each bar fires BossEventProgress; a canceled event skips the vanilla bar and name, the increment moves the next bar down.
    public void m_280652_(GuiGraphics graphics) {
        int width = graphics.m_280182_();
        int y = 12;
        for (LerpingBossEvent bar : f_93699_.values()) {
            int x = width / 2 - 91;
            CustomizeGuiOverlayEvent.BossEventProgress event =
                    ForgeHooksClient.onCustomizeBossEventProgress(graphics, minecraft.m_91268_(), bar, x, y, 10 + minecraft.f_91062_.f_92710_);
            if (!event.isCanceled()) {
                // Draws only the full-width background strip at u 0, v 0, unlike Minecraft, which
                // picks the strip by bar colour and draws a second strip cut to the bar's
                // progress.
                graphics.m_280163_(GUI_BARS_LOCATION, x, y, 0, 0, 182, 5, 256, 256);
                int nameWidth = minecraft.f_91062_.m_92852_(bar.m_18861_());
                graphics.m_280614_(minecraft.f_91062_, bar.m_18861_(), width / 2 - nameWidth / 2, y - 9, 0xFFFFFF, true);
            }
            y += event.getIncrement();
            if (y >= graphics.m_280206_() / 3) {
                break;
            }
        }
    }

    public void m_93703_() {
        f_93699_.clear();
    }
}
