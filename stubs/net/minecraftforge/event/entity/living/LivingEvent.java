// Stand-in for Forge 47 net.minecraftforge.event.entity.living.LivingEvent: base of living-entity events, with LivingTickEvent.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.Cancelable;

public class LivingEvent extends EntityEvent {
    private final LivingEntity livingEntity;

    public LivingEvent(LivingEntity entity) {
        super(entity);
        livingEntity = entity;
    }

    @Override
    public LivingEntity getEntity() {
        return livingEntity;
    }

    // RevelationFix mixin stand-in: an uncancelable event ignores cancel requests; an only-amount-up event refuses lower amounts.
    private boolean revelationfix$unCancelable, revelationfix$onlyAmountUp;
    public void revelationfix$hackedUnCancelable(boolean value) { revelationfix$unCancelable = value; }
    public void revelationfix$hackedOnlyAmountUp(boolean value) { revelationfix$onlyAmountUp = value; }
    protected boolean revelationfix$refusesAmount(float current, float next) { return revelationfix$onlyAmountUp && next < current; }
    /**
     * Unlike Forge, a cancel request is ignored after hackedUnCancelable(true); uncanceling still
     * passes.
     */
    @Override
    public void setCanceled(boolean cancel) { if (!(cancel && revelationfix$unCancelable)) super.setCanceled(cancel); }

    @Cancelable
    public static class LivingTickEvent extends LivingEvent {
        public LivingTickEvent(LivingEntity e) {
            super(e);
        }
    }
}
