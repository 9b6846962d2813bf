// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.enchantment.EnchantmentHelper (host): plain working subset.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantmentHelper {
    public static ResourceLocation m_182432_(Enchantment enchantment) { return ForgeRegistries.ENCHANTMENTS.getKey(enchantment); }

    public static ResourceLocation m_182446_(CompoundTag entry) { return ResourceLocation.m_135820_(entry.m_128461_("id")); }

    public static CompoundTag m_182443_(ResourceLocation id, int level) {
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", String.valueOf(id));
        entry.m_128376_("lvl", (short) level);
        return entry;
    }

    public static void m_182440_(CompoundTag entry, int level) { entry.m_128376_("lvl", (short) level); }

    public static int m_182438_(CompoundTag entry) { return Math.max(0, Math.min(255, entry.m_128451_("lvl"))); }

    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ResourceLocation id = m_182432_(enchantment);
        ListTag list = stack.m_41785_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation entryId = m_182446_(entry);
            if (entryId != null && entryId.equals(id)) return m_182438_(entry);
        }
        return 0;
    }

    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        return m_44882_(stack.m_150930_(Items.f_42690_) ? EnchantedBookItem.m_41163_(stack) : stack.m_41785_());
    }

    public static Map<Enchantment, Integer> m_44882_(ListTag list) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = m_182446_(entry);
            Enchantment enchantment = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (enchantment != null) map.put(enchantment, m_182438_(entry));
        }
        return map;
    }

    // Writes the map as the stack's enchantment list; books keep them as stored enchantments.
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        boolean book = stack.m_150930_(Items.f_42690_);
        ListTag list = new ListTag();
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            if (entry.getKey() == null) continue;
            list.add(m_182443_(m_182432_(entry.getKey()), entry.getValue()));
            if (book) EnchantedBookItem.m_41153_(stack, new EnchantmentInstance(entry.getKey(), entry.getValue()));
        }
        if (list.isEmpty()) stack.m_41749_("Enchantments");
        else if (!book) stack.m_41700_("Enchantments", list);
    }

    public static int m_44836_(Enchantment enchantment, LivingEntity entity) {
        int best = 0;
        for (ItemStack stack : enchantment.m_44684_(entity).values()) best = Math.max(best, m_44843_(enchantment, stack));
        return best;
    }

    // Raw sum of protection points; CombatRules caps it at 20 when applying it.
    public static int m_44856_(Iterable<ItemStack> stacks, DamageSource source) {
        int total = 0;
        for (ItemStack stack : stacks)
            for (Map.Entry<Enchantment, Integer> entry : m_44831_(stack).entrySet()) total += entry.getKey().m_7205_(entry.getValue(), source);
        return total;
    }

    public static float m_44833_(ItemStack stack, MobType type) {
        float total = 0.0F;
        for (Map.Entry<Enchantment, Integer> entry : m_44831_(stack).entrySet()) total += entry.getKey().getDamageBonus(entry.getValue(), type, stack);
        return total;
    }

    /**
     * Each equipped item's enchantments run once here; Minecraft runs a player attacker's
     * main-hand item a second time.
     */
    public static void m_44896_(LivingEntity attacker, Entity target) {
        if (attacker == null) return;
        for (ItemStack stack : attacker.m_20158_())
            for (Map.Entry<Enchantment, Integer> entry : m_44831_(stack).entrySet()) entry.getKey().m_7677_(attacker, target, entry.getValue());
    }

    /**
     * Minecraft also runs the user's main-hand item a second time when the attacker is a player,
     * which this stub does not.
     */
    public static void m_44823_(LivingEntity user, Entity attacker) {
        if (user == null) return;
        for (ItemStack stack : user.m_20158_())
            for (Map.Entry<Enchantment, Integer> entry : m_44831_(stack).entrySet()) entry.getKey().m_7675_(user, attacker, entry.getValue());
    }

    public static int m_44930_(LivingEntity entity) { return m_44836_(Enchantments.f_44982_, entity); }
    public static int m_44894_(LivingEntity entity) { return m_44836_(Enchantments.f_44980_, entity); }
    public static int m_44914_(LivingEntity entity) { return m_44836_(Enchantments.f_44981_, entity); }

    // Sweeping Edge: 1 - 1 / (level + 1) of the hit, as in vanilla.
    public static float m_44821_(LivingEntity entity) {
        int level = m_44836_(Enchantments.f_44983_, entity);
        return level > 0 ? 1.0F - 1.0F / (level + 1) : 0.0F;
    }
}
