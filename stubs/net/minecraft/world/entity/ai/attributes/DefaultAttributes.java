// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.attributes.DefaultAttributes (host): plain working subset.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ForgeHooks;

// Vanilla default attribute sets for the vanilla living types the stand-in has,
// then the modded ones from EntityAttributeCreationEvent (ForgeHooks.getAttributesView()).
public class DefaultAttributes {
    private static Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS;

    private static synchronized Map<EntityType<? extends LivingEntity>, AttributeSupplier> vanilla() {
        if (SUPPLIERS == null) {
            Map<EntityType<? extends LivingEntity>, AttributeSupplier> map = new LinkedHashMap<>();
            AttributeSupplier zombie = Zombie.m_34328_().m_22265_();
            map.put(EntityType.f_20501_, zombie);
            map.put(EntityType.f_20458_, zombie);
            AttributeSupplier skeleton = AbstractSkeleton.m_32166_().m_22265_();
            map.put(EntityType.f_20524_, skeleton);
            map.put(EntityType.f_20481_, skeleton);
            map.put(EntityType.f_20497_, skeleton);
            map.put(EntityType.f_20513_, Pillager.m_33311_().m_22265_());
            map.put(EntityType.f_20460_, IronGolem.m_28883_().m_22265_());
            map.put(EntityType.f_20557_, Cow.m_28307_().m_22265_());
            map.put(EntityType.f_20457_, AbstractHorse.m_30627_().m_22265_());
            map.put(EntityType.f_20532_, Player.m_36340_().m_22265_());
            SUPPLIERS = map;
        }
        return SUPPLIERS;
    }

    // getSupplier
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = ForgeHooks.getAttributesView().get(type);
        if (supplier == null) supplier = vanilla().get(type);
        // Minecraft returns null for a type without defaults rather than throwing.
        if (supplier == null) throw new IllegalStateException("No default attributes for " + type);
        return supplier;
    }

    // hasSupplier
    public static boolean m_22301_(EntityType<?> type) {
        return ForgeHooks.getAttributesView().containsKey(type) || vanilla().containsKey(type);
    }
}
