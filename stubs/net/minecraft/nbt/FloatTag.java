// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.FloatTag (host): plain working subset.
package net.minecraft.nbt;

/**
 * valueOf builds a new tag on each call, while Minecraft returns one shared tag for zero.
 */
public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) { this.data = data; }

    // valueOf
    public static FloatTag m_128566_(float data) { return new FloatTag(data); }

    @Override public Number m_8103_() { return data; }
    @Override public byte m_7060_() { return 5; }
    @Override public String m_7916_() { return data + "f"; }
}
