/*
 * Routes Forge combat events through the legion's own rules: attack and target filters, layered
 * damage scaling and reduction, death and drop handling, replacement melee attacks and item
 * tooltips. Melee hits from holders of advanced or supreme sharpness, a revelation strike or a
 * commander breach are cancelled and replayed through AdvancedDamage, with the attack charge,
 * critical, knockback, sweep and fire steps done here. Incoming hurt amounts pass through a fixed
 * chain of scalers and reducers in which AdvancedProtection and CommanderDefense always run last.
 * Each handler is an instance method, so an instance of the class is what gets registered.
 */
package dev.gardavio.tactics.combat;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.ai.CommanderDuel;
import dev.gardavio.tactics.ai.LegionSpecialists;
import dev.gardavio.tactics.ai.LoyalCommander;
import dev.gardavio.tactics.ai.SuperCommander;
import dev.gardavio.tactics.ai.SuperLegion;
import dev.gardavio.tactics.ai.WarOrderChallenges;
import dev.gardavio.tactics.compat.BossCompat;
import dev.gardavio.tactics.compat.MutantAllies;
import dev.gardavio.tactics.compat.RevelationStrikeCompat;
import dev.gardavio.tactics.compat.SuperMutantRewards;
import dev.gardavio.tactics.compat.SuperMutants;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.enchantment.LegionEnchantments;
import dev.gardavio.tactics.entity.LegionItems;
import dev.gardavio.tactics.entity.LegionVariantEntity;
import dev.gardavio.tactics.entity.SupremeArmorItem;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class CombatEvents {
    /**
     * Runs at LOWEST so the CommanderDamage adjustment sees the amount left by other listeners; it
     * acts only on Player victims and only when f_46443_ is false.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void eliteFinalDamage(LivingDamageEvent event) {
        if (!event.getEntity().m_9236_().f_46443_ && event.getEntity() instanceof Player player) {
            event.setAmount(CommanderDamage.finalDamage(player, event.getSource(), event.getAmount()));
        }
    }
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void guardAndFriendlyFire(LivingAttackEvent event) {
        // Grouping is (revival ward and no bypass) or an army block or a commander rejection; any
        // of the three cancels the attack, and the bypass check limits only the ward.
        if (SupremeWard.revivalWard(event.getEntity()) && !AdvancedDamage.bypassesDefenses(event.getEntity())
                || ArmyRules.blockDamage(event.getEntity(), event.getSource())
                || CommanderDefense.rejectDamage(event.getEntity(), event.getAmount())) event.setCanceled(true);
    }
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void targetFilter(LivingChangeTargetEvent event) {
        if (ArmyRules.protectedTarget(event.getEntity(), event.getNewTarget())) event.setNewTarget(null);
    }
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onDeath(LivingDeathEvent event) {
        // A relic save cancels the death outright, so neither the leader check nor the guard
        // bookkeeping below runs.
        if (SupremeRelics.preventDeath(event.getEntity())) {
            event.setCanceled(true);
            return;
        }
        if (event.getEntity() instanceof ZombieLeaderEntity leader && CommanderDefense.blockDeath(leader)) {
            event.setCanceled(true);
            // Death is cancelled, and m_21153_ receives the m_21223_ value raised to at least 1.
            leader.m_21153_(Math.max(1, leader.m_21223_()));
        }
        else if ((event.getEntity() instanceof ArmyZombieEntity || ArmyRules.isControlledMutant(event.getEntity()))
                && !MutantAllies.isReviving(event.getEntity())) {
            // Guard bookkeeping is skipped while MutantAllies reports the entity reviving.
            ArmyRules.guardDied(event.getEntity());
        }
    }
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void projectiles(ProjectileImpactEvent event) {
        if (event.getProjectile().m_9236_().f_46443_) return;
        if (!(event.getProjectile().m_19749_() instanceof LivingEntity owner) || !ArmyRules.isArmy(owner)
                || !(event.getRayTraceResult() instanceof EntityHitResult hit)
                || !(hit.m_82443_() instanceof LivingEntity target)) return;
        if (ArmyRules.protectedTarget(owner, target)) {
            event.setCanceled(true);
            event.getProjectile().m_146870_();
        }
        else if (ArmyRules.hostileMob(owner, target)) {
            // Non-arrow projectiles deal the owner's f_22281_ attribute value.
            float damage = (float) owner.m_21133_(Attributes.f_22281_);
            if (event.getProjectile() instanceof AbstractArrow arrow)
                damage = (float) Math.ceil(arrow.m_20184_().m_82553_() * arrow.m_36789_());
            boolean struck = AdvancedDamage.pierceHostile(owner, target,
                    owner.m_269291_().m_269333_(owner), damage);
            // Marked shot and suppression apply only when pierceHostile reports a hit and the
            // projectile is an arrow.
            if (struck && event.getProjectile() instanceof AbstractArrow arrow) {
                LegionSpecialists.applyMarkedShot(arrow, target);
                LegionEnchantments.applySuppression(owner, target, arrow);
            }
            // The impact is cancelled whether or not the strike landed, so the projectile never
            // applies its own hit.
            event.setCanceled(true);
            event.getProjectile().m_146870_();
        }
    }
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void specialistArrowDamage(LivingDamageEvent event) {
        // Three independent checks, each requiring f_46443_ false and an amount above 0:
        // suppression from a living direct attacker, skipped while AdvancedDamage is active;
        // suppression from an arrow's living owner; and a marked shot when an arrow hits a Player.
        if (!event.getEntity().m_9236_().f_46443_ && event.getAmount() > 0 && !AdvancedDamage.isActive()
                && event.getSource().m_7640_() instanceof LivingEntity attacker)
            LegionEnchantments.applySuppression(attacker, event.getEntity());
        if (!event.getEntity().m_9236_().f_46443_ && event.getAmount() > 0
                && event.getSource().m_7640_() instanceof AbstractArrow arrow
                && arrow.m_19749_() instanceof LivingEntity shooter)
            LegionEnchantments.applySuppression(shooter, event.getEntity(), arrow);
        if (!event.getEntity().m_9236_().f_46443_ && event.getAmount() > 0
                && event.getEntity() instanceof Player
                && event.getSource().m_7640_() instanceof AbstractArrow arrow)
            LegionSpecialists.applyMarkedShot(arrow, event.getEntity());
    }
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void protect(LivingHurtEvent event) {
        if (!event.getEntity().m_9236_().f_46443_) {
            // Order matters: the two scalers always apply, the defensive reducers only when
            // defenses are not bypassed, and AdvancedProtection then CommanderDefense always last,
            // with CommanderDefense reducing AdvancedProtection's output.
            float amount = MutantAllies.scaleDamage(event.getSource(), event.getAmount());
            amount = CommanderDamage.scale(event.getSource().m_7639_(), event.getEntity(), amount);
            if (!AdvancedDamage.bypassesDefenses(event.getEntity())) {
                if (event.getEntity() instanceof ZombieLeaderEntity leader)
                    amount = SuperLegion.intercept(leader, event.getSource(), amount);
                amount = MutantAllies.reduceWitherArmor(event.getEntity(), event.getSource(), amount);
                amount = SuperMutants.reduce(event.getEntity(), amount);
                amount = SupremeRelics.reduce(event.getEntity(), event.getSource(), amount);
            }
            event.setAmount(CommanderDefense.reduce(event.getEntity(),
                    AdvancedProtection.reduce(event.getEntity(), amount)));
        }
    }
    @SubscribeEvent
    public void breakCommanderShield(ShieldBlockEvent event) {
        // Runs at default priority; a legion variant as the direct damage entity gets its shield
        // reaction even when the blocker is not a commander.
        if (event.getDamageSource().m_7640_() instanceof LegionVariantEntity troop)
            LegionSpecialists.onShieldBlock(troop, event.getEntity());
        // A commander's shield is disabled only when the attacker, the m_7639_ of the source,
        // holds an AxeItem in m_21205_.
        if (event.getEntity() instanceof ZombieLeaderEntity leader
                && event.getDamageSource().m_7639_() instanceof LivingEntity attacker
                && attacker.m_21205_().m_41720_() instanceof AxeItem) {
            CommanderDuel.disableShield(leader);
        }
    }
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void armyDrops(LivingDropsEvent event) {
        // Companions and army zombies drop nothing at all.
        if (LoyalCommander.isCompanion(event.getEntity())) event.getDrops().clear();
        else if (event.getEntity() instanceof ArmyZombieEntity) event.getDrops().clear();
        else if (event.getEntity() instanceof ZombieLeaderEntity leader && !leader.m_9236_().f_46443_) {
            // Leader drops are built only when f_46443_ is false; the boss reward is added for
            // every leader, super or not.
            BossCompat.addReward(leader, event.getDrops());
            if (SuperCommander.isSuper(leader)) {
                // Super commanders stop here, so they get no relics, trial, fragment or books.
                SuperCommander.addDrops(leader, event.getSource(), event.getDrops());
                return;
            }
            CommanderRelics.addDrops(leader, event.getDrops());
            // The trial item needs a Player or companion as the source's m_7639_, or a Player from
            // leader.m_21232_.
            if (event.getSource().m_7639_() instanceof Player || leader.m_21232_() instanceof Player
                    || LoyalCommander.isCompanion(event.getSource().m_7639_()))
                event.getDrops().add(new ItemEntity(leader.m_9236_(), leader.m_20185_(), leader.m_20186_(), leader.m_20189_(),
                        new ItemStack(LegionItems.SUPER_TRIAL.get())));
            // Challenge leaders complete their challenge and skip the fragment and books.
            if (WarOrderChallenges.isChallenge(leader)) {
                WarOrderChallenges.complete(leader);
                return;
            }
            event.getDrops().add(new ItemEntity(leader.m_9236_(), leader.m_20185_(), leader.m_20186_(), leader.m_20189_(),
                    new ItemStack(LegionItems.WAR_ORDER_FRAGMENT.get())));
            // When the config flag is on, each of the four books is added as its own ItemEntity at
            // the leader's position.
            if (TacticsConfig.LEGACY_BOOK_DROPS.get()) for (ItemStack book : List.of(
                    LegionEnchantments.protectionBook(), LegionEnchantments.sharpnessBook(),
                    LegionEnchantments.rangedBook(), LegionEnchantments.survivalBook()))
                event.getDrops().add(new ItemEntity(leader.m_9236_(), leader.m_20185_(), leader.m_20186_(),
                        leader.m_20189_(), book));
        } else if (event.getEntity() instanceof Mob mob && ArmyRules.isControlledMutant(mob)) {
            // Controlled mutants get both the boss reward and super mutant rewards.
            BossCompat.addReward(mob, event.getDrops());
            SuperMutantRewards.addDrops(mob, event.getDrops());
        }
    }
    @SubscribeEvent public void describe(ItemTooltipEvent event) {
        if (event.getItemStack().m_150930_(LegionItems.COMMANDER_BLADE.get())
                || event.getItemStack().m_150930_(LegionItems.SUPREME_COMMANDER_BLADE.get())
                || event.getItemStack().m_150930_(LegionItems.SUPREME_COMMANDER_HEART.get()))
            event.getToolTip().add(Component.m_237115_(
                    "tooltip.zombie_legion_tactics.soul_edge").m_130940_(ChatFormatting.LIGHT_PURPLE));
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(event.getItemStack());
        // Levels are capped at 10 for display; protection shows level × 9, so level 4 shows 36 and
        // level 15 shows 90.
        int protect = Math.min(10, enchantments.getOrDefault(
                LegionEnchantments.ADVANCED_PROTECTION.get(), 0));
        int sharp = Math.min(10, enchantments.getOrDefault(
                LegionEnchantments.ADVANCED_SHARPNESS.get(), 0));
        if (protect > 0) event.getToolTip().add(Component.m_237110_(
                "tooltip.zombie_legion_tactics.advanced_protection", protect * 9).m_130940_(ChatFormatting.GRAY));
        // Sharpness shows the multiplier plus level × 0.4, so level 5 shows 2.0 as its second
        // argument.
        if (sharp > 0) event.getToolTip().add(Component.m_237110_(
                "tooltip.zombie_legion_tactics.advanced_sharpness",
                LegionEnchantments.sharpnessMultiplier(sharp), sharp * 0.4F
        ).m_130940_(ChatFormatting.GRAY));
        if (enchantments.containsKey(LegionEnchantments.ADVANCED_SUPPRESSION.get()))
            event.getToolTip().add(Component.m_237115_(
                    "tooltip.zombie_legion_tactics.advanced_suppression").m_130940_(ChatFormatting.GRAY));
        if (enchantments.containsKey(LegionEnchantments.ADVANCED_RENEWAL.get()))
            event.getToolTip().add(Component.m_237115_(
                    "tooltip.zombie_legion_tactics.advanced_renewal").m_130940_(ChatFormatting.GRAY));
        // Map.of has no defined iteration order, so several supreme lines may appear in any order.
        for (var entry : Map.of(LegionEnchantments.SUPREME_PROTECTION.get(), "supreme_protection",
                LegionEnchantments.SUPREME_SHARPNESS.get(), "supreme_sharpness",
                LegionEnchantments.SUPREME_SUPPRESSION.get(), "supreme_suppression",
                LegionEnchantments.SUPREME_RENEWAL.get(), "supreme_renewal").entrySet())
            if (enchantments.containsKey(entry.getKey()))
                event.getToolTip().add(Component.m_237115_(
                        "tooltip.zombie_legion_tactics." + entry.getValue()).m_130940_(ChatFormatting.LIGHT_PURPLE));
        if (enchantments.containsKey(LegionEnchantments.COMMANDER_BREACH.get()))
            event.getToolTip().add(Component.m_237115_(
                    "tooltip.zombie_legion_tactics.commander_breach").m_130940_(ChatFormatting.GRAY));
        Item setItem = event.getItemStack().m_41720_();
        // Supreme armor gets a line keyed by its registry path, then the set line and the three
        // detail lines.
        if (setItem instanceof SupremeArmorItem) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(setItem);
            event.getToolTip().add(Component.m_237115_(
                    "tooltip.zombie_legion_tactics." + id.m_135815_()).m_130940_(ChatFormatting.LIGHT_PURPLE));
            event.getToolTip().add(Component.m_237115_(
                    "tooltip.zombie_legion_tactics.supreme_set").m_130940_(ChatFormatting.GOLD));
            for (String detail : List.of("supreme_ward", "supreme_dimensions", "supreme_recovery"))
                event.getToolTip().add(Component.m_237115_(
                        "tooltip.zombie_legion_tactics." + detail).m_130940_(ChatFormatting.GRAY));
        }
        // These four items get an extra line keyed by their registry path; the supreme blade thus
        // also carries soul edge, leech and cleave lines.
        if (event.getItemStack().m_150930_(LegionItems.SUPREME_COMMANDER_BLADE.get())
                || event.getItemStack().m_150930_(LegionItems.SUPER_TRIAL.get())
                || event.getItemStack().m_150930_(LegionItems.SOVEREIGN_CHARM.get())
                || event.getItemStack().m_150930_(LegionItems.LOYAL_STANDARD.get()))
            event.getToolTip().add(Component.m_237115_(
                    "tooltip.zombie_legion_tactics." + ForgeRegistries.ITEMS.getKey(setItem).m_135815_())
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
        if (event.getItemStack().m_150930_(LegionItems.SUPREME_COMMANDER_BLADE.get())) {
            event.getToolTip().add(Component.m_237115_(
                    "tooltip.zombie_legion_tactics.supreme_leech").m_130940_(ChatFormatting.GRAY));
            event.getToolTip().add(Component.m_237115_(
                    "tooltip.zombie_legion_tactics.supreme_cleave").m_130940_(ChatFormatting.GOLD));
        }
        // Blade and armor lines are exclusive: the commander blade gets its own line, and any of
        // the four armor pieces gets the set line.
        if (event.getItemStack().m_150930_(LegionItems.COMMANDER_BLADE.get()))
            event.getToolTip().add(Component.m_237115_(
                    "tooltip.zombie_legion_tactics.commander_blade").m_130940_(ChatFormatting.GOLD));
        else if (event.getItemStack().m_150930_(LegionItems.COMMANDER_HELM.get())
                || event.getItemStack().m_150930_(LegionItems.COMMANDER_CHESTPLATE.get())
                || event.getItemStack().m_150930_(LegionItems.COMMANDER_LEGGINGS.get())
                || event.getItemStack().m_150930_(LegionItems.COMMANDER_BOOTS.get()))
            event.getToolTip().add(Component.m_237115_(
                    "tooltip.zombie_legion_tactics.commander_set").m_130940_(ChatFormatting.GOLD));
    }
    /**
     * receiveCanceled lets this listener see attacks cancelled earlier, but it only continues past
     * that when the commander heart is equipped.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void playerAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (event.isCanceled() && !CommanderHeart.equipped(player)) return;
        int sharp = sharpness(player);
        Entity target = event.getTarget();
        // Hits on a PartEntity are redirected to its parent so multipart targets count as the
        // living body.
        if (target instanceof PartEntity<?> part) target = part.getParent();
        // Grouping is "target not living" or "no sharpness and no revelation strike and no
        // breach"; either case leaves the vanilla attack alone.
        if (!(target instanceof LivingEntity living)
                || sharp == 0 && !RevelationStrikeCompat.wielded(player)
                && !LegionEnchantments.breachesCommander(player, living)) return;
        // Vanilla handling is cancelled before the remaining checks, so a side with f_46443_ true,
        // a spectator, a dead target or a refused player target gets no attack at all.
        event.setCanceled(true);
        if (player.m_9236_().f_46443_ || !player.m_6084_() || player.m_5833_()
                || !living.m_6084_() || living == player || !canAttack(player, living)) return;
        // The replacement attack runs inside HeartOffense.guarded; the supplier returns null
        // because only the side effects matter.
        HeartOffense.guarded(player, living,  () -> {
            performPlayerAttack(player, living);
            return null;
        });
    }

    private void performPlayerAttack(Player player, LivingEntity living) {
        ItemStack weapon = player.m_21205_();
        // Charge scales the damage quadratically: base 10 at charge 0.5 gives 10 × (0.2 + 0.25 ×
        // 0.8) = 4, and full charge gives 10.
        float charge = player.m_36403_(0.5F);
        float baseDamage = (float) player.m_21133_(Attributes.f_22281_);
        float damage = baseDamage * (0.2F + charge * charge * 0.8F);
        float bonus = EnchantmentHelper.m_44833_(weapon, living.m_6336_()) * charge;
        // A critical requires charge above 0.9 plus each listed movement and state test; Forge may
        // still override it, and a null event means no critical applies.
        boolean critical = charge > 0.9F && player.f_19789_ > 0 && !player.m_20096_()
                && !player.m_6147_() && !player.m_20069_()
                && !player.m_21023_(MobEffects.f_19610_) && !player.m_20159_()
                && !player.m_20142_();
        CriticalHitEvent criticalEvent = ForgeHooks.getCriticalHit(
                player, living, critical, critical ? 1.5F : 1);
        if (criticalEvent != null) damage *= criticalEvent.getDamageModifier();
        boolean sprinted = charge > 0.9F && player.m_20142_();
        // Sweeps need a full charge, no critical, no sprint, a SwordItem and the f_19787_ −
        // f_19867_ gap below m_6113_.
        boolean sweep = charge > 0.9F && criticalEvent == null && !sprinted && player.m_20096_()
                && player.f_19787_ - player.f_19867_ < player.m_6113_()
                && weapon.m_41720_() instanceof SwordItem;
        // Piercing is a share of base damage: base 10, extra fraction 0.3, charge 1 gives 3.
        float piercing = baseDamage * SupremeRelics.extraFraction(player) * charge;
        // Charge, critical and sweep are already captured in locals, so nothing below depends on
        // state this call changes.
        player.m_36334_();
        // The relic multiplier is floored at 1, and blade plus full set adds 25%: damage 8, bonus
        // 2, multiplier 0.5 gives 10 × 1 × 1.25 = 12.5.
        float total = (damage + bonus) * Math.max(1, SupremeRelics.attackMultiplier(player))
                * (SupremeRelics.hasBlade(player) && SupremeRelics.fullSet(player) ? 1.25F : 1);
        boolean supremeTrueDamage = SupremeRelics.supremeAttack(player);
        boolean struck = supremeTrueDamage
                ? AdvancedDamage.supremeStrike(player, living, total, piercing,
                charge > 0.9F && SupremeRelics.hasBlade(player))
                : AdvancedDamage.strike(player, living, total, piercing);
        // A failed strike skips every later step: soul edge, knockback, sweep, fire, enchantment
        // hooks, durability and sound.
        if (!struck) return;
        SoulEdge.chargedHit(player, living, total, charge);
        // Sprinting adds one level; the strength passed is level × 0.5, with direction taken from
        // m_146908_ converted from degrees to radians.
        int knockback = EnchantmentHelper.m_44894_(player) + (sprinted ? 1 : 0);
        if (knockback > 0) living.m_147240_(knockback * 0.5F,
                Mth.m_14031_(player.m_146908_() * (float) (Math.PI / 180.0)),
                -Mth.m_14089_(player.m_146908_() * (float) (Math.PI / 180.0)));
        if (sprinted) player.m_6858_(false);
        if (sweep) {
            // Sweep damage is 1 + m_44821_ × total: a value of 0.5 with total 10 gives 6, and 0
            // gives 1.
            float sweepDamage = 1 + EnchantmentHelper.m_44821_(player) * total;
            for (LivingEntity nearby : player.m_9236_().m_45976_(LivingEntity.class,
                    living.m_20191_().m_82377_(1, 0.25, 1)))
                if (nearby != player && nearby != living && !player.m_7307_(nearby)
                        && player.m_20280_(nearby) < 9 && canAttack(player, nearby)) {
                    // Sweep hits carry no piercing, and supreme sweeps pass false for the final
                    // flag.
                    if (supremeTrueDamage) AdvancedDamage.supremeStrike(player, nearby, sweepDamage, 0, false);
                    else AdvancedDamage.strike(player, nearby, sweepDamage, 0);
                }
            player.m_36346_();
        }
        int fire = EnchantmentHelper.m_44914_(player);
        // The fire value passed is the enchantment level × 4.
        if (fire > 0) living.m_20254_(fire * 4);
        player.m_21335_(living);
        EnchantmentHelper.m_44823_(living, player);
        EnchantmentHelper.m_44896_(player, living);
        weapon.m_41640_(living, player);
        player.m_36399_(0.1F);
        // The critical hook and sound choice follow criticalEvent, not the raw critical flag.
        if (criticalEvent != null) player.m_5704_(living);
        player.m_5700_(living);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                criticalEvent != null ? SoundEvents.f_12313_ : SoundEvents.f_12317_,
                player.m_5720_(), 1, 1);
    }
    private static boolean canAttack(Player player, LivingEntity living) {
        // Player targets must not be m_5833_, must pass m_7099_, and for a ServerPlayer the
        // server's m_129799_ must also be true; non-player targets are always allowed.
        if (living instanceof Player other)
            return !other.m_5833_() && player.m_7099_(other)
                    && (!(player instanceof ServerPlayer serverPlayer)
                    || serverPlayer.f_8924_.m_129799_());
        return true;
    }
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void mobAttack(LivingAttackEvent event) {
        // Replays non-player melee for sharpness holders; skipping while AdvancedDamage is active
        // leaves hits issued from inside AdvancedDamage to proceed normally.
        if (AdvancedDamage.isActive() || event.getEntity().m_9236_().f_46443_
                || !(event.getSource().m_7640_() instanceof LivingEntity attacker)
                || attacker instanceof Player || sharpness(attacker) == 0) return;
        event.setCanceled(true);
        float normalBase = (float) attacker.m_21133_(Attributes.f_22281_);
        // Unlike the player path, the attack multiplier is not floored at 1 here: amount 6 with
        // multiplier 2 gives 12, and 0.5 would give 3.
        if (SupremeRelics.supremeAttack(attacker)) AdvancedDamage.supremeStrike(attacker, event.getEntity(),
                event.getAmount() * SupremeRelics.attackMultiplier(attacker),
                normalBase * SupremeRelics.extraFraction(attacker), SupremeRelics.hasBlade(attacker));
        else AdvancedDamage.strike(attacker, event.getEntity(),
                event.getAmount() * SupremeRelics.attackMultiplier(attacker),
                normalBase * SupremeRelics.extraFraction(attacker));
    }
    private static int sharpness(LivingEntity attacker) {
        // The supreme blade alone yields 10; otherwise the higher hand level wins, so advanced 4
        // and supreme 0 gives 4.
        return Math.max(SupremeRelics.hasBlade(attacker) ? 10 : 0,
                Math.max(LegionEnchantments.handLevel(attacker, LegionEnchantments.ADVANCED_SHARPNESS.get()),
                        LegionEnchantments.handLevel(attacker, LegionEnchantments.SUPREME_SHARPNESS.get())));
    }
    @SubscribeEvent public void safeLanding(LivingFallEvent event) {
        // A multiplier of 0 removes fall damage for wearers of the supreme boots.
        if (SupremeRelics.hasBoots(event.getEntity())) event.setDamageMultiplier(0);
    }
    @SubscribeEvent public void companionExperience(LivingExperienceDropEvent event) {
        // Companions drop no experience.
        if (LoyalCommander.isCompanion(event.getEntity())) event.setDroppedExperience(0);
    }
    @SubscribeEvent
    public void clonePlayer(PlayerEvent.Clone event) {
        // Both the old and the new player are handed over so LoyalCommander can carry its state
        // across the clone.
        LoyalCommander.clonePlayer(event.getOriginal(), event.getEntity());
    }
}
