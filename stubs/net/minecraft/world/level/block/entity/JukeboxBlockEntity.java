// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.entity.JukeboxBlockEntity (host): plain working subset.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.state.BlockState;

public class JukeboxBlockEntity extends BlockEntity {
    private ItemStack record = ItemStack.f_41583_;
    private boolean playing;
    private long recordStartedTick;
    private long tickCount;

    public JukeboxBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    public ItemStack m_8020_(int slot) { return record; }
    public int m_6643_() { return 1; }
    public boolean m_272025_() { return !record.m_41619_() && playing; }

    // Inserting a record starts it and marks the block as holding one.
    public void m_6836_(int slot, ItemStack stack) {
        // Any stack is stored here, even without a level, unlike Minecraft, which accepts only
        // music discs while a level is set; starting plays no level event and updates no
        // neighbours.
        record = stack;
        if (stack.m_41720_() instanceof RecordItem) {
            playing = true;
            recordStartedTick = tickCount;
        }
        setHasRecord(!stack.m_41619_());
    }

    public ItemStack m_272036_(int slot, int amount) {
        ItemStack taken = record;
        record = ItemStack.f_41583_;
        playing = false;
        setHasRecord(false);
        return taken;
    }

    public void m_272252_() { m_272036_(0, 1); }

    private void setHasRecord(boolean value) {
        if (f_58857_ == null) return;
        BlockState state = f_58857_.m_8055_(f_58858_);
        if (state.m_61138_(JukeboxBlock.f_54254_)) {
            BlockState next = state.m_61124_(JukeboxBlock.f_54254_, value);
            f_58857_.m_46597_(f_58858_, next);
            m_155250_(next);
        }
    }

    // One tick of playback: a record stops once its length (plus a one-second tail) has elapsed.
    public static void m_239937_(Level level, BlockPos pos, BlockState state, JukeboxBlockEntity jukebox) {
        jukebox.tickCount++;
        if (jukebox.m_272025_() && jukebox.record.m_41720_() instanceof RecordItem disc
                && jukebox.tickCount >= jukebox.recordStartedTick + disc.m_43036_() + 20) {
            // Only the flag is cleared here, while Minecraft's stop also fires the stop event and
            // updates neighbours.
            jukebox.playing = false;
        }
    }

    @Override public void m_142466_(CompoundTag tag) {
        record = tag.m_128425_("RecordItem", 10) ? ItemStack.m_41712_(tag.m_128469_("RecordItem")) : ItemStack.f_41583_;
        playing = tag.m_128471_("IsPlaying");
        recordStartedTick = tag.m_128454_("RecordStartTick");
        tickCount = tag.m_128454_("TickCount");
    }

    @Override protected void m_183515_(CompoundTag tag) {
        if (!record.m_41619_()) tag.m_128365_("RecordItem", record.m_41739_(new CompoundTag()));
        tag.m_128379_("IsPlaying", playing);
        tag.m_128356_("RecordStartTick", recordStartedTick);
        tag.m_128356_("TickCount", tickCount);
    }
}
