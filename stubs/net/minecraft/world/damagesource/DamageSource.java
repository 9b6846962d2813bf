// Stand-in for Minecraft 1.20.1 net.minecraft.world.damagesource.DamageSource (host): plain working subset.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

// A hit: its damage type, the entity responsible (causing) and the one that touched (direct).
public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;
    private boolean revelationfix$bypassAll; // RevelationFix mixin stand-in: the hit bypasses every bypasses_* tag

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.type = type;
        this.causingEntity = causingEntity;
        this.directEntity = directEntity;
        this.damageSourcePosition = position;
    }
    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) { this(type, directEntity, causingEntity, null); }
    public DamageSource(Holder<DamageType> type, Vec3 position) { this(type, null, null, position); }
    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }
    public DamageSource(Holder<DamageType> type) { this(type, null, null, null); }

    // getMsgId
    public String m_19385_() { return type.m_203334_().msgId(); }
    // getDirectEntity
    public Entity m_7640_() { return directEntity; }
    // getEntity
    public Entity m_7639_() { return causingEntity; }
    // getSourcePosition
    public Vec3 m_7270_() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.m_20182_() : null;
    }
    // is(tag): tag membership of this type's id (vanilla defaults + data/*/tags/damage_type)
    public boolean m_269533_(TagKey<DamageType> tag) {
        if (revelationfix$bypassAll && tag.location().m_135815_().startsWith("bypasses_")) return true;
        return type.m_203543_().map(key -> tag.contains(key.m_135782_())).orElse(false);
    }
    // is(key)
    public boolean m_276093_(ResourceKey<DamageType> key) { return type.m_203565_(key); }
    public void revelationfix$setBypassAll(boolean bypassAll) { revelationfix$bypassAll = bypassAll; }
    // typeHolder
    public Holder<DamageType> m_269150_() { return type; }

    @Override
    public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}
