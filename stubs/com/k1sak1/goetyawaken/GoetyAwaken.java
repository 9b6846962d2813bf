// Stand-in for the Goety Awaken mod class (mod id "goetyawaken"): registers the servant and Nameless One entity types.
package com.k1sak1.goetyawaken;

import com.k1sak1.goetyawaken.common.entities.NamelessOne;
import com.k1sak1.goetyawaken.common.entities.ally.Servant;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(GoetyAwaken.MOD_ID)
public class GoetyAwaken {
    public static final String MOD_ID = "goetyawaken";
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);
    /** Undead servants: id, health, attack damage. */
    private static final Object[][] SERVANTS = {
        {"parched_servant", 24.0, 4.0}, {"vanguard_champion", 40.0, 7.0},
        {"parched_necromancer_servant", 30.0, 3.0}, {"wraith_necromancer_servant", 30.0, 3.0},
        {"skull_lord_servant", 120.0, 8.0}, {"bone_lord_servant", 150.0, 10.0}};
    private static final List<Object[]> SERVANT_TYPES = new ArrayList<>();
    public static final RegistryObject<EntityType<NamelessOne>> NAMELESS_ONE = ENTITY_TYPES.register("nameless_one",
            () -> EntityType.Builder.<NamelessOne>m_20704_(NamelessOne::new, MobCategory.MONSTER).m_20699_(0.8F, 2.4F).m_20712_(MOD_ID + ":nameless_one"));

    static {
        for (Object[] servant : SERVANTS) {
            String id = (String) servant[0];
            SERVANT_TYPES.add(new Object[] {ENTITY_TYPES.register(id, () -> EntityType.Builder.<Servant>m_20704_(Servant::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.99F).m_20712_(MOD_ID + ":" + id)), servant[1], servant[2]});
        }
    }

    public GoetyAwaken() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ENTITY_TYPES.register(modBus);
        modBus.register(this);
    }

    @SuppressWarnings("unchecked")
    @SubscribeEvent
    public void attributes(EntityAttributeCreationEvent event) {
        for (Object[] servant : SERVANT_TYPES)
            event.put(((RegistryObject<EntityType<Servant>>) servant[0]).get(), Servant.createAttributes((Double) servant[1], (Double) servant[2]).m_22265_());
        event.put(NAMELESS_ONE.get(), NamelessOne.createAttributes().m_22265_());
    }
}
