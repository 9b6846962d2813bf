// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.platform.InputConstants (host): key types and keys, no GLFW.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public class InputConstants {
    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final String defaultPrefix;
        private final Map<Integer, Key> map = new HashMap<>();

        Type(String defaultPrefix) {
            this.defaultPrefix = defaultPrefix;
        }

        public Key m_84895_(int value) {
            // Unlike Minecraft, which pre-registers names such as key.keyboard.a or
            // key.mouse.left, this stub names each key by its number, and -1 of any type as
            // unknown.
            return map.computeIfAbsent(value, v -> new Key(defaultPrefix + "." + (v == -1 ? "unknown" : v), this, v));
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type m_84868_() {
            return type;
        }

        public int m_84873_() {
            return value;
        }

        public String m_84874_() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
