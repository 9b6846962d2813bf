// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.JukeboxBlock (host): plain working subset.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class JukeboxBlock extends Block implements EntityBlock {
    public static final BooleanProperty f_54254_ = BooleanProperty.m_61465_("has_record");

    public JukeboxBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(new BlockState(this, Map.of(f_54254_, false)));
    }

    // Comparator output is the held record's signal.
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        if (level.m_7702_(pos) instanceof JukeboxBlockEntity jukebox && jukebox.m_8020_(0).m_41720_() instanceof RecordItem record)
            return record.m_43049_();
        return 0;
    }

    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new JukeboxBlockEntity(pos, state); }
}
