/*
 * Game tests for the five custom music records. The first test, for each record in
 * LegionRecords.all() order, places a fresh jukebox and checks the disc's tag, sound, tick
 * duration and signal. It then uses the disc on the jukebox, compares the comparator output,
 * round-trips the block entity through save and load, and ejects. The second test checks that the
 * tools creative tab lists every record, then drives a jukebox tick by tick. Playback must still
 * run after the record's full duration and must stop within 25 further ticks, with the record left
 * in place.
 */
package dev.gardavio.tactics.gametest;

import dev.gardavio.tactics.entity.LegionRecords;
import dev.gardavio.tactics.presentation.LegionSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("zombie_legion_tactics")
@PrefixGameTestTemplate(false)
public final class MusicDiscGameTests {
    @GameTest(m_177046_ = "arena", m_177043_ = "music_discs", m_177047_ = 20L)
    public static void allFiveRecordsPlayWithCorrectDurationSignalAndEjection(GameTestHelper helper) {
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        BlockPos relative = new BlockPos(3, 1, 3);
        BlockPos absolute = helper.m_177449_(relative);
        var expectedSounds = List.of(LegionSounds.DISC_WARLORD_ONE.get(),
                LegionSounds.DISC_WARLORD_TWO.get(), LegionSounds.DISC_SUPER_ONE.get(),
                LegionSounds.DISC_SUPER_TWO.get(), LegionSounds.DISC_SUPER_THREE.get());
        // Durations in seconds, index-aligned with LegionRecords.all() and expectedSounds; the
        // record must store seconds × 20, for example 143 s → 2860 ticks.
        int[] durations = {143, 112, 180, 61, 56};
        // Expected comparator signals, index-aligned the same way; all five differ.
        int[] signals = {6, 7, 11, 12, 13};

        // The loop bound comes from LegionRecords.all(), so the three expectation lists must keep
        // one entry per record in the same order.
        for (int i = 0; i < LegionRecords.all().size(); i++) {
            // Placing the jukebox anew each pass resets any state left by the previous record.
            helper.m_177245_(relative, Blocks.f_50131_);
            var record = (RecordItem) LegionRecords.all().get(i).get();
            var disc = new ItemStack(record);
            helper.m_246336_(disc.m_204117_(ItemTags.f_13158_)
                    && record.m_43051_() == expectedSounds.get(i)
                    && record.m_43036_() == durations[i] * 20
                    && record.m_43049_() == signals[i],
                    "Each record must have its registered stream, music-disc tag, full duration in ticks and distinct signal: " + i);
            player.m_21008_(InteractionHand.MAIN_HAND, disc);
            // The hit targets the centre of the jukebox's top face.
            var hit = new BlockHitResult(absolute.m_252807_(), Direction.UP, absolute, false);
            var result = record.m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
            var jukebox = (JukeboxBlockEntity)
                    helper.m_177100_().m_7702_(absolute);
            helper.m_246336_(result.m_19077_() && player.m_21205_().m_41619_()
                    && jukebox.m_8020_(0).m_150930_(record) && jukebox.m_272025_()
                    && helper.m_177100_().m_8055_(absolute).m_61143_(JukeboxBlock.f_54254_),
                    "Using each record must transfer it into the actual jukebox and start playback");
            // Reads the comparator value from the live block state and compares it with
            // signals[i].
            int comparator = Blocks.f_50131_.m_6782_(
                    helper.m_177100_().m_8055_(absolute), helper.m_177100_(), absolute);
            helper.m_246336_(comparator == signals[i],
                    "The real block must expose the record's comparator signal");
            // The saved tag is loaded into a separate block entity, so the check reads only what
            // was saved.
            var saved = jukebox.m_187480_();
            var restored = new JukeboxBlockEntity(
                    absolute, helper.m_177100_().m_8055_(absolute));
            restored.m_142466_(saved);
            helper.m_246336_(restored.m_8020_(0).m_150930_(record),
                    "A saved jukebox must retain the exact custom record");
            jukebox.m_272252_();
            helper.m_246336_(jukebox.m_8020_(0).m_41619_() && !jukebox.m_272025_()
                    && !helper.m_177100_().m_8055_(absolute).m_61143_(JukeboxBlock.f_54254_),
                    "Ejection must stop playback and clear the jukebox");
        }
        player.m_146870_();
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "music_disc_tabs", m_177047_ = 20L)
    public static void discsAppearInToolsTabAndPlaybackEndsAtTheirFullDuration(GameTestHelper helper) {
        var level = helper.m_177100_();
        // Builds the tab contents before reading them, so the lookup sees populated entries.
        CreativeModeTabs.m_269226_(level.m_246046_(), true, level.m_9598_());
        var tab = BuiltInRegistries.f_279662_.m_6246_(CreativeModeTabs.f_256869_);
        helper.m_246336_(tab != null && LegionRecords.all().stream()
                .allMatch(entry -> tab.m_260957_().stream().anyMatch(stack -> stack.m_150930_(entry.get()))),
                "All five records must appear in the actual tools-and-utilities creative tab");

        BlockPos relative = new BlockPos(3, 1, 3);
        helper.m_177245_(relative, Blocks.f_50131_);
        BlockPos absolute = helper.m_177449_(relative);
        var jukebox = (JukeboxBlockEntity)
                level.m_7702_(absolute);
        var longest = (RecordItem) LegionRecords.SUPER_THREE.get();
        // The record is placed straight into slot 0 rather than used, so only the tick loop drives
        // playback.
        jukebox.m_6836_(0, new ItemStack(longest));
        // Runs exactly as many ticks as the record's stored duration; playback must still be on
        // afterwards.
        for (int tick = 0; tick < longest.m_43036_(); tick++) {
            JukeboxBlockEntity.m_239937_(
                    level, absolute, level.m_8055_(absolute), jukebox);
        }
        helper.m_246336_(jukebox.m_272025_(),
                "The full song must play; supplier RecordItem durations are ticks, not seconds");
        // Twenty-five more ticks must end playback while the record stays in slot 0.
        for (int tick = 0; tick < 25; tick++) {
            JukeboxBlockEntity.m_239937_(
                    level, absolute, level.m_8055_(absolute), jukebox);
        }
        helper.m_246336_(!jukebox.m_272025_() && jukebox.m_8020_(0).m_150930_(longest),
                "The song must stop after its native tail window without consuming the record");
        helper.m_177412_();
    }
}
