// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.GameRules (host): plain working subset.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<String, Key<?>> KEYS = new HashMap<>();
    public static final Key<BooleanValue> f_46132_ = bool("mobGriefing", true);
    public static final Key<BooleanValue> f_46135_ = bool("doMobLoot", true);
    public static final Key<BooleanValue> f_46139_ = bool("naturalRegeneration", true);
    public static final Key<BooleanValue> f_46140_ = bool("doDaylightCycle", true);
    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    public GameRules() {
        for (Key<?> key : KEYS.values()) rules.put(key, key.create());
    }

    private static Key<BooleanValue> bool(String id, boolean defaultValue) {
        Key<BooleanValue> key = new Key<>(id, () -> new BooleanValue(defaultValue));
        KEYS.put(id, key);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) { return (T) rules.get(key); }

    public boolean m_46207_(Key<BooleanValue> key) { return m_46170_(key).m_46223_(); }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final java.util.function.Supplier<T> factory;

        Key(String id, java.util.function.Supplier<T> factory) {
            this.id = id;
            this.factory = factory;
        }

        T create() { return factory.get(); }
        public String m_46328_() { return id; }
        @Override public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
        public abstract String m_5831_();
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) { this.value = value; }

        public boolean m_46223_() { return value; }
        /**
         * Only the value is stored and the server argument is ignored, whereas Minecraft's setter
         * also runs the rule's change callback with that server.
         */
        public void m_46246_(boolean value, MinecraftServer server) { this.value = value; }
        @Override public String m_5831_() { return Boolean.toString(value); }
    }
}
