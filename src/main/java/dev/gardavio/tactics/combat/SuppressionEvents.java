/*
 * Forge event handlers for effect rules, healing scaling, and blocking silenced entities. The
 * methods are instance methods, so an instance of this class must be registered on the event bus.
 * Effect and healing rules run at lowest priority and consult CommanderDefense,
 * AdvancedProtection, SupremeWard, SuppressionSilence, VitalityRend and LegionEnchantments. The
 * attack, targeting and interaction blocks run at highest priority whenever
 * SuppressionSilence.isSilenced holds for the acting entity.
 */
package dev.gardavio.tactics.combat;

import dev.gardavio.tactics.enchantment.LegionEnchantments;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class SuppressionEvents {
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void effectRules(MobEffectEvent.Applicable event) {
        MobEffect effect = event.getEffectInstance().m_19544_();
        // Denies the effect if CommanderDefense rejects it, if it is harmful and the entity is
        // immune to debuffs, or if m_19486_ is true while recovery is blocked.
        if (CommanderDefense.rejectsEffect(event.getEntity(), event.getEffectInstance())
                || effect.m_19483_() == MobEffectCategory.HARMFUL
                && AdvancedProtection.immuneToDebuffs(event.getEntity())
                || effect.m_19486_() && SuppressionSilence.blocksRecovery(event.getEntity())) {
            event.setResult(Event.Result.DENY);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void protectSetBuffs(MobEffectEvent.Remove event) {
        // Cancels removal of effects that SupremeWard protects. receiveCanceled is not set, so a
        // removal already cancelled earlier is not seen here.
        if (SupremeWard.protectsEffect(event.getEntity(), event.getEffect())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void refreshSet(LivingEquipmentChangeEvent event) {
        if (!event.getEntity().m_9236_().f_46443_ && event.getEntity() instanceof Player player) {
            // Only runs when the flag is not set and the entity is a player.
            SupremeWard.refreshAttributes(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void healing(LivingHealEvent event) {
        // Checks run in order and only the first match applies: silence cancels the heal, a wound
        // cuts it to 40%, and otherwise renewal raises it by half. Example: a heal of 10 becomes 4
        // when wounded and 15 with renewal.
        if (SuppressionSilence.blocksRecovery(event.getEntity())) {
            event.setCanceled(true);
        } else if (VitalityRend.isWounded(event.getEntity())) {
            event.setAmount(event.getAmount() * 0.4F);
        } else if (LegionEnchantments.armorLevel(event.getEntity(),
                LegionEnchantments.SUPREME_RENEWAL.get()) > 0) {
            event.setAmount(event.getAmount() * 1.5F);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void blockAttack(LivingAttackEvent event) {
        // Only the m_7639_ entity of the source is checked, and only when it is living.
        if (event.getSource().m_7639_() instanceof LivingEntity attacker
                && SuppressionSilence.isSilenced(attacker)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void blockPlayerAttack(AttackEntityEvent event) {
        if (SuppressionSilence.isSilenced(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void blockTargeting(LivingChangeTargetEvent event) {
        if (event.getEntity() instanceof Mob mob && SuppressionSilence.isSilenced(mob)) {
            // Clearing the new target leaves a silenced mob with no target.
            event.setNewTarget(null);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void blockItemUse(PlayerInteractEvent.RightClickItem event) {
        if (SuppressionSilence.isSilenced(event.getEntity())) {
            // Setting FAIL as the result along with cancelling reports the interaction as failed
            // rather than just ignored.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void blockBlockUse(PlayerInteractEvent.RightClickBlock event) {
        if (SuppressionSilence.isSilenced(event.getEntity())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void blockEntityUse(PlayerInteractEvent.EntityInteract event) {
        if (SuppressionSilence.isSilenced(event.getEntity())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }
}
