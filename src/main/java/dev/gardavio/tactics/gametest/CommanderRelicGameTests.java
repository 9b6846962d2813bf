/*
 * Runs three game tests against a commander created by LegionGameTests.leader. The first equips it
 * with CommanderGear and checks that CommanderRelics sees a full relic set, that the old chest
 * item's data and enchantment carry over, and that the set effects appear after a tick. The second
 * fires the relic cone at a hostile and an ally, then checks the cooldown both at once and after a
 * save/load round trip. The third starts a warned charge with one weapon tick and resolves it with
 * a second tick 21 ticks later.
 */
package dev.gardavio.tactics.gametest;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.ai.CommanderGear;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.combat.CommanderRelics;
import dev.gardavio.tactics.entity.LegionEntities;
import dev.gardavio.tactics.entity.LegionItems;
import dev.gardavio.tactics.entity.LegionVariantEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Commander equipment regressions: relic set migration, the relic blade's cone attack and
 * its warned slash.
 */
@GameTestHolder("zombie_legion_tactics")
@PrefixGameTestTemplate(false)
public final class CommanderRelicGameTests {
    @GameTest(m_177046_ = "arena", m_177043_ = "commander_relics")
    public static void commanderMigratesToRelicSetAndKeepsEquipmentData(final GameTestHelper helper) {
        final ZombieLeaderEntity leader = LegionGameTests.leader(helper);
        // The stack gets a custom tag marker and a level-3 enchantment before it goes into the
        // chest slot, so the checks after CommanderGear.apply can tell whether the replacement
        // kept the old stack's data.
        final ItemStack old = new ItemStack(Items.f_42481_);
        old.m_41784_().m_128359_("zltMigrationMarker", "keep");
        old.m_41663_(Enchantments.f_44972_, 3);
        leader.m_8061_(EquipmentSlot.CHEST, old);

        // apply must run after the old chest item is placed, because the migration check reads the
        // chest slot that apply rewrote.
        CommanderGear.apply(leader);
        helper.m_246336_(CommanderRelics.hasFullSet(leader)
                && leader.m_21205_().m_150930_(LegionItems.COMMANDER_BLADE.get()),
            "The actual commander must wear the four relic items and wield the relic blade");
        final ItemStack migrated = leader.m_6844_(EquipmentSlot.CHEST);
        helper.m_246336_(migrated.m_41784_().m_128461_("zltMigrationMarker").equals("keep")
                && EnchantmentHelper.m_44843_(Enchantments.f_44972_, migrated) == 3,
            "Replacing the old item must preserve existing equipment data and enchantments");

        // Force a set-bonus refresh tick deterministically.
        leader.f_19797_ = 40;
        CommanderRelics.tick(leader);
        // The expected amplifiers are 2, 3 and 1 for the first three effects; the fourth is
        // checked only for presence.
        helper.m_246336_(leader.m_21023_(MobEffects.f_19606_) && leader.m_21124_(MobEffects.f_19606_).m_19564_() == 2
                && leader.m_21023_(MobEffects.f_19617_) && leader.m_21124_(MobEffects.f_19617_).m_19564_() == 3
                && leader.m_21023_(MobEffects.f_19596_) && leader.m_21124_(MobEffects.f_19596_).m_19564_() == 1
                && leader.m_21023_(MobEffects.f_19607_),
            "Commanders must receive all four armor-set effects");

        // The leader is written to a fresh tag and read into a second leader, so this check covers
        // only what the saved data carries.
        final CompoundTag saved = new CompoundTag();
        leader.m_20240_(saved);
        final ZombieLeaderEntity restored = LegionGameTests.leader(helper);
        restored.m_20258_(saved);
        helper.m_246336_(CommanderRelics.hasFullSet(restored)
                && restored.m_21205_().m_150930_(LegionItems.COMMANDER_BLADE.get()),
            "The equipment must survive a save/load cycle");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "commander_relics")
    public static void commanderBladeHitsHostilesProtectsAlliesAndKeepsCooldown(final GameTestHelper helper) {
        final ZombieLeaderEntity leader = LegionGameTests.leader(helper);
        CommanderGear.apply(leader);
        leader.m_21557_(false);
        // The hostile stands at (1,2,4) and the ally one block further along x at (2,2,4), so both
        // sit on the same row for the cone.
        final Pillager target = helper.m_177176_(EntityType.f_20513_, new BlockPos(1, 2, 4));
        target.m_21557_(true);
        // Raising the value to 2000 and filling health to match leaves room for the cone's damage
        // to show as a drop below 2000 in the check that follows.
        target.m_21051_(Attributes.f_22276_).m_22100_(2000.0D);
        target.m_21153_(2000.0F);
        final LegionVariantEntity ally = helper.m_177176_(LegionEntities.VENOM_SKELETON.get(), new BlockPos(2, 2, 4));
        ally.m_21557_(true);
        // Both values are summed before and after the attack, so the equality fails if either of
        // them changes.
        final float allyHealth = ally.m_21223_() + ally.m_6103_();

        // The target must be set before unleash, which is called on a leader already aimed at the
        // pillager.
        leader.m_6710_(target);
        helper.m_246336_(CommanderRelics.unleash(leader), "An armed commander must be able to use the relic cone attack");
        helper.m_246336_(target.m_21223_() < 2000.0F, "The relic attack must damage a valid hostile target");
        helper.m_246336_(ally.m_21223_() + ally.m_6103_() == allyHealth,
            "The same cone must not damage an army ally");
        // This call comes right after the first success, so it falls inside the cooldown that the
        // message names.
        helper.m_246336_(!CommanderRelics.unleash(leader), "A second attack during the six-second set cooldown must fail");

        // The second leader gets the saved tag and the same target, so a failed unleash here can
        // only come from cooldown state carried in that tag.
        final CompoundTag saved = new CompoundTag();
        leader.m_20240_(saved);
        final ZombieLeaderEntity restored = LegionGameTests.leader(helper);
        restored.m_20258_(saved);
        restored.m_6710_(target);
        helper.m_246336_(!CommanderRelics.unleash(restored), "Reloading must not reset the commander's weapon cooldown");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "battlefield", m_177043_ = "relic_telegraph", m_177042_ = 50)
    public static void ordinaryCommanderWarnsBeforeRelicSlash(final GameTestHelper helper) {
        final ZombieLeaderEntity leader = LegionGameTests.leader(helper);
        // Clear a floored, open area so template geometry cannot block the line of sight.
        for (int x = 22; x <= 30; x++) {
            for (int z = 22; z <= 26; z++) {
                helper.m_177245_(new BlockPos(x, 0, z), Blocks.f_50069_);
                for (int y = 1; y <= 7; y++) helper.m_177245_(new BlockPos(x, y, z), Blocks.f_50016_);
            }
        }
        // The relative position is converted to an absolute one, and the leader stands at that
        // block's centre.
        final BlockPos floor = helper.m_177449_(new BlockPos(24, 1, 24));
        leader.m_6027_(floor.m_123341_() + 0.5D, floor.m_123342_(), floor.m_123343_() + 0.5D);
        CommanderGear.apply(leader);
        leader.m_21557_(false);
        final Pillager target = helper.m_177176_(EntityType.f_20513_, new BlockPos(26, 1, 24));
        // The target is then moved exactly two blocks along x from the leader at the same height,
        // which keeps the distance fixed however the spawn position resolves.
        target.m_6027_(leader.m_20185_() + 2.0D, leader.m_20186_(), leader.m_20189_());
        target.m_21557_(true);
        target.m_21051_(Attributes.f_22276_).m_22100_(2000.0D);
        target.m_21153_(2000.0F);
        leader.m_6710_(target);

        // The view is checked before any weapon tick, so a blocked line of sight fails here rather
        // than inside the charge checks.
        helper.m_246336_(leader.m_142582_(target), "The warned-slash fixture must have a clear real line of sight");
        final float before = target.m_21223_();
        // The first tick must only start a charge: the target's health stays the same and the
        // zltRelicBladeChargeUntil key appears. The failure message prints visibility, the
        // ArmyRules.skillTarget result and the key's presence to show which condition failed.
        CommanderRelics.tickCommanderWeapon(leader);
        helper.m_246336_(target.m_21223_() == before && leader.getPersistentData().m_128441_("zltRelicBladeChargeUntil"),
            "Starting a charge must warn without dealing immediate damage; visible="
                + leader.m_142582_(target) + ", valid=" + ArmyRules.skillTarget(leader, target)
                + ", charge=" + leader.getPersistentData().m_128441_("zltRelicBladeChargeUntil"));
        // After a 21-tick delay, a second tick must find the windup over, deal damage and remove
        // the charge key. The success mark sits inside the callback, so the test waits for it.
        helper.m_177306_(21L, () -> {
            CommanderRelics.tickCommanderWeapon(leader);
            helper.m_246336_(target.m_21223_() < before, "The warned attack must resolve after its windup");
            helper.m_246336_(!leader.getPersistentData().m_128441_("zltRelicBladeChargeUntil"),
                "A resolved charge must be cleared");
            helper.m_177412_();
        });
    }

    private CommanderRelicGameTests() {}
}
