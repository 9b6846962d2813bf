/*
 * Hooks six LivingEntity methods and hands each to a combat or compat helper. An argument filter
 * on m_21153_ goes through ArmyRules, and the call to that same method inside m_6475_ is
 * redirected to CommanderDefense.setHealthFromDamage. The m_21223_ read gets a hook before it, and
 * EliteAttributes may override the m_21233_ result. SupremeWard fully replaces two effect-clearing
 * methods and runs before m_21204_ behind a reentrancy guard.
 */
package dev.gardavio.tactics.mixin;

import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.combat.CommanderDefense;
import dev.gardavio.tactics.combat.EliteAttributes;
import dev.gardavio.tactics.combat.SupremeWard;
import dev.gardavio.tactics.compat.ScourgeCompat;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Health writes and reads, maximum health, effect clearing and attribute reads of living entities. */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
    // The supreme ward's attribute restore reads the attribute map itself.
    @Unique
    private static boolean zlt$restoringAttributes;

    /**
     * Replaces the health argument before the method body reads it, so a direct caller's value is
     * the one ArmyRules returns. The redirected call site in m_6475_ never reaches this filter
     * directly.
     */
    @ModifyVariable(method = "m_21153_", at = @At("HEAD"), argsOnly = true)
    private float zlt$filterHealth(float health) {
        return ArmyRules.filterCommanderHealth((LivingEntity) (Object) this, health);
    }

    // The health loss of a hit is a damage write, which the health filters let through.
    @Redirect(method = "m_6475_", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_21153_(F)V"))
    private void zlt$writeDamage(LivingEntity entity, float health) {
        CommanderDefense.setHealthFromDamage(entity, health);
    }

    /**
     * This hook is not cancellable: ScourgeCompat runs first, and the vanilla getter still
     * computes the value that is returned.
     */
    @Inject(method = "m_21223_", at = @At("HEAD"))
    private void zlt$beforeHealthRead(CallbackInfoReturnable<Float> callback) {
        ScourgeCompat.beforeHealthRead((LivingEntity) (Object) this);
    }

    @Inject(method = "m_21233_", at = @At("HEAD"), cancellable = true)
    private void zlt$maximumHealth(CallbackInfoReturnable<Float> callback) {
        float maximum = EliteAttributes.maximumHealth((LivingEntity) (Object) this);
        // A negative result is the signal for no override, so vanilla's maximum stands; 0.0F and
        // anything above it replace the maximum outright.
        if (maximum >= 0.0F) callback.setReturnValue(maximum);
    }

    @Inject(method = "m_21219_", at = @At("HEAD"), cancellable = true)
    private void zlt$removeAllEffects(CallbackInfoReturnable<Boolean> callback) {
        // The callback is always cancelled, so the vanilla clearing body never runs and the
        // returned boolean comes entirely from SupremeWard.
        callback.setReturnValue(SupremeWard.clearUnprotectedEffects((LivingEntity) (Object) this));
    }

    /**
     * remap = false matches the method name exactly as written. As with the full clear, the
     * vanilla body is always skipped.
     */
    @Inject(method = "curePotionEffects", at = @At("HEAD"), cancellable = true, remap = false)
    private void zlt$cureEffects(ItemStack curative, CallbackInfoReturnable<Boolean> callback) {
        callback.setReturnValue(SupremeWard.cureUnprotectedEffects((LivingEntity) (Object) this, curative));
    }

    @Inject(method = "m_21204_", at = @At("HEAD"))
    private void zlt$beforeAttributes(CallbackInfoReturnable<AttributeMap> callback) {
        // The static flag stops recursion: when beforeAttributes reads the attribute map itself,
        // the nested m_21204_ call returns straight away. Because the flag is static, a nested
        // read for any other entity is skipped too. The finally block resets the flag even if the
        // ward throws; without it, every later read would skip the restore.
        if (zlt$restoringAttributes) return;
        zlt$restoringAttributes = true;
        try {
            SupremeWard.beforeAttributes((LivingEntity) (Object) this);
        } finally {
            zlt$restoringAttributes = false;
        }
    }
}
