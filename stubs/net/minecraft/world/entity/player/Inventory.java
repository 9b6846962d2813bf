// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Inventory (host): plain working subset.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

// 36 main slots (0-8 hotbar), 4 armor slots (36-39: feet, legs, chest, head) and the offhand (40).
// add() merges into matching stacks first, then fills empty main slots; what does not fit stays
// in the given stack (a creative player's leftover is consumed).
public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    public final List<ItemStack> f_35975_ = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) { this.f_35978_ = player; }

    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }

    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        // Merges into main slots in index order only; vanilla tries the selected hotbar slot and
        // the offhand first, so a matching offhand stack fills before the hotbar.
        if (!stack.m_41768_()) {
            for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); ++i) {
                ItemStack slot = f_35974_.get(i);
                if (slot.m_41619_() || !ItemStack.m_150942_(slot, stack)) continue;
                int move = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
                if (move > 0) { slot.m_41769_(move); stack.m_41774_(move); }
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); ++i) {
            if (!f_35974_.get(i).m_41619_()) continue;
            int move = Math.min(stack.m_41613_(), stack.m_41741_());
            ItemStack placed = stack.m_41777_();
            placed.m_41764_(move);
            f_35974_.set(i, placed);
            stack.m_41774_(move);
        }
        if (!stack.m_41619_() && stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }

    public int m_6643_() { return f_35974_.size() + f_35975_.size() + f_35976_.size(); }

    public ItemStack m_8020_(int index) {
        List<ItemStack> list = listFor(index);
        return list == null ? ItemStack.f_41583_ : list.get(offset(index));
    }

    public void m_6836_(int index, ItemStack stack) {
        List<ItemStack> list = listFor(index);
        if (list != null) list.set(offset(index), stack);
    }

    public void m_6211_() {
        Collections.fill(f_35974_, ItemStack.f_41583_);
        Collections.fill(f_35975_, ItemStack.f_41583_);
        Collections.fill(f_35976_, ItemStack.f_41583_);
    }

    public boolean m_7983_() {
        for (int i = 0; i < m_6643_(); ++i) if (!m_8020_(i).m_41619_()) return false;
        return true;
    }

    public ListTag m_36026_(ListTag list) {
        for (int i = 0; i < m_6643_(); ++i) {
            ItemStack stack = m_8020_(i);
            if (stack.m_41619_()) continue;
            CompoundTag tag = new CompoundTag();
            int slot = i < 36 ? i : i < 40 ? 100 + i - 36 : 150;
            tag.m_128344_("Slot", (byte) slot);
            stack.m_41739_(tag);
            list.add(tag);
        }
        return list;
    }

    public void m_36035_(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); ++i) {
            CompoundTag tag = list.m_128728_(i);
            int slot = tag.m_128445_("Slot") & 255;
            ItemStack stack = ItemStack.m_41712_(tag);
            if (stack.m_41619_()) continue;
            if (slot < 36) f_35974_.set(slot, stack);
            else if (slot >= 100 && slot < 104) f_35975_.set(slot - 100, stack);
            else if (slot == 150) f_35976_.set(0, stack);
        }
    }

    private List<ItemStack> listFor(int index) {
        if (index < 0) return null;
        if (index < 36) return f_35974_;
        if (index < 40) return f_35975_;
        return index == 40 ? f_35976_ : null;
    }

    private static int offset(int index) { return index < 36 ? index : index < 40 ? index - 36 : 0; }
}
