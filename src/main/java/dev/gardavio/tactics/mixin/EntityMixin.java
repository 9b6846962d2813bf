/*
 * Routes entity kill and removal calls through CommanderDefense at the head of the targeted
 * methods. When the defense answers true, the call is cancelled before any vanilla code runs.
 */
package dev.gardavio.tactics.mixin;

import dev.gardavio.tactics.combat.CommanderDefense;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Kill and removal requests pass the commander defense first. */
@Mixin(Entity.class)
public abstract class EntityMixin {
    @Inject(method = "m_6074_", at = @At("HEAD"), cancellable = true)
    private void zlt$blockKill(CallbackInfo callback) {
        if (CommanderDefense.blockKill((Entity) (Object) this)) callback.cancel();
    }

    /**
     * One handler serves both removal methods, and the RemovalReason is passed on so blockRemoval
     * can judge each reason separately.
     */
    @Inject(method = {"m_142687_", "m_142467_"}, at = @At("HEAD"), cancellable = true)
    private void zlt$blockRemoval(Entity.RemovalReason reason, CallbackInfo callback) {
        if (CommanderDefense.blockRemoval((Entity) (Object) this, reason)) callback.cancel();
    }
}
