// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.Font (host): text widths from the vanilla ASCII glyph advances, no glyph rendering.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int f_92710_ = 9;

    /**
     * Counts every char, § formatting codes included, unlike Minecraft, which skips those codes
     * when measuring.
     */
    public int m_92895_(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += advance(text.charAt(i));
        }
        return width;
    }

    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    private static int advance(char c) {
        return switch (c) {
            case 'i', '!', '.', ',', '\'', ':', ';', '|' -> 2;
            case 'l', '`' -> 3;
            case ' ', 'I', 't', '[', ']' -> 4;
            case 'f', 'k', '<', '>', '"', '(', ')', '{', '}', '*' -> 5;
            case '@', '~' -> 7;
            default -> 6;
        };
    }
}
