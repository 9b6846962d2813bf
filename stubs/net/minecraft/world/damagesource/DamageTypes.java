// Stand-in for Minecraft 1.20.1 net.minecraft.world.damagesource.DamageTypes (host): plain working subset.
package net.minecraft.world.damagesource;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// Keys of the vanilla damage types. bootstrap() hands the vanilla DamageType objects to whoever
// fills the level's damage_type registry (data/*/damage_type/*.json add the data-driven ones).
public class DamageTypes {
    private static final Map<ResourceKey<DamageType>, DamageType> VANILLA = new LinkedHashMap<>();

    public static final ResourceKey<DamageType> f_268440_ = key("thorns", "thorns", 0.1F);
    public static final ResourceKey<DamageType> f_268450_ = key("lightning_bolt", "lightningBolt", 0.1F);
    public static final ResourceKey<DamageType> f_268612_ = key("in_wall", "inWall", 0.0F);
    public static final ResourceKey<DamageType> f_268613_ = key("cramming", "cramming", 0.0F);
    public static final ResourceKey<DamageType> f_268515_ = key("cactus", "cactus", 0.1F);
    public static final ResourceKey<DamageType> f_268530_ = key("fly_into_wall", "flyIntoWall", 0.0F);
    public static final ResourceKey<DamageType> f_268585_ = key("sweet_berry_bush", "sweetBerryBush", 0.1F);
    public static final ResourceKey<DamageType> f_268526_ = key("stalagmite", "stalagmite", 0.0F);
    public static final ResourceKey<DamageType> f_268659_ = key("falling_stalactite", "fallingStalactite", 0.1F);
    public static final ResourceKey<DamageType> f_268576_ = key("starve", "starve", 0.0F);
    public static final ResourceKey<DamageType> f_268724_ = key("magic", "magic", 0.0F);

    // Vanilla types the stand-in's own damage sources use (no mod file names them).
    static final ResourceKey<DamageType> GENERIC = key("generic", "generic", 0.0F);
    /**
     * These keys are package-private here, whereas vanilla declares every damage-type key as a
     * public member of an interface.
     */
    static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill", "genericKill", 0.0F);
    static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack", "mob", 0.1F);
    static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack", "player", 0.1F);
    static final ResourceKey<DamageType> ARROW = key("arrow", "arrow", 0.1F);
    static final ResourceKey<DamageType> MOB_PROJECTILE = key("mob_projectile", "mob", 0.1F);
    static final ResourceKey<DamageType> FIREBALL = key("fireball", "fireball", 0.1F);
    static final ResourceKey<DamageType> UNATTRIBUTED_FIREBALL = key("unattributed_fireball", "onFire", 0.1F);
    static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic", "indirectMagic", 0.0F);
    static final ResourceKey<DamageType> WITHER = key("wither", "wither", 0.0F);
    static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world", "outOfWorld", 0.0F);
    static final ResourceKey<DamageType> FALL = key("fall", "fall", 0.0F);
    static final ResourceKey<DamageType> IN_FIRE = key("in_fire", "inFire", 0.1F);
    static final ResourceKey<DamageType> ON_FIRE = key("on_fire", "onFire", 0.0F);
    static final ResourceKey<DamageType> LAVA = key("lava", "lava", 0.1F);
    static final ResourceKey<DamageType> DROWN = key("drown", "drown", 0.0F);
    static final ResourceKey<DamageType> EXPLOSION = key("explosion", "explosion", 0.1F);
    static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion", "explosion.player", 0.1F);
    static final ResourceKey<DamageType> FREEZE = key("freeze", "freeze", 0.0F);

    private static ResourceKey<DamageType> key(String id, String msgId, float exhaustion) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", id));
        VANILLA.put(key, new DamageType(msgId, exhaustion));
        return key;
    }

    // Hands every vanilla damage type to the registry builder (vanilla: DamageTypes.bootstrap).
    public static void bootstrap(BiConsumer<ResourceKey<DamageType>, DamageType> register) { VANILLA.forEach(register); }

    static DamageType vanilla(ResourceKey<DamageType> key) { return VANILLA.get(key); }
}
