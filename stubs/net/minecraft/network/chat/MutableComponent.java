// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.MutableComponent (host): plain working subset.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings;
    private Style style;

    MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
        this.contents = contents;
        this.siblings = siblings;
        this.style = style;
    }

    // create(contents)
    public static MutableComponent m_237204_(ComponentContents contents) { return new MutableComponent(contents, new ArrayList<>(), Style.f_131099_); }

    @Override public ComponentContents m_214077_() { return contents; }
    @Override public List<Component> m_7360_() { return siblings; }
    @Override public Style m_7383_() { return style; }

    // setStyle
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    // append(component) / append(text)
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }

    // withStyle(style) / withStyle(format) / withStyle(formats...)
    public MutableComponent m_130948_(Style s) { return m_6270_(s); }
    public MutableComponent m_130940_(ChatFormatting f) { return m_6270_(style.m_131157_(f)); }
    public MutableComponent m_130944_(ChatFormatting... f) { return m_6270_(style.m_131152_(f)); }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent c && contents.equals(c.contents) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(contents, style, siblings); }

    /**
     * Gives the plain text, while Minecraft's toString prints a debug form listing contents, style
     * and siblings.
     */
    @Override
    public String toString() { return getString(); }
}
