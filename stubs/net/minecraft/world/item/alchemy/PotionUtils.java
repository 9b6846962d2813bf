// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.alchemy.PotionUtils (host): plain working subset.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class PotionUtils {
    public static final String f_151255_ = "CustomPotionEffects";
    public static final String f_151256_ = "Potion";

    public static Potion m_43579_(ItemStack stack) { return m_43577_(stack.m_41783_()); }

    public static Potion m_43577_(CompoundTag tag) {
        return tag == null ? Potions.f_43598_ : Potion.m_43489_(tag.m_128461_(f_151256_));
    }

    // Potion effects followed by the stack's custom effects.
    public static List<MobEffectInstance> m_43547_(ItemStack stack) {
        List<MobEffectInstance> effects = new ArrayList<>(m_43579_(stack).m_43488_());
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128425_(f_151255_, 9)) {
            ListTag list = tag.m_128437_(f_151255_, 10);
            for (int i = 0; i < list.size(); i++) {
                MobEffectInstance effect = MobEffectInstance.m_19560_(list.m_128728_(i));
                if (effect != null) effects.add(effect);
            }
        }
        return effects;
    }

    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        ResourceLocation id = ForgeRegistries.POTIONS.getKey(potion);
        if (potion == Potions.f_43598_ || id == null) stack.m_41749_(f_151256_);
        else stack.m_41784_().m_128359_(f_151256_, id.toString());
        return stack;
    }
}
