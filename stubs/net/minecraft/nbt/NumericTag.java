// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.NumericTag (host): plain working subset.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    // getAsNumber
    public abstract Number m_8103_();

    // getAsLong / getAsInt / getAsDouble / getAsFloat / getAsByte
    public long m_7046_() { return m_8103_().longValue(); }
    public int m_7047_() { return m_8103_().intValue(); }
    public double m_7061_() { return m_8103_().doubleValue(); }
    public float m_7057_() { return m_8103_().floatValue(); }
    public byte m_7063_() { return m_8103_().byteValue(); }

    @Override
    public Tag m_6426_() { return this; }

    @Override
    public boolean equals(Object o) {
        // Number.equals makes NaN tags equal and 0.0 unequal to -0.0, unlike Minecraft's == test
        // of the values.
        return o != null && o.getClass() == getClass() && ((NumericTag) o).m_8103_().equals(m_8103_());
    }

    @Override
    public int hashCode() { return m_8103_().hashCode(); }

    @Override
    public String toString() { return m_7916_(); }
}
