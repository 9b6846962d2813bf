// Stand-in for the Mutant More mod class (mod id "mutantmore"): registers the entity types and items the add-on looks up.
package com.alexander.mutantmore;

import com.alexander.mutantmore.entities.MutantMoreZombie;
import com.alexander.mutantmore.entities.MutantWitherSkeleton;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(MutantMore.MOD_ID)
public class MutantMore {
    public static final String MOD_ID = "mutantmore";
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final RegistryObject<EntityType<MutantWitherSkeleton>> MUTANT_WITHER_SKELETON = ENTITY_TYPES.register("mutant_wither_skeleton",
            () -> EntityType.Builder.<MutantWitherSkeleton>m_20704_(MutantWitherSkeleton::new, MobCategory.MONSTER)
                    .m_20699_(1.6F, 4.0F).m_20719_().m_20702_(10).m_20712_(MOD_ID + ":mutant_wither_skeleton"));
    public static final RegistryObject<EntityType<MutantMoreZombie>> MUTANT_HUSK = ENTITY_TYPES.register("mutant_husk",
            () -> EntityType.Builder.<MutantMoreZombie>m_20704_((type, level) -> new MutantMoreZombie(type, level, "mutant_husk", () -> MobEffects.f_19613_), MobCategory.MONSTER)
                    .m_20699_(1.8F, 3.2F).m_20702_(10).m_20712_(MOD_ID + ":mutant_husk"));
    public static final RegistryObject<EntityType<MutantMoreZombie>> MUTANT_FROZEN_ZOMBIE = ENTITY_TYPES.register("mutant_frozen_zombie",
            () -> EntityType.Builder.<MutantMoreZombie>m_20704_((type, level) -> new MutantMoreZombie(type, level, "mutant_frozen_zombie", () -> MobEffects.f_19597_), MobCategory.MONSTER)
                    .m_20699_(1.8F, 3.2F).m_20702_(10).m_20712_(MOD_ID + ":mutant_frozen_zombie"));
    public static final RegistryObject<EntityType<MutantMoreZombie>> MUTANT_JUNGLE_ZOMBIE = ENTITY_TYPES.register("mutant_jungle_zombie",
            () -> EntityType.Builder.<MutantMoreZombie>m_20704_((type, level) -> new MutantMoreZombie(type, level, "mutant_jungle_zombie", () -> MobEffects.f_19614_), MobCategory.MONSTER)
                    .m_20699_(1.8F, 3.2F).m_20702_(10).m_20712_(MOD_ID + ":mutant_jungle_zombie"));

    static {
        ITEMS.register("withered_scimitar", () -> new SwordItem(Tiers.NETHERITE, 6, -2.4F, new Item.Properties()));
        ITEMS.register("husk_hammer", () -> new SwordItem(Tiers.NETHERITE, 8, -3.2F, new Item.Properties()));
        ITEMS.register("mutant_wither_skeleton_skull", () -> new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.HELMET, new Item.Properties()));
        ITEMS.register("mutant_wither_skeleton_chestplate", () -> new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
        ITEMS.register("mutant_wither_skeleton_leggings", () -> new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.LEGGINGS, new Item.Properties()));
        ITEMS.register("mutant_wither_skeleton_boots", () -> new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.BOOTS, new Item.Properties()));
        for (String tool : new String[] {"desert_horn", "sand_cannon", "icicle_ammo_charge", "mutant_jungle_zombie_arm", "leafblower"})
            ITEMS.register(tool, () -> new Item(new Item.Properties().m_41487_(1)));
        for (String material : new String[] {"mutant_wither_skeleton_limb", "mutant_wither_skeleton_pelvis", "mutant_wither_skeleton_rib",
                "mutant_wither_skeleton_shoulder_pad", "mutant_husk_vocal_cords", "mutant_frozen_zombie_spikes", "mutant_jungle_zombie_vine_seed"})
            ITEMS.register(material, () -> new Item(new Item.Properties()));
    }

    public MutantMore() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ENTITY_TYPES.register(modBus);
        ITEMS.register(modBus);
        modBus.register(this);
    }

    @SubscribeEvent
    public void attributes(EntityAttributeCreationEvent event) {
        event.put(MUTANT_WITHER_SKELETON.get(), MutantWitherSkeleton.createAttributes().m_22265_());
        event.put(MUTANT_HUSK.get(), MutantMoreZombie.createAttributes().m_22265_());
        event.put(MUTANT_FROZEN_ZOMBIE.get(), MutantMoreZombie.createAttributes().m_22265_());
        event.put(MUTANT_JUNGLE_ZOMBIE.get(), MutantMoreZombie.createAttributes().m_22265_());
    }
}
