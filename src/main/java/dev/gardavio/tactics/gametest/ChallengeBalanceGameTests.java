/*
 * Game tests for the legion mod's balance rules: commander guard breach, capped elite damage,
 * super commander pursuit, the supreme heart's perks, spells and stasis, and boss bar geometry.
 * Each test builds its own fixtures from a fake survival player and spawned or placed mobs, then
 * drives the mod's static entry points directly. Results are checked through the helper, and
 * cleanup sits in finally blocks so it runs even when a check throws. State passes between steps
 * through persistent-data keys such as zltHeartSpell and zltHeartInputAt and through the
 * HeartStasis saved data, which stasis-related tests refresh at the end.
 */
package dev.gardavio.tactics.gametest;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.ai.CommanderDuel;
import dev.gardavio.tactics.ai.CommanderSummons;
import dev.gardavio.tactics.ai.SuperCommander;
import dev.gardavio.tactics.combat.AdvancedDamage;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.combat.CommanderDefense;
import dev.gardavio.tactics.combat.CommanderHeart;
import dev.gardavio.tactics.combat.HeartAscendancy;
import dev.gardavio.tactics.combat.HeartStasis;
import dev.gardavio.tactics.compat.SuperMutants;
import dev.gardavio.tactics.enchantment.LegionEnchantments;
import dev.gardavio.tactics.entity.LegionItems;
import dev.gardavio.tactics.presentation.BossBarLayout;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * With the prefix flag false, Forge uses each template name given in a GameTest as written,
 * without the class name in front.
 */
@GameTestHolder("zombie_legion_tactics")
@PrefixGameTestTemplate(false)
public final class ChallengeBalanceGameTests {
    @GameTest(m_177046_ = "battlefield", m_177043_ = "challenge_balance",
            m_177047_ = 20L)
    public static void breachActuallyDamagesOrdinaryAndSuperCommandersWithGuards(
            GameTestHelper helper) {
        // The player is released in the outer finally, after both commander variants have run.
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        try {
            // The first pass uses an ordinary commander at x 24 and the second a super one at x
            // 32, so the two fixtures never share a spot.
            for (boolean supreme : new boolean[]{false, true}) {
                ZombieLeaderEntity leader = ExpansionGameTests.placedLeader(
                        helper, new BlockPos(supreme ? 32 : 24, 1, 24));
                // The guard spawns two blocks along x from the leader and joins its army;
                // registerGuard is what makes hasGuards true for the first swing.
                ArmyZombieEntity guard = ModEntities.ARMY_ZOMBIE.get()
                        .m_20615_(helper.m_177100_());
                guard.m_21557_(true);
                guard.m_6027_(leader.m_20185_() + 2.0, leader.m_20186_(), leader.m_20189_());
                ExpansionGameTests.join(helper, leader, guard);
                ArmyRules.registerGuard(leader, guard);
                // Super stats go on after the guard is registered, so both variants start with the
                // same guard setup.
                if (supreme) {
                    SuperCommander.mark(leader);
                    SuperCommander.applyStats(leader);
                }
                try {
                    ItemStack sword = new ItemStack(Items.f_42393_);
                    player.m_8061_(EquipmentSlot.MAINHAND, sword);

                    // The first swing uses a plain sword and must leave the value in before
                    // unchanged while guards still count.
                    float before = leader.m_21223_();
                    player.m_5706_(leader);
                    helper.m_246336_(leader.m_21223_() == before
                                    && ArmyRules.hasGuards(leader),
                            "Unenchanted attacks retain guard protection");

                    // The same sword stack is now enchanted with Commander Breach level 1, so the
                    // second swing differs from the first only by the enchantment.
                    sword.m_41663_(LegionEnchantments.COMMANDER_BREACH.get(), 1);
                    leader.m_7911_(0.0F);
                    // Recharge the attack so the second swing lands at full strength.
                    for (int i = 0; i < 30; i++) {
                        player.m_9240_();
                    }
                    player.m_5706_(leader);
                    // The hit must land while the guard is still alive and registered, so the
                    // breach goes through the guard rule rather than removing it.
                    helper.m_246336_(leader.m_21223_() < before && guard.m_6084_()
                                    && ArmyRules.hasGuards(leader),
                            "Breach must really hit both commander types while "
                                    + "their guards remain alive; super=" + supreme);
                    // AdvancedDamage keeps scope state that must be cleared once the melee
                    // resolves; if it stayed active, later ordinary hits would also skip defenses.
                    helper.m_246336_(!AdvancedDamage.isActive()
                                    && !AdvancedDamage.bypassesDefenses(leader),
                            "Breach scope must end after melee");

                    // Setting the value straight to 0 must leave it at after, which shows the
                    // breach did not turn off the command defenses for later calls.
                    float after = leader.m_21223_();
                    leader.m_21153_(0.0F);
                    helper.m_246336_(leader.m_21223_() == after,
                            "Piercing must not disable subsequent command defenses");
                } finally {
                    // The guard is released and the leader's summons dismissed in every pass, so
                    // the super pass starts with no leftovers from the ordinary one.
                    guard.m_146870_();
                    CommanderSummons.dismiss(leader);
                }
            }
        } finally {
            player.m_146870_();
        }
        // Success is reported only after both variants passed and the player was released.
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "challenge_balance")
    public static void eliteArmyDamagesCommanderArmorWithoutOneShotting(
            GameTestHelper helper) {
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        ZombieLeaderEntity leader =
                ExpansionGameTests.placedLeader(helper, new BlockPos(5, 1, 5));
        // The mutant, the guard flagged with zltSuperGuard and the super commander are the three
        // elite sources whose hits must share one burst ceiling.
        Zombie mutant = helper.m_177176_(EntityType.f_20501_, new BlockPos(6, 1, 5));
        mutant.m_21557_(true);
        ArmyZombieEntity guard = ModEntities.ARMY_ZOMBIE.get()
                .m_20615_(helper.m_177100_());
        guard.m_21557_(true);
        guard.m_20219_(leader.m_20182_());
        helper.m_177100_().m_7967_(guard);
        guard.getPersistentData().m_128379_("zltSuperGuard", true);
        SuperMutants.mark(mutant);
        SuperCommander.mark(leader);
        SuperCommander.applyStats(leader);
        try {
            equipOrdinary(player);
            // The player gets a fixed attribute value of 100 and then the matching full reading,
            // so the 0.18 ceiling below has a known base.
            player.m_21051_(Attributes.f_22276_).m_22100_(100.0D);
            player.m_21153_(player.m_21233_());
            player.m_7911_(0.0F);
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19606_, 100, 2));
            float before = player.m_21223_();
            // Each attacker hits once for 9999, far above any cap, so the measured loss shows the
            // ceiling and not the raw amount.
            for (Zombie attacker : List.of(leader, guard, mutant)) {
                // This field is zeroed before every hit so each of the three hits starts from the
                // same state.
                player.f_19802_ = 0;
                player.m_6469_(attacker.m_269291_().m_269333_(attacker), 9999.0F);
            }
            float plainLoss = before - player.m_21223_();
            // The combined loss must be above zero and at most 18% of the maximum plus 0.01
            // tolerance. For example, with a maximum of 100 the three hits together may remove at
            // most 18.01. The failure message dumps the player's persistent data to show burst
            // tracking.
            helper.m_246336_(plainLoss > 0.0F && player.m_6084_()
                            && plainLoss <= player.m_21233_() * 0.18F + 0.01,
                    "All super sources must cause real loss but share the "
                            + "final burst ceiling; loss=" + plainLoss
                            + ", invulnerable="
                            + player.m_6673_(leader.m_269291_()
                            .m_269333_(leader))
                            + ", pressure="
                            + player.getPersistentData()
                            + ", absorption=" + player.m_6103_());
            // Clearing the burst-start key makes the second round count as a new burst instead of
            // being measured against the first round's ceiling.
            player.getPersistentData().m_128473_("zltEliteBurstStart");
            player.m_21153_(before);
            // This enchants the commander chestplate from equipOrdinary at level 10; the second
            // round must then lose less than plainLoss but still more than zero.
            player.m_6844_(EquipmentSlot.CHEST)
                    .m_41663_(LegionEnchantments.ADVANCED_PROTECTION.get(), 10);
            for (Zombie attacker : List.of(leader, guard, mutant)) {
                player.f_19802_ = 0;
                player.m_6469_(attacker.m_269291_().m_269333_(attacker), 9999.0F);
            }
            helper.m_246336_(player.m_6084_() && before - player.m_21223_() > 0.0F
                            && before - player.m_21223_() < plainLoss,
                    "Advanced Protection must further reduce elite pressure, "
                            + "never be silently bypassed");
        } finally {
            player.m_146870_();
            guard.m_146870_();
            mutant.m_146870_();
            CommanderSummons.dismiss(leader);
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "battlefield", m_177043_ = "challenge_pursuit",
            m_177047_ = 20L, m_177042_ = 220)
    public static void superCommanderPrioritizesPlayersAndClosesTheDistance(
            GameTestHelper helper) {
        // This prepares a lane of 20 by 9 columns (x 20 to 39, z 20 to 28): 180 floor blocks at y
        // 0 and 1440 upper positions at y 1 to 8. It gives the pursuit from x 24 to the player at
        // x 36 a uniform path.
        for (int x = 20; x <= 39; x++) {
            for (int z = 20; z <= 28; z++) {
                helper.m_177245_(new BlockPos(x, 0, z), Blocks.f_50069_);
                for (int y = 1; y <= 8; y++) {
                    helper.m_177245_(new BlockPos(x, y, z), Blocks.f_50016_);
                }
            }
        }
        ZombieLeaderEntity leader =
                ExpansionGameTests.placedLeader(helper, new BlockPos(24, 1, 24));
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        Husk enemy = helper.m_177176_(EntityType.f_20458_, new BlockPos(26, 1, 24));
        enemy.m_21557_(true);
        // The leader is marked as a companion variant before applyStats. Unlike the other fixture
        // mobs, it gets false so it can move and attack for the delayed check.
        SuperCommander.markCompanion(leader);
        SuperCommander.applyStats(leader);
        leader.m_21557_(false);
        // The husk is given as the current target first, so acquireTarget has to switch away from
        // it to the player.
        leader.m_6710_(enemy);
        BlockPos point = helper.m_177449_(new BlockPos(36, 1, 24));
        player.m_6027_(point.m_123341_() + 0.5, point.m_123342_(), point.m_123343_() + 0.5);
        player.m_21051_(Attributes.f_22276_).m_22100_(500.0D);
        player.m_21153_(500.0F);
        leader.getPersistentData().m_128356_("zltSuperSkillAt", Long.MAX_VALUE);

        // The switch is checked right away; the pursuit itself is checked 160 ticks later.
        CommanderDuel.acquireTarget(leader);
        helper.m_246336_(leader.m_5448_() == player,
                "A nearby mob must not distract the super commander from the player");
        // For example, if before is 100, the later reading must be under 35, and the player must
        // have dropped below the 500 set above.
        double before = leader.m_20280_(player);
        // The checks run in this delayed callback while the test method has already returned, so
        // cleanup and the success report live inside it.
        helper.m_177306_(160L, () -> {
            try {
                helper.m_246336_(leader.m_20280_(player) < before * 0.35
                                        && player.m_21223_() < 500.0F,
                        "The stronger duel must close horizontal distance and "
                                + "deliver an actual attack; distance="
                                + leader.m_20280_(player));
                helper.m_177412_();
            } finally {
                player.m_146870_();
                enemy.m_146870_();
                CommanderSummons.dismiss(leader);
            }
        });
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "heart_balance")
    public static void heartWorksWithoutOptionalModsAndRevokesBindingAndCooldownBenefits(
            GameTestHelper helper) {
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        try {
            // The helmet carries a binding enchantment, and slot 5 of the player's menu is the
            // slot the test reads for it. That slot must refuse removal before the heart is
            // equipped.
            ItemStack helmet = new ItemStack(Items.f_42472_);
            helmet.m_41663_(Enchantments.f_44975_, 1);
            player.m_8061_(EquipmentSlot.HEAD, helmet);
            helper.m_246336_(!player.f_36095_.m_38853_(5).m_8010_(player),
                    "Binding fixture must initially lock the armor slot");

            player.m_8061_(EquipmentSlot.OFFHAND,
                    new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
            // CommanderHeart.tick applies the unlock and flight. A 200-tick cooldown is then
            // placed on an item the player also carries, so HeartAscendancy.tick has a cooldown to
            // shorten.
            CommanderHeart.tick(player);
            player.f_19797_ = 20;
            player.m_36335_().m_41524_(Items.f_42584_, 200);
            player.m_150109_().m_36054_(new ItemStack(Items.f_42584_));
            HeartAscendancy.tick(player);

            helper.m_246336_(player.f_36095_.m_38853_(5).m_8010_(player)
                            && player.m_150110_().f_35936_,
                    "Independent heart must unlock binding and grant flight");
            // Right after the heart tick, the cooldown tracker still reports a full cooldown at
            // partial tick 0, so it remains a real tracker entry.
            helper.m_246336_(player.m_36335_().m_41521_(
                            Items.f_42584_, 0.0F) == 1.0F,
                    "Accelerated cooldown remains a real synchronized cooldown, "
                            + "not client-only state");
            // Three tracker ticks must clear what began as a 200-tick cooldown, which is only
            // possible if the heart tick shortened the remaining time.
            for (int i = 0; i < 3; i++) {
                player.m_36335_().m_41518_();
            }
            helper.m_246336_(!player.m_36335_().m_41519_(Items.f_42584_),
                    "Carry cooldown must expire within two accelerated ticks");
            // Adding the effect must return false while the heart is worn.
            helper.m_246336_(!player.m_7292_(new MobEffectInstance(
                            MobEffects.f_19615_, 100, 3)),
                    "Heart must reject incoming debuffs");

            // With the offhand emptied, one more heart tick must undo both perks, so the heart
            // keeps no lasting effect on the slot or on flight.
            player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            CommanderHeart.tick(player);
            helper.m_246336_(!player.f_36095_.m_38853_(5).m_8010_(player)
                            && !player.m_150110_().f_35936_,
                    "Unequipping must restore binding and remove granted flight");
        } finally {
            player.m_146870_();
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "heart_spells")
    public static void heartSpellPacketsRejectUnequippedPlayersAndProtectFixedCooldowns(
            GameTestHelper helper) {
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        try {
            // With no heart equipped, the request is refused before any spell key is read.
            helper.m_246336_(!HeartAscendancy.use(player, false),
                    "Unequipped ability requests must be rejected on the server");
            player.m_8061_(EquipmentSlot.OFFHAND,
                    new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
            // The spell is stored as its ordinal under zltHeartSpell, which HeartAscendancy reads
            // back as an index into Spell.
            player.getPersistentData().m_128405_("zltHeartSpell",
                    HeartAscendancy.Spell.BARRIER.ordinal());
            helper.m_246336_(HeartAscendancy.use(player, false)
                            && player.m_6103_() >= 160.0F,
                    "An equipped heart must actually create its independent barrier");
            // An immediate repeat is refused. Removing zltHeartInputAt next clears the input
            // throttle, so the following refusal can only come from the barrier's own cooldown.
            helper.m_246336_(!HeartAscendancy.use(player, false),
                    "Duplicate packets must not repeat a cast or bypass cooldowns");
            player.getPersistentData().m_128473_("zltHeartInputAt");
            helper.m_246336_(!HeartAscendancy.use(player, false),
                    "Barrier cooldown is enforced independently of packet throttling");

            player.getPersistentData().m_128405_("zltHeartSpell",
                    HeartAscendancy.Spell.STASIS.ordinal());
            // The throttle key is cleared again so the stasis cast is not refused by the barrier
            // request just made.
            player.getPersistentData().m_128473_("zltHeartInputAt");
            helper.m_246336_(HeartAscendancy.use(player, false),
                    "The stasis spell must activate without any optional mod");
            // The stasis data is written into a new tag. Under owners, the entry for the player's
            // UUID string must be an absolute game time later than now, not a relative duration.
            CompoundTag saved = HeartStasis.get(player.f_8924_)
                    .m_7176_(new CompoundTag());
            helper.m_246336_(saved.m_128469_("owners")
                            .m_128454_(player.m_20148_().toString())
                            > player.f_8924_.m_129783_().m_46467_(),
                    "Stasis must persist its original absolute deadline");
            // After the heart tick that shortens cooldowns, the stasis cooldown key must be
            // exactly now plus 12000 ticks (ten minutes at 20 ticks per second), so the
            // acceleration left it alone.
            player.f_19797_ = 20;
            HeartAscendancy.tick(player);
            helper.m_246336_(player.getPersistentData()
                            .m_128454_("zltHeartSpellSTASISAt")
                            == player.f_8924_.m_129783_().m_46467_() + 12000L,
                    "Carry cooldown acceleration must not reset the ten-minute "
                            + "stasis cooldown");
        } finally {
            // The offhand is emptied before the player is released, and then HeartStasis is
            // refreshed against the level's server.
            player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            player.m_146870_();
            HeartStasis.refresh(helper.m_177100_().m_7654_());
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "heart_stasis")
    public static void stasisFreezesRealEntityTicksAndRestoresWarningDeadlines(
            GameTestHelper helper) {
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        Zombie mob = helper.m_177176_(EntityType.f_20501_, new BlockPos(4, 1, 4));
        mob.m_21557_(true);
        try {
            player.m_8061_(EquipmentSlot.OFFHAND,
                    new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
            long now = helper.m_177100_().m_46467_();
            // A pending deadline 30 ticks ahead is planted on the mob before stasis begins for 300
            // ticks, so its shift can be measured.
            mob.getPersistentData().m_128356_("zltComboResolveAt", now + 30L);
            HeartStasis.get(player.f_8924_)
                    .begin(player, 300);
            int before = mob.f_19797_;

            // Ticking the mob through the level, not through its AI, must leave its tick counter
            // unchanged and record zltHeartFrozenSince.
            helper.m_177100_().m_8647_(mob);
            helper.m_246336_(mob.f_19797_ == before
                            && mob.getPersistentData().m_128441_("zltHeartFrozenSince"),
                    "The real server entity tick must stop rather than only "
                            + "disabling its AI");

            // Pretend the freeze began ten ticks ago so the deadline shifts by that much.
            mob.getPersistentData().m_128356_("zltHeartFrozenSince", now - 10L);
            // With the heart removed, the next tick must resume the counter and push the deadline
            // by the frozen span: now plus 30 plus 10 gives now plus 40.
            player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            helper.m_177100_().m_8647_(mob);
            helper.m_246336_(mob.f_19797_ > before
                            && mob.getPersistentData().m_128454_("zltComboResolveAt")
                            == now + 40L,
                    "Unequipping resumes ticks and preserves the pending "
                            + "warning duration");
        } finally {
            player.m_146870_();
            mob.m_146870_();
            HeartStasis.refresh(helper.m_177100_().m_7654_());
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "heart_revival")
    public static void heartEnvironmentalImmunityAndRevivalReallyActivate(
            GameTestHelper helper) {
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        try {
            player.m_8061_(EquipmentSlot.OFFHAND,
                    new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
            // The heart tick runs first so its immunity is in place before the 1000-point hit goes
            // through the normal damage path; the reading must stay at maximum.
            CommanderHeart.tick(player);
            float maximum = player.m_21233_();
            player.m_21153_(maximum);
            player.m_7911_(0.0F);
            player.m_6469_(player.m_269291_().m_269425_(), 1000.0F);
            helper.m_246336_(player.m_21223_() == maximum,
                    "Magic immunity must reject the real damage pipeline");

            // Health is halved through the defense path, so the full heal from preventDeath shows.
            CommanderDefense.setHealthFromDamage(player, maximum / 2.0F);
            // preventDeath must return true, restore the reading from half to maximum, and set the
            // ward key to now plus 1200 (one minute) and the aura key to now plus 12000 (ten
            // minutes).
            helper.m_246336_(CommanderHeart.preventDeath(player)
                            && player.m_21223_() == maximum
                            && player.getPersistentData()
                            .m_128454_("zltSupremeRevivalWardUntil")
                            == player.m_9236_().m_46467_() + 1200L
                            && player.getPersistentData()
                            .m_128454_("zltHeartRevivalAuraUntil")
                            == player.m_9236_().m_46467_() + 12000L,
                    "Lethal recovery must start the actual one-minute ward "
                            + "and ten-minute aura");
        } finally {
            player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            player.m_146870_();
            HeartStasis.refresh(helper.m_177100_().m_7654_());
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "mythic_bar_layout")
    public static void bossBarsFitNarrowScreensAndClampInvalidHealth(
            GameTestHelper helper) {
        // The widths run from a very narrow 96 up to 1920, and each must keep the bar inside the
        // screen with a non-empty inner span.
        for (int width : new int[]{96, 240, 320, 640, 1920}) {
            BossBarLayout bar = BossBarLayout.at(width);
            helper.m_246336_(bar.left() >= 0
                            && bar.left() + bar.width() <= width
                            && bar.innerLeft() < bar.innerRight(),
                    "Boss bar geometry must fit each GUI scale");
            // Health above the maximum clamps to innerRight, and a negative or NaN value clamps to
            // innerLeft. For example, 200 of 100 draws to innerRight, not past it.
            helper.m_246336_(bar.healthEnd(200.0F, 100.0F) == bar.innerRight()
                            && bar.healthEnd(-10.0F, 100.0F) == bar.innerLeft()
                            && bar.healthEnd(Float.NaN, 100.0F) == bar.innerLeft(),
                    "Health must never draw outside the mythic frame");
        }
        helper.m_177412_();
    }

    /**
     * This puts the four commander armor pieces in the head, chest, legs and feet slots; the elite
     * test later enchants the chest piece from here.
     */
    private static void equipOrdinary(LivingEntity player) {
        player.m_8061_(EquipmentSlot.HEAD,
                new ItemStack(LegionItems.COMMANDER_HELM.get()));
        player.m_8061_(EquipmentSlot.CHEST,
                new ItemStack(LegionItems.COMMANDER_CHESTPLATE.get()));
        player.m_8061_(EquipmentSlot.LEGS,
                new ItemStack(LegionItems.COMMANDER_LEGGINGS.get()));
        player.m_8061_(EquipmentSlot.FEET,
                new ItemStack(LegionItems.COMMANDER_BOOTS.get()));
    }

    /**
     * The class holds only static tests and is never instantiated.
     */
    private ChallengeBalanceGameTests() {
    }
}
