// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.ByteTag (host): plain working subset.
package net.minecraft.nbt;

/**
 * Each valueOf call builds a new tag, while Minecraft hands out cached tags for all byte values.
 */
public class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) { this.data = data; }

    // valueOf
    public static ByteTag m_128266_(byte data) { return new ByteTag(data); }

    @Override public Number m_8103_() { return data; }
    @Override public byte m_7060_() { return 1; }
    @Override public String m_7916_() { return data + "b"; }
}
