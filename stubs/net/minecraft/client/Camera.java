// Stand-in for Minecraft 1.20.1 net.minecraft.client.Camera (host): camera position at the focused entity's eyes.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private Entity entity;

    /**
     * Ignores detached and mirror, so the camera always sits at the eyes, unlike Minecraft, which
     * pulls it back in third person.
     */
    public void m_90575_(BlockGetter level, Entity entity, boolean detached, boolean mirror, float partialTick) {
        this.entity = entity;
        m_90584_(entity.m_20299_(partialTick));
    }

    protected void m_90584_(Vec3 position) {
        this.position = position;
    }

    public Vec3 m_90583_() {
        return position;
    }

    public Entity m_90592_() {
        return entity;
    }
}
