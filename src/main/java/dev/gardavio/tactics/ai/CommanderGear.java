/*
 * Keeps a zombie leader's armor, main-hand blade and offhand shield in place. Super leaders get
 * the supreme variants, and each item's chosen enchantment is topped up to level 10. The apply
 * method is a repeatable maintenance pass: it writes a slot only when something changed and always
 * sets that slot's drop chance to zero. tickShield raises and lowers the shield on an 80-tick
 * cycle, but only outside a duel.
 */
package dev.gardavio.tactics.ai;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.compat.BossCompat;
import dev.gardavio.tactics.entity.LegionItems;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

/** Equips and maintains the leader's armor, blade and shield. */
public final class CommanderGear {
    private static final Map<EquipmentSlot, Supplier<? extends Item>> ARMOR = Map.of(
            EquipmentSlot.HEAD, LegionItems.COMMANDER_HELM,
            EquipmentSlot.CHEST, LegionItems.COMMANDER_CHESTPLATE,
            EquipmentSlot.LEGS, LegionItems.COMMANDER_LEGGINGS,
            EquipmentSlot.FEET, LegionItems.COMMANDER_BOOTS);

    public static void apply(ZombieLeaderEntity leader) {
        // Each slot is handled on its own, so iteration order does not matter.
        for (var entry : ARMOR.entrySet()) {
            Item item = entry.getValue().get();
            if (SuperCommander.isSuper(leader)) item = switch (entry.getKey()) {
                case HEAD -> LegionItems.SUPREME_COMMANDER_HELM.get();
                case CHEST -> LegionItems.SUPREME_COMMANDER_CHESTPLATE.get();
                case LEGS -> LegionItems.SUPREME_COMMANDER_LEGGINGS.get();
                case FEET -> LegionItems.SUPREME_COMMANDER_BOOTS.get();
                default -> item;
            };
            equipEnchanted(leader, entry.getKey(), item, Enchantments.f_44965_);
        }
        // During a duel, the blade is restored only when the main hand is empty or holds
        // Items.f_42393_. This leaves supply items and duel weapons from CommanderDuel untouched.
        if (!CommanderDuel.hasStarted(leader)
                || leader.m_21205_().m_41619_()
                || leader.m_21205_().m_150930_(Items.f_42393_)) {
            equipEnchanted(leader, EquipmentSlot.MAINHAND,
                    SuperCommander.isSuper(leader) ? LegionItems.SUPREME_COMMANDER_BLADE.get() : LegionItems.COMMANDER_BLADE.get(),
                    Enchantments.f_44977_);
        }
        ItemStack shield = leader.m_21206_();
        // A fresh shield replaces the offhand whenever it is not a shield or m_41768_ holds for
        // it.
        if (!shield.m_150930_(Items.f_42740_) || shield.m_41768_()) leader.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));
        leader.m_21409_(EquipmentSlot.OFFHAND, 0.0F);
    }

    private static void equipEnchanted(ZombieLeaderEntity leader, EquipmentSlot slot, Item item, Enchantment enchantment) {
        ItemStack stack = leader.m_6844_(slot);
        boolean changed = !stack.m_150930_(item);
        if (changed) {
            ItemStack replacement = new ItemStack(item);
            // When the item type changes, the old stack's tag is copied over, so existing
            // enchantments carry across to the new item.
            if (stack.m_41782_()) replacement.m_41751_(stack.m_41783_().m_6426_());
            stack = replacement;
            // Affixes are added only to a new main-hand item, only for enhanced leaders, and only
            // when it has none yet.
            if (slot == EquipmentSlot.MAINHAND && BossCompat.isEnhanced(leader) && !BossCompat.hasAffixes(stack)) {
                stack = BossCompat.affixWeapon(leader, stack);
            }
        }
        // A level below 10 is raised to exactly 10 while other enchantments are kept. Level 7
        // becomes 10, and level 12 is left alone.
        if (EnchantmentHelper.m_44843_(enchantment, stack) < 10) {
            Map<Enchantment, Integer> enchants = new HashMap<>(EnchantmentHelper.m_44831_(stack));
            enchants.put(enchantment, 10);
            EnchantmentHelper.m_44865_(enchants, stack);
            changed = true;
        }
        // m_41721_(0) resets the stack when m_41768_ holds, so worn gear is renewed in place.
        if (stack.m_41768_()) { stack.m_41721_(0); changed = true; }
        if (changed) leader.m_8061_(slot, stack);
        leader.m_21409_(slot, 0.0F);
    }

    public static void tickShield(ZombieLeaderEntity leader) {
        if (CommanderDuel.hasStarted(leader)) return;
        LivingEntity target = leader.m_5448_();
        // The shield counts only for a live, present target within 12 blocks (144 squared) while
        // the offhand holds a shield.
        boolean threatened = target != null && !target.m_213877_() && target.m_6084_()
                && leader.m_20280_(target) <= 144.0 && leader.m_21206_().m_150930_(Items.f_42740_);
        // Raise the shield at the start of every 80-tick cycle and lower it after 24 ticks
        int phase = leader.f_19797_ % 80;
        // At f_19797_ 160 the phase is 0 and the shield goes up. At 184 the phase is 24 and it
        // comes down. Lowering happens only when the offhand is the hand in use.
        if (threatened && phase == 0 && !leader.m_6117_()) leader.m_6672_(InteractionHand.OFF_HAND);
        else if ((!threatened || phase >= 24) && leader.m_6117_() && leader.m_7655_() == InteractionHand.OFF_HAND) leader.m_5810_();
    }

    private CommanderGear() { }
}
