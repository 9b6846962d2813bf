// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.item.ItemEntity (host): plain working subset.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// A dropped stack. It ages each tick and is removed after 6000 ticks; a touching player picks it up
// (into the inventory) once the pickup delay is over.
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public int m_32059_() { return age; }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_32045_(stack);
    }

    public ItemStack m_32055_() { return item; }
    public void m_32045_(ItemStack stack) { item = stack; }
    public void m_32010_(int delay) { pickupDelay = delay; }
    public void m_32060_() { pickupDelay = 10; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (item.m_41619_()) { m_146870_(); return; }
        if (pickupDelay > 0 && pickupDelay != 32767) --pickupDelay;
        if (age != -32768) ++age;
        // The 6000-tick despawn is fixed here; Forge keeps a per-entity lifespan with an expiry
        // event that can extend it.
        if (!m_9236_().f_46443_ && age >= 6000) m_146870_();
    }

    public void m_6123_(Player player) {
        if (m_9236_().f_46443_ || pickupDelay > 0 || m_213877_()) return;
        // Unlike the game, there is no owner check, Forge pickup event, pickup animation or stat
        // here.
        if (player.m_150109_().m_36054_(item)) {
            if (item.m_41619_()) m_146870_();
        }
    }

    public void m_8097_() {}

    public void m_7380_(CompoundTag tag) {
        tag.m_128376_("Age", (short) age);
        tag.m_128376_("PickupDelay", (short) pickupDelay);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    public void m_7378_(CompoundTag tag) {
        age = tag.m_128448_("Age");
        if (tag.m_128441_("PickupDelay")) pickupDelay = tag.m_128448_("PickupDelay");
        m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
        if (item.m_41619_()) m_146870_();
    }
}
