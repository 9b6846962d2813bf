/*
 * Replaces the value argument of every m_276349_ call with whatever
 * CommanderDefense.filterHealthData returns. The filter receives the owning entity, read from the
 * shadowed f_135344_ field, and the accessor being written.
 */
package dev.gardavio.tactics.mixin;

import dev.gardavio.tactics.combat.CommanderDefense;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Raw tracked-data writes of health pass the commander defense's health-data filter. */
@Mixin(SynchedEntityData.class)
public abstract class SynchedEntityDataMixin {
    @Shadow @Final private Entity f_135344_;

    /**
     * The accessor parameter is captured next to the value so the filter can choose by key. The
     * returned Object is written back as the new argument with no type check here.
     */
    @ModifyVariable(method = "m_276349_", at = @At("HEAD"), argsOnly = true)
    private Object zlt$filterHealthData(Object value, EntityDataAccessor<?> accessor) {
        return CommanderDefense.filterHealthData(f_135344_, accessor, value);
    }
}
