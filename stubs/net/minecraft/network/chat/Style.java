// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.Style (host): plain working subset (formatting kept as data).
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

public final class Style {
    /**
     * Carries only the color and five format flags; the real Style also holds click and hover
     * events, insertion text and a font, none of which exist in this stub, so equals and hashCode
     * compare just these six values.
     */
    public static final Style f_131099_ = new Style(null, null, null, null, null, null);
    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    // getColor / isBold / isItalic / isUnderlined / isStrikethrough / isObfuscated / isEmpty
    public TextColor m_131135_() { return color; }
    public boolean m_131154_() { return bold == Boolean.TRUE; }
    public boolean m_131161_() { return italic == Boolean.TRUE; }
    public boolean m_131171_() { return underlined == Boolean.TRUE; }
    public boolean m_131168_() { return strikethrough == Boolean.TRUE; }
    public boolean m_131176_() { return obfuscated == Boolean.TRUE; }
    public boolean m_131179_() { return this.equals(f_131099_); }

    // withColor(TextColor) / withColor(ChatFormatting) / withBold / withItalic
    public Style m_131148_(TextColor c) { return new Style(c, bold, italic, underlined, strikethrough, obfuscated); }
    public Style m_131136_(Boolean b) { return new Style(color, b, italic, underlined, strikethrough, obfuscated); }
    public Style m_131155_(Boolean i) { return new Style(color, bold, i, underlined, strikethrough, obfuscated); }

    // applyFormat
    public Style m_131157_(ChatFormatting f) {
        return switch (f) {
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case RESET -> f_131099_;
            default -> new Style(TextColor.m_131270_(f), bold, italic, underlined, strikethrough, obfuscated);
        };
    }

    // applyFormats
    public Style m_131152_(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) s = s.m_131157_(f);
        return s;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
                && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated);
    }

    @Override
    public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + "}";
    }
}
