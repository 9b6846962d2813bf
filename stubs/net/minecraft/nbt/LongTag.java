// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.LongTag (host): plain working subset.
package net.minecraft.nbt;

/**
 * valueOf builds a new tag on each call, while Minecraft reuses cached tags for small values.
 */
public class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) { this.data = data; }

    // valueOf
    public static LongTag m_128882_(long data) { return new LongTag(data); }

    @Override public Number m_8103_() { return data; }
    @Override public byte m_7060_() { return 4; }
    @Override public String m_7916_() { return data + "L"; }
}
