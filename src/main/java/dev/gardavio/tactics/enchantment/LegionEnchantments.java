/*
 * Registers nine enchantments under one deferred register, builds enchanted books for them, and
 * supplies the server-side helpers that apply their effects. Suppression has a melee path that
 * reads the attacker's held item at hit time and an arrow path that stamps the arrow when it is
 * launched and reads that stamp on impact; both end in one private method that checks eligibility
 * and a per-target cooldown, then passes a computed duration and amplifier to SuppressionSilence.
 * tickRenewal keeps an endless f_19605_ effect on armored wearers and records in persistent data
 * whether it granted that effect. Level lookups clamp to 0–10.
 */
package dev.gardavio.tactics.enchantment;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.combat.ArmyEffects;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.combat.SuppressionSilence;
import dev.gardavio.tactics.combat.VitalityRend;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class LegionEnchantments {
    /**
     * NBT key that markProjectile writes and the arrow overload of applySuppression reads; the two
     * must stay in sync.
     */
    private static final String SUPPRESSION_LEVEL = "zltSuppressionLevel";

    /**
     * Every RegistryObject below resolves through this register, so their get() calls only work
     * once it has been attached and the registry filled.
     */
    public static final DeferredRegister<Enchantment> ENCHANTMENTS =
            DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "zombie_legion_tactics");

    public static final RegistryObject<Enchantment> ADVANCED_PROTECTION =
            ENCHANTMENTS.register("advanced_protection", AdvancedProtection::new);
    public static final RegistryObject<Enchantment> ADVANCED_SHARPNESS =
            ENCHANTMENTS.register("advanced_sharpness", AdvancedSharpness::new);
    public static final RegistryObject<Enchantment> ADVANCED_SUPPRESSION =
            ENCHANTMENTS.register("advanced_suppression", AdvancedSuppression::new);
    public static final RegistryObject<Enchantment> ADVANCED_RENEWAL =
            ENCHANTMENTS.register("advanced_renewal", AdvancedRenewal::new);
    /**
     * The supreme entries reuse the advanced classes, so each pair shares a concrete class;
     * CommanderEnchantment relies on that to keep them apart.
     */
    public static final RegistryObject<Enchantment> SUPREME_PROTECTION =
            ENCHANTMENTS.register("supreme_protection", AdvancedProtection::new);
    public static final RegistryObject<Enchantment> SUPREME_SHARPNESS =
            ENCHANTMENTS.register("supreme_sharpness", AdvancedSharpness::new);
    public static final RegistryObject<Enchantment> SUPREME_SUPPRESSION =
            ENCHANTMENTS.register("supreme_suppression", AdvancedSuppression::new);
    public static final RegistryObject<Enchantment> SUPREME_RENEWAL =
            ENCHANTMENTS.register("supreme_renewal", AdvancedRenewal::new);
    public static final RegistryObject<Enchantment> COMMANDER_BREACH =
            ENCHANTMENTS.register("commander_breach", CommanderBreach::new);

    /**
     * Fixed numbers regardless of level: 1, 15 and 40, with both boolean hooks false.
     */
    private static final class CommanderBreach extends Enchantment {
        CommanderBreach() {
            super(Rarity.UNCOMMON, EnchantmentCategory.WEAPON, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
        }

        public int m_6586_() { return 1; }
        public int m_6183_(int level) { return 15; }
        public int m_6175_(int level) { return 40; }
        public boolean m_6592_() { return false; }
        public boolean m_6594_() { return false; }

        /**
         * Accepts whatever the parent accepts, plus axes and tridents.
         */
        @Override public boolean m_6081_(ItemStack stack) {
            return super.m_6081_(stack)
                    || stack.m_41720_() instanceof AxeItem
                    || stack.m_41720_() instanceof TridentItem;
        }
    }

    /**
     * Breach books are built at level 1, unlike the level-10 books further down.
     */
    public static ItemStack breachBook() {
        return EnchantedBookItem.m_41161_(
                new EnchantmentInstance(COMMANDER_BREACH.get(), 1));
    }

    /**
     * Any level above zero on the held item counts; only ZombieLeaderEntity targets qualify.
     */
    public static boolean breachesCommander(LivingEntity attacker, LivingEntity target) {
        return target instanceof ZombieLeaderEntity
                && handLevel(attacker, COMMANDER_BREACH.get()) > 0;
    }

    /**
     * Shared base for the advanced and supreme tiers. m_6183_ grows by 5 per level and m_6175_
     * sits 20 above it: level 1 gives 15 and 35, level 10 gives 60 and 80.
     */
    private abstract static class CommanderEnchantment extends Enchantment {
        CommanderEnchantment(EnchantmentCategory category, EquipmentSlot... slots) {
            super(Rarity.RARE, category, slots);
        }

        public int m_6586_() { return 10; }
        public int m_6183_(int level) { return 10 + level * 5; }
        public int m_6175_(int level) { return m_6183_(level) + 20; }
        public boolean m_6591_() { return true; }
        public boolean m_6594_() { return false; }
        public boolean m_6592_() { return false; }

        // Advanced and supreme tiers share a class and cannot be combined
        @Override
        protected boolean m_5975_(Enchantment other) {
            // Rejects any enchantment of the same concrete class; every other pairing falls
            // through to the parent's check.
            if (other.getClass() == this.getClass()) return false;
            return super.m_5975_(other);
        }
    }

    private static final class AdvancedProtection extends CommanderEnchantment {
        AdvancedProtection() {
            super(EnchantmentCategory.ARMOR, EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                    EquipmentSlot.LEGS, EquipmentSlot.FEET);
        }
    }

    private static final class AdvancedSharpness extends CommanderEnchantment {
        AdvancedSharpness() {
            super(EnchantmentCategory.WEAPON, EquipmentSlot.MAINHAND);
        }

        /**
         * Ignores the actual level: any positive level returns f_44977_'s value at a fixed level
         * 5, and zero or below returns 0.
         */
        @Override public float m_7335_(int level, MobType type) {
            return level > 0 ? Enchantments.f_44977_.m_7335_(5, type) : 0.0F;
        }

        @Override public boolean m_6081_(ItemStack stack) {
            return super.m_6081_(stack)
                    || stack.m_41720_() instanceof AxeItem
                    || stack.m_41720_() instanceof TridentItem;
        }
    }

    private static final class AdvancedSuppression extends CommanderEnchantment {
        AdvancedSuppression() {
            super(EnchantmentCategory.BOW, EquipmentSlot.MAINHAND);
        }

        /**
         * Skips the parent's check and the BOW category entirely, accepting WEAPON-category items
         * plus axes, tridents, bows and crossbows.
         */
        @Override public boolean m_6081_(ItemStack stack) {
            return EnchantmentCategory.WEAPON.m_7454_(stack.m_41720_())
                    || stack.m_41720_() instanceof AxeItem
                    || stack.m_41720_() instanceof TridentItem
                    || stack.m_41720_() instanceof BowItem
                    || stack.m_41720_() instanceof CrossbowItem;
        }
    }

    private static final class AdvancedRenewal extends CommanderEnchantment {
        AdvancedRenewal() {
            super(EnchantmentCategory.ARMOR, EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                    EquipmentSlot.LEGS, EquipmentSlot.FEET);
        }
    }

    /**
     * Four level-10 books, always in the order protection, sharpness, suppression, renewal.
     */
    public static List<ItemStack> supremeBooks() {
        return List.of(
                book(SUPREME_PROTECTION.get()), book(SUPREME_SHARPNESS.get()),
                book(SUPREME_SUPPRESSION.get()), book(SUPREME_RENEWAL.get()));
    }

    private static ItemStack book(Enchantment enchantment) {
        return EnchantedBookItem.m_41161_(
                new EnchantmentInstance(enchantment, 10));
    }

    public static ItemStack protectionBook() {
        return EnchantedBookItem.m_41161_(
                new EnchantmentInstance(ADVANCED_PROTECTION.get(), 10));
    }

    public static ItemStack sharpnessBook() {
        return EnchantedBookItem.m_41161_(
                new EnchantmentInstance(ADVANCED_SHARPNESS.get(), 10));
    }

    public static ItemStack rangedBook() {
        return EnchantedBookItem.m_41161_(
                new EnchantmentInstance(ADVANCED_SUPPRESSION.get(), 10));
    }

    public static ItemStack survivalBook() {
        return EnchantedBookItem.m_41161_(
                new EnchantmentInstance(ADVANCED_RENEWAL.get(), 10));
    }

    /**
     * Melee path: the level is the higher of the two suppression tiers on the held item, and
     * supreme mode is on whenever the supreme one is present.
     */
    public static boolean applySuppression(LivingEntity attacker, LivingEntity target) {
        return applySuppression(attacker, target, equippedSuppressionLevel(attacker),
                handLevel(attacker, SUPREME_SUPPRESSION.get()) > 0);
    }

    public static boolean applySuppression(LivingEntity attacker, LivingEntity target,
            AbstractArrow arrow) {
        // A missing key reads as 0, so arrows never stamped by markProjectile are refused on the
        // next line.
        int level = arrow.getPersistentData().m_128451_(SUPPRESSION_LEVEL);
        if (level <= 0 || arrow.getPersistentData().m_128471_("zltSuppressionApplied")) return false;
        boolean applied = applySuppression(attacker, target, level,
                arrow.getPersistentData().m_128471_("zltSupremeSuppression"));
        // The applied flag is set only on success, so a hit rejected for cooldown or eligibility
        // does not use up the arrow's charge.
        if (applied) arrow.getPersistentData().m_128379_("zltSuppressionApplied", true);
        return applied;
    }

    private static boolean applySuppression(LivingEntity attacker, LivingEntity target, int level,
            boolean supreme) {
        // The fully qualified name is needed because the nested AdvancedProtection class shadows
        // the combat one.
        if (attacker.m_9236_().f_46443_ || target.m_213877_() || !target.m_6084_()
                || attacker.m_7307_(target)
                || ArmyRules.protectedTarget(attacker, target)
                || dev.gardavio.tactics.combat.AdvancedProtection.immuneToDebuffs(target))
            return false;
        // Player-on-player hits are refused when m_7099_ says no, or on a server player whose
        // f_8924_.m_129799_() is false.
        if (attacker instanceof Player player && target instanceof Player other
                && (!player.m_7099_(other)
                || player instanceof ServerPlayer server && !server.f_8924_.m_129799_()))
            return false;
        if (level <= 0) return false;
        long now = target.m_9236_().m_46467_();
        // Short cooldown before the same target can be suppressed again
        if (now < target.getPersistentData().m_128454_("zltSuppressionReapplyAt")) return false;
        // Level 10 gives 80 + 240 = 320 supreme and 40 + 160 = 200 normal.
        int duration = supreme ? 80 + level * 24 : 40 + level * 16;
        // Supreme: level 3 → 2, level 10 → 5 (capped). Normal: level 1 → 0, level 4 → 1, level 10
        // → 3 (capped).
        int amplifier = supreme ? Math.min(5, (level + 1) / 2) : Math.min(3, (level - 1) / 3);
        SuppressionSilence.apply(attacker, target, duration, amplifier, supreme);
        // The cooldown is written only after a successful application, 20 game-time units ahead.
        target.getPersistentData().m_128356_("zltSuppressionReapplyAt", now + 20L);
        return true;
    }

    /**
     * Records the launcher's suppression level and tier on the arrow at launch, so swapping items
     * afterwards does not change what the arrow carries. Arrows whose owner is not a LivingEntity,
     * or which carry a level of 0, are left unmarked.
     */
    public static void markProjectile(AbstractArrow arrow) {
        if (arrow.m_9236_().f_46443_ || !(arrow.m_19749_() instanceof LivingEntity attacker)) return;
        int level = equippedSuppressionLevel(attacker);
        if (level > 0) {
            arrow.getPersistentData().m_128405_(SUPPRESSION_LEVEL, level);
            arrow.getPersistentData().m_128379_("zltSupremeSuppression",
                    handLevel(attacker, SUPREME_SUPPRESSION.get()) > 0);
        }
    }

    private static int equippedSuppressionLevel(LivingEntity attacker) {
        return Math.max(handLevel(attacker, ADVANCED_SUPPRESSION.get()),
                handLevel(attacker, SUPREME_SUPPRESSION.get()));
    }

    /**
     * Reads only the m_21205_ stack; negatives become 0 and anything above 10 becomes 10.
     */
    public static int handLevel(LivingEntity entity, Enchantment enchantment) {
        return Math.min(10, Math.max(0,
                EnchantmentHelper.m_44843_(enchantment, entity.m_21205_())));
    }

    /**
     * Takes the highest level across the m_6168_ stacks rather than a sum, then applies the same
     * 0–10 clamp.
     */
    public static int armorLevel(LivingEntity entity, Enchantment enchantment) {
        int level = 0;
        for (ItemStack stack : entity.m_6168_())
            level = Math.max(level, EnchantmentHelper.m_44843_(enchantment, stack));
        return Math.min(10, Math.max(0, level));
    }

    public static void tickRenewal(LivingEntity wearer) {
        // Runs only when f_19797_ is a multiple of 20, so the work below happens once every 20 of
        // those ticks, not each tick.
        if (wearer.m_9236_().f_46443_ || wearer.f_19797_ % 20 != 0 || !wearer.m_6084_()) return;
        int normal = armorLevel(wearer, ADVANCED_RENEWAL.get());
        int supreme = armorLevel(wearer, SUPREME_RENEWAL.get());
        CompoundTag data = wearer.getPersistentData();
        MobEffectInstance current =
                wearer.m_21124_(MobEffects.f_19605_);
        // Reads 0 when nothing has been stored, which also matches an owned effect at amplifier 0.
        int previous = data.m_128451_("zltRenewalOwnedAmplifier");
        // Only remove an infinite regeneration effect that this enchantment granted itself
        if (normal <= 0 && supreme <= 0) {
            if (data.m_128471_("zltRenewalOwned") && current != null
                    && current.m_19557_() == -1 && current.m_19564_() == previous)
                ArmyEffects.remove(wearer, MobEffects.f_19605_);
            // Both keys are cleared even when the effect was left in place, so a later effect from
            // elsewhere is never mistaken for this one's.
            data.m_128473_("zltRenewalOwned");
            data.m_128473_("zltRenewalOwnedAmplifier");
            return;
        }
        // Supreme: level 1 → 3 + 0 = 3, level 5 → 3 + 2 = 5, level 10 → 3 + 4 = 7. Normal: level
        // 10 → 3. Any supreme level overrides the normal one.
        int amplifier = supreme > 0
                ? Math.min(7, 3 + supreme * 4 / 10)
                : Math.min(3, (normal - 1) / 3);
        // When the target amplifier changes, the owned endless effect is dropped first; without
        // this, going from 7 down to 3 would leave the stronger effect forever, since the next
        // check never replaces a stronger one.
        if (data.m_128471_("zltRenewalOwned") && previous != amplifier && current != null
                && current.m_19557_() == -1 && current.m_19564_() == previous) {
            ArmyEffects.remove(wearer, MobEffects.f_19605_);
            current = null;
        }
        // Applies when there is no effect, a weaker one, or one at the same amplifier that is not
        // endless; a stronger effect from another source is left alone.
        if (current == null || current.m_19564_() < amplifier
                || current.m_19564_() == amplifier && current.m_19557_() != -1) {
            if (ArmyEffects.apply(wearer, wearer,
                    new MobEffectInstance(
                            MobEffects.f_19605_, -1, amplifier, true, false, true))) {
                // Ownership is recorded only when ArmyEffects.apply reports success.
                data.m_128379_("zltRenewalOwned", true);
                data.m_128405_("zltRenewalOwnedAmplifier", amplifier);
            }
        }
        if (supreme > 0) {
            // Passes m_5634_ the larger of 1 and 1% of m_21233_: with 40 that is 1, with 200 it is
            // 2.
            wearer.m_5634_(Math.max(1.0F, wearer.m_21233_() * 0.01F));
            // Below a quarter of m_21233_, at most once per 1200 units of game time, a 35% amount
            // goes to m_5634_ and VitalityRend.cleanse runs.
            if (wearer.m_21223_() < wearer.m_21233_() * 0.25F
                    && wearer.m_9236_().m_46467_() >= data.m_128454_("zltRenewalRescueAt")) {
                // The next allowed time is stored before the heal, so the window starts at this
                // call whatever the heal does.
                data.m_128356_("zltRenewalRescueAt", wearer.m_9236_().m_46467_() + 1200L);
                wearer.m_5634_(wearer.m_21233_() * 0.35F);
                VitalityRend.cleanse(wearer);
            }
        }
    }

    /**
     * Linear in level: level 10 gives 12.5 and 0.04 for the normal tier, 30.0 and 0.1 for the
     * supreme tier.
     */
    public static float sharpnessMultiplier(int level) { return 1.25F * level; }
    public static float sharpnessPiercingFraction(int level) { return 0.004F * level; }
    public static float supremeSharpnessMultiplier(int level) { return 3.0F * level; }
    public static float supremeSharpnessPiercingFraction(int level) { return 0.01F * level; }

    private LegionEnchantments() {}
}
