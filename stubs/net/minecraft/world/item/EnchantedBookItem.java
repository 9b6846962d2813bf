// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.EnchantedBookItem (host): plain working subset.
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;

public class EnchantedBookItem extends Item {
    public static final String f_150830_ = "StoredEnchantments";

    public EnchantedBookItem(Item.Properties properties) { super(properties); }

    @Override public boolean m_5812_(ItemStack stack) { return true; }
    @Override public boolean m_8120_(ItemStack stack) { return false; }

    @Override public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        for (Map.Entry<Enchantment, Integer> entry : EnchantmentHelper.m_44882_(m_41163_(stack)).entrySet())
            tooltip.add(entry.getKey().m_44700_(entry.getValue()));
    }

    public static ListTag m_41163_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null ? tag.m_128437_(f_150830_, 10) : new ListTag();
    }

    // Adds the enchantment, or raises the stored level when the book already holds it lower.
    public static void m_41153_(ItemStack stack, EnchantmentInstance instance) {
        ListTag list = m_41163_(stack);
        ResourceLocation id = EnchantmentHelper.m_182432_(instance.f_44947_);
        boolean found = false;
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (id.equals(EnchantmentHelper.m_182446_(entry))) {
                if (EnchantmentHelper.m_182438_(entry) < instance.f_44948_) EnchantmentHelper.m_182440_(entry, instance.f_44948_);
                found = true;
                break;
            }
        }
        if (!found) list.add(EnchantmentHelper.m_182443_(id, instance.f_44948_));
        stack.m_41784_().m_128365_(f_150830_, list);
    }

    public static ItemStack m_41161_(EnchantmentInstance instance) {
        ItemStack stack = new ItemStack(Items.f_42690_);
        m_41153_(stack, instance);
        return stack;
    }
}
