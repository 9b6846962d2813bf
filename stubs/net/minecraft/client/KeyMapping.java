// Stand-in for Minecraft 1.20.1 net.minecraft.client.KeyMapping with Forge 47 additions (host): press counting and key lookup.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();
    private final String name;
    private final String category;
    private final InputConstants.Key key;
    private final IKeyConflictContext keyConflictContext;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext keyConflictContext, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = type.m_84895_(keyCode);
        this.keyConflictContext = keyConflictContext;
        MAP.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
    }

    // A key press: every mapping bound to the key counts one click.
    public static void m_90835_(InputConstants.Key key) {
        // Counts a click on every mapping for the key, ignoring conflict context; Forge clicks
        // only the one whose context is active.
        for (KeyMapping mapping : MAP.getOrDefault(key, List.of())) {
            mapping.clickCount++;
        }
    }

    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : MAP.getOrDefault(key, List.of())) {
            mapping.m_7249_(down);
        }
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean m_90857_() {
        return isDown;
    }

    public void m_7249_(boolean down) {
        this.isDown = down;
    }

    public String m_90860_() {
        return name;
    }

    public String m_90858_() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public IKeyConflictContext getKeyConflictContext() {
        return keyConflictContext;
    }
}
