// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.projectile.Fireball (host): plain working subset.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Lacks the item stack that the real Fireball keeps and saves.
 */
public abstract class Fireball extends AbstractHurtingProjectile {
    protected Fireball(EntityType<? extends Fireball> type, Level level) { super(type, level); }

    public Fireball(EntityType<? extends Fireball> type, LivingEntity shooter, double xa, double ya, double za, Level level) {
        super(type, shooter, xa, ya, za, level);
    }
}
