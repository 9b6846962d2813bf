// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.ShortTag (host): plain working subset.
package net.minecraft.nbt;

/**
 * valueOf builds a new tag on each call, while Minecraft reuses cached tags for small values.
 */
public class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) { this.data = data; }

    // valueOf
    public static ShortTag m_129258_(short data) { return new ShortTag(data); }

    @Override public Number m_8103_() { return data; }
    @Override public byte m_7060_() { return 2; }
    @Override public String m_7916_() { return data + "s"; }
}
