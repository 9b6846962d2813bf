// Stand-in for Minecraft 1.20.1 net.minecraft.network.syncher.SynchedEntityData (host): plain working subset.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.entity.Entity;

// Values keyed by accessor id; ids are handed out per class hierarchy like vanilla (a subclass
// continues after its superclass's last id). A changed value is reported to the entity.
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ENTITY_ID_POOL = new HashMap<>();
    private final Entity f_135344_;
    private final Map<Integer, Object> values = new LinkedHashMap<>();
    private boolean dirty;

    public SynchedEntityData(Entity entity) { this.f_135344_ = entity; }

    // defineId
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (ENTITY_ID_POOL.containsKey(clazz)) id = ENTITY_ID_POOL.get(clazz) + 1;
        else {
            int last = -1;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass())
                if (ENTITY_ID_POOL.containsKey(c)) { last = ENTITY_ID_POOL.get(c); break; }
            id = last + 1;
        }
        // Unlike the game, ids above 254 are accepted here and in define rather than rejected.
        ENTITY_ID_POOL.put(clazz, id);
        return serializer.m_135021_(id);
    }

    // define
    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        if (values.containsKey(accessor.m_135015_())) throw new IllegalArgumentException("Duplicate id value for " + accessor.m_135015_() + "!");
        values.put(accessor.m_135015_(), value);
    }


    // get
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.m_135015_())) throw new IllegalArgumentException("Unknown data accessor " + accessor);
        return (T) values.get(accessor.m_135015_());
    }

    // set
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) { m_276349_(accessor, value, false); }

    // set(accessor, value, force)
    public <T> void m_276349_(EntityDataAccessor<T> accessor, T value, boolean force) {
        Object old = m_135370_(accessor);
        if (force || !Objects.equals(old, value)) {
            values.put(accessor.m_135015_(), value);
            dirty = true;
            f_135344_.m_7350_(accessor);
        }
    }

}
