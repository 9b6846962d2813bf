// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.enchantment.Enchantment (host): plain working subset.
package net.minecraft.world.item.enchantment;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Enchantment {
    private final EquipmentSlot[] slots;
    private final Enchantment.Rarity rarity;
    public final EnchantmentCategory f_44672_;
    protected String f_44673_;

    protected Enchantment(Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.f_44672_ = category;
        this.slots = slots;
    }

    public Map<EquipmentSlot, ItemStack> m_44684_(LivingEntity entity) {
        Map<EquipmentSlot, ItemStack> map = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : slots) {
            ItemStack stack = entity.m_6844_(slot);
            if (!stack.m_41619_()) map.put(slot, stack);
        }
        return map;
    }

    public Enchantment.Rarity m_44699_() { return rarity; }
    public int m_44702_() { return 1; }
    public int m_6586_() { return 1; }
    public int m_6183_(int level) { return 1 + level * 10; }
    public int m_6175_(int level) { return m_6183_(level) + 5; }

    public int m_7205_(int level, DamageSource source) { return 0; }
    public float m_7335_(int level, MobType type) { return 0.0F; }
    public float getDamageBonus(int level, MobType type, ItemStack stack) { return m_7335_(level, type); }

    public final boolean m_44695_(Enchantment other) { return m_5975_(other) && other.m_5975_(this); }
    protected boolean m_5975_(Enchantment other) { return this != other; }

    public boolean m_6081_(ItemStack stack) { return canApplyAtEnchantingTable(stack); }
    /**
     * This tests the category directly, whereas Forge asks the stack, so an item can override the
     * answer.
     */
    public boolean canApplyAtEnchantingTable(ItemStack stack) { return f_44672_.m_7454_(stack.m_41720_()); }
    public boolean isAllowedOnBooks() { return true; }

    public void m_7677_(LivingEntity user, Entity target, int level) {}
    public void m_7675_(LivingEntity user, Entity attacker, int level) {}

    public boolean m_6591_() { return false; }
    public boolean m_6589_() { return false; }
    public boolean m_6594_() { return true; }
    public boolean m_6592_() { return true; }

    protected String m_44703_() {
        if (f_44673_ == null) {
            ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(this);
            // An unregistered enchantment gives enchantment.unregistered here and is looked up
            // again on each call; Minecraft uses unregistered_sadface and also turns slashes in
            // the path into dots.
            if (id == null) return "enchantment.unregistered";
            f_44673_ = "enchantment." + id.m_135827_() + "." + id.m_135815_();
        }
        return f_44673_;
    }

    public String m_44704_() { return m_44703_(); }

    public Component m_44700_(int level) {
        MutableComponent name = Component.m_237115_(m_44704_());
        name.m_130940_(m_6589_() ? ChatFormatting.RED : ChatFormatting.GRAY);
        if (level != 1 || m_6586_() != 1) name.m_130946_(" ").m_7220_(Component.m_237115_("enchantment.level." + level));
        return name;
    }

    public enum Rarity {
        COMMON(10), UNCOMMON(5), RARE(2), VERY_RARE(1);

        private final int weight;

        Rarity(int weight) { this.weight = weight; }

        public int m_44716_() { return weight; }
    }
}
