// Stand-in for the base mod's com.example.entity.ModEntities: plain working subset.
package com.example.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "zombie_legion");
    public static final RegistryObject<EntityType<ZombieLeaderEntity>> ZOMBIE_LEADER = ENTITY_TYPES.register("zombie_leader",
            () -> EntityType.Builder.<ZombieLeaderEntity>m_20704_(ZombieLeaderEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.7F, 2.2F).m_20702_(8).m_20712_("zombie_legion:zombie_leader"));
    public static final RegistryObject<EntityType<ArmyZombieEntity>> ARMY_ZOMBIE = ENTITY_TYPES.register("army_zombie",
            () -> EntityType.Builder.<ArmyZombieEntity>m_20704_(ArmyZombieEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F).m_20702_(8).m_20712_("zombie_legion:army_zombie"));
}
