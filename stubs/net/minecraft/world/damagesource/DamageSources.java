// Stand-in for Minecraft 1.20.1 net.minecraft.world.damagesource.DamageSources (host): plain working subset.
package net.minecraft.world.damagesource;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Fireball;
import net.minecraft.world.phys.Vec3;

// Builds damage sources from the damage_type registry of the given registry access; a vanilla type
// missing there falls back to the stand-in's own vanilla definition.
public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registryAccess) {
        // Here a null registry access, or one with no damage_type registry, is accepted and leaves
        // the registry null. Vanilla requires that registry and throws when it is absent.
        Optional<Registry<DamageType>> registry = registryAccess == null ? Optional.empty() : registryAccess.m_6632_(Registries.f_268580_);
        this.damageTypes = registry.orElse(null);
    }

    private Holder<DamageType> holder(ResourceKey<DamageType> key) {
        if (damageTypes != null) {
            Optional<Holder.Reference<DamageType>> holder = damageTypes.m_203636_(key);
            if (holder.isPresent()) return holder.get();
        }
        // Vanilla takes every holder from the registry and throws for a missing key. Here a key
        // the registry lacks is built from the stub's own table, so only a key outside that table
        // throws.
        DamageType vanilla = DamageTypes.vanilla(key);
        if (vanilla == null) throw new IllegalStateException("Missing damage type " + key);
        return new Holder.Reference<>(key, vanilla);
    }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(holder(key)); }
    public DamageSource source(ResourceKey<DamageType> key, Entity entity) { return new DamageSource(holder(key), entity); }
    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(holder(key), direct, causing); }

    // generic
    public DamageSource m_269264_() { return source(DamageTypes.GENERIC); }
    // genericKill
    public DamageSource m_287172_() { return source(DamageTypes.GENERIC_KILL); }
    // magic
    public DamageSource m_269425_() { return source(DamageTypes.f_268724_); }
    // wither
    public DamageSource m_269251_() { return source(DamageTypes.WITHER); }
    // fellOutOfWorld
    public DamageSource m_269341_() { return source(DamageTypes.FELL_OUT_OF_WORLD); }
    // onFire / drown / fall / starve
    public DamageSource m_269549_() { return source(DamageTypes.ON_FIRE); }
    public DamageSource m_269063_() { return source(DamageTypes.DROWN); }
    public DamageSource m_268989_() { return source(DamageTypes.FALL); }
    public DamageSource m_269064_() { return source(DamageTypes.f_268576_); }
    // mobAttack
    public DamageSource m_269333_(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
    // playerAttack
    public DamageSource m_269075_(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
    // arrow
    public DamageSource m_269418_(AbstractArrow arrow, Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }
    // mobProjectile
    public DamageSource m_269390_(Entity projectile, LivingEntity owner) { return source(DamageTypes.MOB_PROJECTILE, projectile, owner); }
    // fireball
    public DamageSource m_269453_(Fireball fireball, Entity thrower) {
        return thrower == null ? source(DamageTypes.UNATTRIBUTED_FIREBALL, fireball) : source(DamageTypes.FIREBALL, fireball, thrower);
    }
    // indirectMagic
    public DamageSource m_269104_(Entity direct, Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }
    // thorns
    public DamageSource m_269374_(Entity entity) { return source(DamageTypes.f_268440_, entity); }
}
