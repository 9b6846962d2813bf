/*
 * Places a jukebox for each of the five discs from LegionRecords.all() and has the player use that
 * disc on it. It then checks that the disc went in and plays and that the hand stack is empty. It
 * also checks the disc's sound event: its id, and that it is the instance registered under that
 * id. The last two checks are the jukebox's comparator signal and the disc length in ticks.
 */
package dev.gardavio.tactics.presentation;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.gardavio.tactics.entity.LegionRecords;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** J35: each of the five discs, used on a jukebox by the player, plays its registered legion track. */
class RecordsTest {
    @Test
    void eachDiscPlaysItsRegisteredTrackInAJukebox() {
        ServerPlayer player = player();
        player.m_143403_(GameType.SURVIVAL);
        clear();
        List<String> tracks = List.of("warlord.phase1", "warlord.phase2", "super_warlord.phase1", "super_warlord.phase2", "super_warlord.phase3");
        // signals and seconds are indexed in step with tracks, so index i describes the same disc
        // in all three lists.
        List<Integer> signals = List.of(6, 7, 11, 12, 13), seconds = List.of(143, 112, 180, 61, 56);
        for (int i = 0; i < 5; i++) {
            // Each disc gets its own block along x (5 to 9), so the five jukebox checks never
            // share a block.
            BlockPos pos = new BlockPos(5 + i, 64, 5);
            level().m_46597_(pos, Blocks.f_50131_.m_49966_());
            ItemStack disc = new ItemStack(LegionRecords.all().get(i).get());
            // The stack goes into the main hand because the use context takes its item from the
            // player's hand, not from the disc variable.
            player.m_21008_(InteractionHand.MAIN_HAND, disc);
            // The hit aims at the block's centre on its top face.
            disc.m_41661_(new UseOnContext(player, InteractionHand.MAIN_HAND, BlockHitResult.m_82426_(Vec3.m_82512_(pos), Direction.UP, pos)));
            JukeboxBlockEntity jukebox = (JukeboxBlockEntity) level().m_7702_(pos);
            assertTrue(jukebox.m_272025_() && disc.m_41619_(), "disc " + i + " went in and plays");
            RecordItem record = (RecordItem) jukebox.m_8020_(0).m_41720_();
            ResourceLocation track = new ResourceLocation("zombie_legion_tactics", "music_disc." + tracks.get(i));
            assertEquals(track, record.m_43051_().m_11660_());
            // assertSame demands the registered object itself, not merely an equal id.
            assertSame(record.m_43051_(), ForgeRegistries.SOUND_EVENTS.getValue(track));
            assertEquals((int) signals.get(i), ((JukeboxBlock) Blocks.f_50131_).m_6782_(level().m_8055_(pos), level(), pos));
            // The length is checked in ticks at 20 per second. Example: disc 0 at 143 seconds
            // gives 2860.
            assertEquals(seconds.get(i) * 20, record.m_43036_());
        }
    }
}
