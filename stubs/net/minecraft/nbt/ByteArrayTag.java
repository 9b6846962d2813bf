// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.ByteArrayTag (host): plain working subset.
package net.minecraft.nbt;

import java.util.Arrays;

public class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }

    // getAsByteArray
    public byte[] m_128227_() { return data; }

    @Override public byte m_7060_() { return TAG_BYTE_ARRAY; }
    @Override public Tag m_6426_() { return new ByteArrayTag(data.clone()); }
    @Override public String m_7916_() { return toString(); }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    /**
     * Shows only the length; the game's text lists each byte, as [B;1B,2B].
     */
    @Override public String toString() { return "[B;" + data.length + " bytes]"; }
}
