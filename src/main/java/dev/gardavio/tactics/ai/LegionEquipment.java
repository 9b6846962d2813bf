/*
 * Gradually upgrades the armor of army zombies that stay near their living, allied commander. Each
 * tick while in range adds credit to a per-troop counter stored in persistent data, and the
 * counter is turned into an armor tier from 0 to 4. The troop is re-equipped only when that tier
 * rises above the highest tier already recorded, so tiers never go down. The armor table is read
 * by tier row and slot column, with columns in the same order as the slot array.
 */
package dev.gardavio.tactics.ai;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.config.TacticsConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public final class LegionEquipment {
    private static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    /**
     * Row index is the tier (0 to 4) and column index matches SLOTS, so ARMOR[tier][i] is the
     * piece for SLOTS[i].
     */
    private static final Item[][] ARMOR = {
            {Items.f_42407_, Items.f_42408_, Items.f_42462_, Items.f_42463_},
            {Items.f_42464_, Items.f_42465_, Items.f_42466_, Items.f_42467_},
            {Items.f_42468_, Items.f_42469_, Items.f_42470_, Items.f_42471_},
            {Items.f_42472_, Items.f_42473_, Items.f_42474_, Items.f_42475_},
            {Items.f_42480_, Items.f_42481_, Items.f_42482_, Items.f_42483_}
    };

    public static void tick(ArmyZombieEntity troop) {
        if (!(troop.m_9236_() instanceof ServerLevel level) || !troop.m_6084_()) return;

        CompoundTag data = troop.getPersistentData();
        if (!data.m_128403_("zltCommander")) return;
        if (!(level.m_8791_(data.m_128342_("zltCommander")) instanceof ZombieLeaderEntity commander)
                || !commander.m_6084_()
                || !troop.m_7307_(commander)) return;

        // Leaving range or failing the supply check only skips this tick; the counter is not
        // reset, so progress resumes on return.
        if (!SupplyLines.canUpgrade(troop)
                || commander.m_20280_(troop) > TacticsConfig.ARMOR_UPGRADE_RADIUS.get()
                * TacticsConfig.ARMOR_UPGRADE_RADIUS.get()) return;

        int interval = TacticsConfig.ARMOR_UPGRADE_INTERVAL.get();
        int credit = WarOrderChallenges.isMode(commander, WarOrderChallenges.Mode.SUPPLY) ? 2 : 1;
        // The counter is capped at four intervals, the amount needed for tier 4. With an interval
        // of 200, tier 1 arrives after 200 ticks in range, or after 100 ticks in SUPPLY mode where
        // each tick counts twice.
        int nearTicks = Math.min(interval * 4, data.m_128451_("zltArmorNearTicks") + credit);
        data.m_128405_("zltArmorNearTicks", nearTicks);

        int tier = Math.min(4, nearTicks / interval);
        if (tier > data.m_128451_("zltArmorTier")) {
            data.m_128405_("zltArmorTier", tier);
            equip(troop, tier);
        }
    }

    public static void equip(ArmyZombieEntity troop, int tier) {
        // Out-of-range tiers are clamped so that ARMOR[tier] cannot index past the table.
        tier = Math.max(0, Math.min(4, tier));
        for (int i = 0; i < SLOTS.length; i++) {
            ItemStack current = troop.m_6844_(SLOTS[i]);
            ArmorItem desired = (ArmorItem) ARMOR[tier][i];
            // Keep armor that is already better, or equal and not a lower tier of this set
            if (current.m_41720_() instanceof ArmorItem oldArmor
                    && (oldArmor.m_40404_() > desired.m_40404_()
                    || (oldArmor.m_40404_() == desired.m_40404_()
                    && oldArmor.m_40405_() >= desired.m_40405_())
                    && !isEarlierTier(current, tier, i))) continue;

            ItemStack replacement = new ItemStack(desired);
            // Enchantments and any custom name move from the replaced stack to the new one, so an
            // upgrade keeps them.
            var enchantments = EnchantmentHelper.m_44831_(current);
            EnchantmentHelper.m_44865_(enchantments, replacement);
            if (current.m_41788_()) replacement.m_41714_(current.m_41786_());

            troop.m_8061_(SLOTS[i], replacement);
            troop.m_21409_(SLOTS[i], 0.0F);
        }
    }

    /**
     * True when the stack is this slot's piece from any row below the given tier.
     */
    private static boolean isEarlierTier(ItemStack stack, int tier, int slot) {
        for (int i = 0; i < tier; i++) if (stack.m_150930_(ARMOR[i][slot])) return true;
        return false;
    }

    private LegionEquipment() {
    }
}
