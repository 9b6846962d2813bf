// Stand-in for the Mutant Monsters mod class (mod id "mutantmonsters"): registers the entity types and items the add-on looks up.
package fuzs.mutantmonsters;

import fuzs.mutantmonsters.world.entity.mutant.MutantSkeleton;
import fuzs.mutantmonsters.world.entity.mutant.MutantZombie;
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

@Mod(MutantMonsters.MOD_ID)
public class MutantMonsters {
    public static final String MOD_ID = "mutantmonsters";
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final RegistryObject<EntityType<MutantZombie>> MUTANT_ZOMBIE = ENTITY_TYPES.register("mutant_zombie",
            () -> EntityType.Builder.<MutantZombie>m_20704_(MutantZombie::new, MobCategory.MONSTER).m_20699_(1.8F, 3.2F).m_20702_(10).m_20712_(MOD_ID + ":mutant_zombie"));
    public static final RegistryObject<EntityType<MutantSkeleton>> MUTANT_SKELETON = ENTITY_TYPES.register("mutant_skeleton",
            () -> EntityType.Builder.<MutantSkeleton>m_20704_(MutantSkeleton::new, MobCategory.MONSTER).m_20699_(1.2F, 3.6F).m_20702_(10).m_20712_(MOD_ID + ":mutant_skeleton"));

    static {
        // A plain netherite sword here, unlike Mutant Monsters, whose hulk hammer is its own item
        // class with a ground-smash attack.
        ITEMS.register("hulk_hammer", () -> new SwordItem(Tiers.NETHERITE, 8, -3.2F, new Item.Properties()));
        ITEMS.register("mutant_skeleton_skull", () -> new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.HELMET, new Item.Properties()));
        ITEMS.register("mutant_skeleton_chestplate", () -> new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
        ITEMS.register("mutant_skeleton_leggings", () -> new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.LEGGINGS, new Item.Properties()));
        ITEMS.register("mutant_skeleton_boots", () -> new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.BOOTS, new Item.Properties()));
        for (String material : new String[] {"mutant_skeleton_limb", "mutant_skeleton_pelvis", "mutant_skeleton_rib", "mutant_skeleton_shoulder_pad"})
            ITEMS.register(material, () -> new Item(new Item.Properties()));
    }

    public MutantMonsters() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ENTITY_TYPES.register(modBus);
        ITEMS.register(modBus);
        modBus.register(this);
    }

    @SubscribeEvent
    public void attributes(EntityAttributeCreationEvent event) {
        event.put(MUTANT_ZOMBIE.get(), MutantZombie.createAttributes().m_22265_());
        event.put(MUTANT_SKELETON.get(), MutantSkeleton.createAttributes().m_22265_());
    }
}
