// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.animal.horse.AbstractHorse (host): plain working subset.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends Animal {
    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) { super(type, level); }

    /**
     * Vanilla also adds jump strength here; this stub sets only health and speed.
     */
    public static AttributeSupplier.Builder m_30627_() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 53.0D).m_22268_(Attributes.f_22279_, 0.225F);
    }
}
