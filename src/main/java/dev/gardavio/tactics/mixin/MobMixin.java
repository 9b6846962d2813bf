/*
 * Lets ArmyRules.interceptMelee decide a mob's m_7327_ call with a three-way int. A negative value
 * lets the vanilla method run, 1 cancels it with true, and any other non-negative value cancels it
 * with false.
 */
package dev.gardavio.tactics.mixin;

import dev.gardavio.tactics.combat.ArmyRules;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Army melee goes through the army's own strike rules before vanilla's. */
@Mixin(Mob.class)
public abstract class MobMixin {
    @Inject(method = "m_7327_", at = @At("HEAD"), cancellable = true)
    private void zlt$interceptMelee(Entity target, CallbackInfoReturnable<Boolean> callback) {
        int result = ArmyRules.interceptMelee((Mob) (Object) this, target);
        if (result >= 0) callback.setReturnValue(result == 1);
    }
}
