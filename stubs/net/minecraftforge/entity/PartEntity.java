// Stand-in for Forge 47 net.minecraftforge.entity.PartEntity: plain working subset.
package net.minecraftforge.entity;

import net.minecraft.world.entity.Entity;

// One part of a multipart entity; damage and checks resolve to the parent.
public abstract class PartEntity<T extends Entity> extends Entity {
    private final T parent;

    public PartEntity(T parent) {
        super(parent.m_6095_(), parent.m_9236_());
        this.parent = parent;
    }

    public T getParent() { return parent; }
}
