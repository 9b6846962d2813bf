// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.DoubleTag (host): plain working subset.
package net.minecraft.nbt;

/**
 * valueOf builds a new tag on each call, while Minecraft returns one shared tag for zero.
 */
public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) { this.data = data; }

    // valueOf
    public static DoubleTag m_128500_(double data) { return new DoubleTag(data); }

    @Override public Number m_8103_() { return data; }
    @Override public byte m_7060_() { return 6; }
    @Override public String m_7916_() { return data + "d"; }
}
