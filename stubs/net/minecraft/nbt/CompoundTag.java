// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.CompoundTag (host): plain working subset (typed map of tags).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * A LinkedHashMap keeps keys, copies and printed output in insertion order, while Minecraft's
     * CompoundTag uses a HashMap with no set order.
     */
    private final Map<String, Tag> tags;

    public CompoundTag() { this(new LinkedHashMap<>()); }

    private CompoundTag(Map<String, Tag> tags) { this.tags = tags; }

    @Override public byte m_7060_() { return TAG_COMPOUND; }

    // getAllKeys
    public Set<String> m_128431_() { return tags.keySet(); }

    // size
    public int m_128440_() { return tags.size(); }

    // isEmpty
    public boolean m_128456_() { return tags.isEmpty(); }

    // put
    public Tag m_128365_(String key, Tag value) {
        if (value == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    // putByte / putShort / putInt / putLong / putFloat / putDouble / putString / putBoolean
    public void m_128344_(String key, byte value) { tags.put(key, ByteTag.m_128266_(value)); }
    public void m_128376_(String key, short value) { tags.put(key, ShortTag.m_129258_(value)); }
    public void m_128405_(String key, int value) { tags.put(key, IntTag.m_128679_(value)); }
    public void m_128356_(String key, long value) { tags.put(key, LongTag.m_128882_(value)); }
    public void m_128350_(String key, float value) { tags.put(key, FloatTag.m_128566_(value)); }
    public void m_128347_(String key, double value) { tags.put(key, DoubleTag.m_128500_(value)); }
    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); }
    public void m_128379_(String key, boolean value) { tags.put(key, ByteTag.m_128266_((byte) (value ? 1 : 0))); }

    // putUUID / getUUID / hasUUID (UUID stored as an int array of four)
    public void m_128362_(String key, UUID value) { tags.put(key, NbtUtils.m_129226_(value)); }
    public UUID m_128342_(String key) { return NbtUtils.m_129233_(m_128423_(key)); }
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag array && array.m_128648_().length == 4;
    }

    // putIntArray / getIntArray
    public void m_128385_(String key, int[] value) { tags.put(key, new IntArrayTag(value)); }
    public int[] m_128465_(String key) {
        return tags.get(key) instanceof IntArrayTag array ? array.m_128648_() : new int[0];
    }

    // get
    public Tag m_128423_(String key) { return tags.get(key); }

    // getTagType
    public byte m_128435_(String key) {
        Tag tag = tags.get(key);
        return tag == null ? (byte) TAG_END : tag.m_7060_();
    }

    // contains(key)
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    // contains(key, type); 99 matches any number
    public boolean m_128425_(String key, int type) {
        int actual = m_128435_(key);
        if (actual == type) return true;
        return type == TAG_ANY_NUMERIC && actual >= TAG_BYTE && actual <= TAG_DOUBLE;
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.m_8103_() : 0;
    }

    // getByte / getShort / getInt / getLong / getFloat / getDouble
    public byte m_128445_(String key) { return number(key).byteValue(); }
    public short m_128448_(String key) { return number(key).shortValue(); }
    public int m_128451_(String key) { return number(key).intValue(); }
    public long m_128454_(String key) { return number(key).longValue(); }
    public float m_128457_(String key) { return number(key).floatValue(); }
    public double m_128459_(String key) { return number(key).doubleValue(); }

    // getString
    public String m_128461_(String key) {
        Tag tag = tags.get(key);
        return tag instanceof StringTag ? tag.m_7916_() : "";
    }

    // getCompound (a fresh, unattached tag when missing)
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    // getList(key, elementType)
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list) {
            if (!list.isEmpty() && list.m_7264_() != type) return new ListTag();
            return list;
        }
        return new ListTag();
    }

    // getBoolean
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }

    // remove
    public void m_128473_(String key) { tags.remove(key); }

    // merge
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            if (e.getValue() instanceof CompoundTag sub && tags.get(e.getKey()) instanceof CompoundTag own) {
                own.m_128391_(sub);
            } else {
                tags.put(e.getKey(), e.getValue().m_6426_());
            }
        }
        return this;
    }

    // copy
    @Override
    public CompoundTag m_6426_() {
        Map<String, Tag> copy = new LinkedHashMap<>();
        tags.forEach((k, v) -> copy.put(k, v.m_6426_()));
        return new CompoundTag(copy);
    }

    @Override
    public String m_7916_() { return toString(); }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof CompoundTag c && Objects.equals(tags, c.tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
