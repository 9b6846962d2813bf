// Stand-in for the base mod's @Mod class (mod id "zombie_legion"): registers its entity types and their attributes.
package com.example;

import com.example.entity.ModEntities;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(ZombieLegionMod.MOD_ID)
public class ZombieLegionMod {
    public static final String MOD_ID = "zombie_legion";

    public ZombieLegionMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModEntities.ENTITY_TYPES.register(modBus);
        modBus.register(this);
    }

    @SubscribeEvent
    public void attributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.ZOMBIE_LEADER.get(), Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 100.0).m_22268_(Attributes.f_22281_, 8.0)
                .m_22268_(Attributes.f_22284_, 8.0).m_22268_(Attributes.f_22279_, 0.28)
                .m_22268_(Attributes.f_22277_, 48.0).m_22268_(Attributes.f_22278_, 0.5).m_22265_());
        event.put(ModEntities.ARMY_ZOMBIE.get(), Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 30.0).m_22268_(Attributes.f_22281_, 5.0)
                .m_22268_(Attributes.f_22284_, 4.0).m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22277_, 40.0).m_22265_());
    }
}
