// Stand-in for the Scourge mod class (mod id "scourge"): registers Lucifer and Scourge's harmful attributes.
package net.mcreator.scourge;

import net.mcreator.scourge.entity.LuciferEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(ScourgeMod.MODID)
public class ScourgeMod {
    public static final String MODID = "scourge";
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, MODID);
    public static final RegistryObject<EntityType<LuciferEntity>> LUCIFER = ENTITY_TYPES.register("lucifer",
            () -> EntityType.Builder.<LuciferEntity>m_20704_(LuciferEntity::new, MobCategory.MONSTER).m_20699_(0.9F, 2.8F).m_20712_(MODID + ":lucifer"));
    public static final RegistryObject<Attribute> DISINTEGRATION = ATTRIBUTES.register("disintegration",
            () -> new RangedAttribute("attribute.scourge.disintegration", 0.0, 0.0, 1024.0));
    public static final RegistryObject<Attribute> CURSED = ATTRIBUTES.register("cursed",
            () -> new RangedAttribute("attribute.scourge.cursed", 0.0, 0.0, 1024.0));
    public static final RegistryObject<Attribute> VOID_CORROSION = ATTRIBUTES.register("void_corrosion_attribute",
            () -> new RangedAttribute("attribute.scourge.void_corrosion_attribute", 0.0, 0.0, 1024.0));

    public ScourgeMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ENTITY_TYPES.register(modBus);
        ATTRIBUTES.register(modBus);
        modBus.register(this);
    }

    @SubscribeEvent
    public void attributes(EntityAttributeCreationEvent event) {
        event.put(LUCIFER.get(), LuciferEntity.createAttributes().m_22265_());
    }
}
