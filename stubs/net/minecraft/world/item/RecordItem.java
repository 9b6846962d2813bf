// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.RecordItem (host): plain working subset.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RecordItem extends Item {
    private final int analogOutput;
    private final Supplier<SoundEvent> sound;
    private final int lengthInTicks;

    public RecordItem(int analogOutput, Supplier<SoundEvent> sound, Item.Properties properties, int lengthInTicks) {
        super(properties);
        this.analogOutput = analogOutput;
        this.sound = sound;
        this.lengthInTicks = lengthInTicks;
    }

    public int m_43049_() { return analogOutput; }
    public SoundEvent m_43051_() { return sound.get(); }
    public int m_43036_() { return lengthInTicks; }
    // Used on an empty jukebox, the disc moves into it and starts playing.
    @Override public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        BlockState state = level.m_8055_(pos);
        // Vanilla requires the jukebox block itself; here any state with this property unset
        // passes.
        if (!state.m_61138_(JukeboxBlock.f_54254_) || state.m_61143_(JukeboxBlock.f_54254_)) return InteractionResult.PASS;
        ItemStack stack = context.m_43722_();
        if (!level.f_46443_ && level.m_7702_(pos) instanceof JukeboxBlockEntity jukebox) {
            jukebox.m_6836_(0, stack.m_41777_());
            // Unlike vanilla, no game event fires and no play-record stat is awarded.
            stack.m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    public MutableComponent m_43050_() { return Component.m_237115_(m_5524_() + ".desc"); }
}
