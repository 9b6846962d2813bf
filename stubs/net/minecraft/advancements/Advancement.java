// Stand-in for Minecraft 1.20.1 net.minecraft.advancements.Advancement (host): plain working subset (id, criteria, requirements, title).
package net.minecraft.advancements;

import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final Advancement parent;
    private final Component title;
    private final String frame;
    private final boolean announceChat;
    private final Map<String, Criterion> criteria;
    private final String[][] requirements;

    /** title null = no display (hidden recipe-like advancement, never announced). */
    public Advancement(ResourceLocation id, Advancement parent, Component title, String frame, boolean announceChat,
                       Map<String, Criterion> criteria, String[][] requirements) {
        this.id = id;
        this.parent = parent;
        this.title = title;
        this.frame = frame;
        this.announceChat = announceChat;
        this.criteria = criteria;
        this.requirements = requirements;
    }

    public ResourceLocation m_138327_() { return id; }
    public Advancement m_138319_() { return parent; }
    public Map<String, Criterion> m_138325_() { return criteria; }
    public String[][] m_138329_() { return requirements; }
    public int m_138328_() { return requirements.length; }
    /**
     * Returns the bare title with no brackets or hover text, unlike Minecraft, which wraps a
     * displayed title in square brackets with a hover description; with no display, both give the
     * id as literal text.
     */
    public Component m_138330_() { return title != null ? title : Component.m_237113_(id.toString()); }
    public boolean hasDisplay() { return title != null; }
    public boolean announcesToChat() { return title != null && announceChat; }
    public String frame() { return frame; }
    @Override public String toString() { return "Advancement{" + id + "}"; }
}
