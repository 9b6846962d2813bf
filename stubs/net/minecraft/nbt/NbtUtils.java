// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.NbtUtils (host): plain working subset.
package net.minecraft.nbt;

import java.util.UUID;

public final class NbtUtils {
    private NbtUtils() {}

    // createUUID
    public static IntArrayTag m_129226_(UUID uuid) {
        long most = uuid.getMostSignificantBits(), least = uuid.getLeastSignificantBits();
        return new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    // loadUUID
    public static UUID m_129233_(Tag tag) {
        // A null tag throws IllegalArgumentException here, while Minecraft reads its type first
        // and throws NullPointerException.
        if (!(tag instanceof IntArrayTag array) || array.m_128648_().length != 4)
            throw new IllegalArgumentException("Expected UUID-Tag to be of type IntArrayTag with length 4");
        int[] a = array.m_128648_();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
}
