// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.TamableAnimal (host): plain working subset.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

// A tameable mob: owner UUID and tame flag (saved as "Owner"); allied with its owner.
public abstract class TamableAnimal extends PathfinderMob implements OwnableEntity {
    /**
     * These are plain fields here, while Minecraft keeps them in synced entity data.
     */
    private UUID owner;
    private boolean tame;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    public UUID m_21805_() { return owner; }
    public void m_21816_(UUID owner) { this.owner = owner; }
    public boolean m_21824_() { return tame; }
    public void m_7105_(boolean tame) { this.tame = tame; }

    @Override
    public boolean m_7307_(Entity other) {
        if (m_21824_()) {
            LivingEntity owner = m_269323_();
            if (other == owner) return true;
            if (owner != null) return owner.m_7307_(other);
        }
        return super.m_7307_(other);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (owner != null) tag.m_128362_("Owner", owner);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Unlike Minecraft, no "Sitting" flag is saved or restored.
        if (tag.m_128403_("Owner")) { owner = tag.m_128342_("Owner"); tame = true; }
    }
}
