// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.TextColor (host): plain working subset.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value;
        this.name = name;
    }

    // fromRgb / fromLegacyFormat
    public static TextColor m_131266_(int rgb) { return new TextColor(rgb & 0xFFFFFF, null); }
    /**
     * Builds a new instance on each call, where the real class hands back a shared instance from a
     * table built once per color format.
     */
    public static TextColor m_131270_(ChatFormatting f) { return f.m_126664_() ? new TextColor(f.m_126665_(), f.m_126666_()) : null; }

    // getValue
    public int m_131265_() { return value; }

    @Override public boolean equals(Object o) { return o instanceof TextColor c && c.value == value; }
    @Override public int hashCode() { return value; }
    @Override public String toString() { return name != null ? name : String.format("#%06X", value); }
}
