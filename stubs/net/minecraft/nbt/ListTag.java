// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.ListTag (host): plain working subset (list with one element type).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() { this(new ArrayList<>(), (byte) TAG_END); }

    private ListTag(List<Tag> list, byte type) { this.list = list; this.type = type; }

    @Override public byte m_7060_() { return TAG_LIST; }

    // getElementType
    public int m_7264_() { return type; }

    private boolean accepts(Tag tag) {
        if (tag.m_7060_() == TAG_END) return false;
        if (type == TAG_END) { type = tag.m_7060_(); return true; }
        return type == tag.m_7060_();
    }

    @Override public int size() { return list.size(); }
    @Override public Tag get(int index) { return list.get(index); }

    @Override
    public Tag set(int index, Tag tag) {
        if (!accepts(tag)) throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        if (!accepts(tag)) throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag old = list.remove(index);
        if (list.isEmpty()) type = TAG_END;
        return old;
    }

    @Override
    public void clear() { list.clear(); type = TAG_END; }

    // getCompound(index)
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    // getString(index)
    public String m_128778_(int index) {
        if (index < 0 || index >= list.size()) return "";
        Tag tag = list.get(index);
        return tag instanceof StringTag ? tag.m_7916_() : tag.toString();
    }

    // getInt(index)
    public int m_128775_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof IntTag t ? t.m_7047_() : 0;
    }

    @Override
    public ListTag m_6426_() {
        List<Tag> copy = new ArrayList<>();
        for (Tag t : list) copy.add(t.m_6426_());
        return new ListTag(copy, type);
    }

    @Override public String m_7916_() { return toString(); }
    @Override public boolean equals(Object o) { return this == o || o instanceof ListTag l && list.equals(l.list); }
    @Override public int hashCode() { return list.hashCode(); }
    /**
     * ArrayList's ", " separator makes this text differ from Minecraft's, which joins elements
     * with a bare comma.
     */
    @Override public String toString() { return list.toString(); }
}
