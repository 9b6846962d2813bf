/*
 * Game tests for the "heart_offense" batch. Each test gives a FakePlayer the
 * SUPREME_COMMANDER_HEART item in the offhand and builds a target, usually a BarrierZombie whose
 * m_6469_ runs an optional callback and returns false. It then drives AdvancedDamage strikes, a
 * real player attack, or a posted Forge event, and checks the target's health and the player's
 * state. Afterwards it queries AdvancedDamage and HeartOffense to confirm that no authority,
 * activity or reflection ward is still set. Probes registered on the Forge bus are unregistered,
 * and entities are cleaned up in finally blocks, so a failed check does not leak state into the
 * next test.
 */
package dev.gardavio.tactics.gametest;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.ai.CommanderSummons;
import dev.gardavio.tactics.ai.SuperCommander;
import dev.gardavio.tactics.combat.AdvancedDamage;
import dev.gardavio.tactics.combat.CommanderDefense;
import dev.gardavio.tactics.combat.HeartOffense;
import dev.gardavio.tactics.entity.LegionItems;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("zombie_legion_tactics")
@PrefixGameTestTemplate(false)
public final class HeartOffenseGameTests {

    // Zombie that rejects every hurt call and, once locked, ignores health writes.
    private static final class BarrierZombie extends Zombie {
        /**
         * Set by barrier() only after the starting health is written; while true, every later
         * m_21153_ call on this entity is dropped.
         */
        boolean locked;
        /**
         * Optional hook run at the start of every m_6469_ call. Tests use it to nest attacks,
         * attempt reflection on the player, or throw into the strike.
         */
        Runnable onHurt;

        BarrierZombie(ServerLevel level) {
            super(EntityType.f_20501_, level);
        }

        /**
         * Runs the hook before returning false, so an exception thrown by the hook leaves this
         * method without a return value and reaches the strike's caller.
         */
        @Override
        public boolean m_6469_(DamageSource source, float amount) {
            if (onHurt != null) onHurt.run();
            return false;
        }

        /**
         * When locked, health can change only through some path other than this override.
         */
        @Override
        public void m_21153_(float health) {
            if (!locked) super.m_21153_(health);
        }
    }

    /**
     * Builds the shared fixture. It sets the m_21051_ attribute base and the health to 600 and
     * centres the entity on relative block (4, 1, 4) by adding 0.5 to x and z. It then adds the
     * entity to the test level and checks that the add succeeded.
     */
    private static BarrierZombie barrier(GameTestHelper helper) {
        BarrierZombie victim = new BarrierZombie(helper.m_177100_());
        victim.m_21557_(true);
        victim.m_21051_(Attributes.f_22276_).m_22100_(600.0D);
        // Must run before the lock on the next steps. Once locked is true, this 600 would be
        // discarded and the fixture would keep whatever health it had at construction.
        victim.m_21153_(600.0F);
        BlockPos absolute = helper.m_177449_(new BlockPos(4, 1, 4));
        victim.m_6027_(absolute.m_123341_() + 0.5D, absolute.m_123342_(), absolute.m_123343_() + 0.5D);
        helper.m_246336_(helper.m_177100_().m_7967_(victim),
                "Immunity fixture must exist in the real server world");
        victim.locked = true;
        return victim;
    }

    // Tracked health data accessor of LivingEntity, read reflectively.
    private static EntityDataAccessor<Float> healthData() {
        // Reads the static field "f_20961_" declared on LivingEntity, so get is given null. The
        // unchecked cast assumes the field holds an EntityDataAccessor of Float. An access failure
        // is rethrown unchecked so it fails the test.
        try {
            return (EntityDataAccessor<Float>) ObfuscationReflectionHelper.findField(
                    LivingEntity.class, "f_20961_").get(null);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * Clears the offhand first so the heart cannot stay on the player after the test, then calls
     * m_146870_ on the player.
     */
    private static void clean(Player player) {
        player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        player.m_146870_();
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "heart_offense")
    public static void heartPiercesRejectedHurtAndOverriddenHealthSetter(GameTestHelper helper) {
        // The victim starts at 600 health and later strikes must bring it to exactly 500.
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        BarrierZombie victim = barrier(helper);
        try {
            player.m_8061_(EquipmentSlot.OFFHAND,
                    new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
            // These two writes set state that the strike must leave untouched. The check after the
            // strike expects m_20147_ still true and f_19802_ still 77.
            victim.m_20331_(true);
            victim.f_19802_ = 77;

            helper.m_246336_(AdvancedDamage.supremeStrike(player, victim,
                            80.0F, 10.0F, false),
                    "Heart must reach the real tracked health despite rejected hurt/setHealth");
            // Expects a drop of exactly 100 from 600, within 0.01. The strike is passed 80 and 10,
            // and the message attributes the full drop to three components applied once.
            helper.m_246336_(Math.abs(victim.m_21223_() - 500.0F) < 0.01,
                    "All three damage components must apply once, without multiplication or cap rollback");
            helper.m_246336_(victim.m_20147_()
                            && victim.f_19802_ == 77,
                    "Scoped piercing must preserve the target's underlying invulnerability state");
            // Both the authority query and a direct health write must report false once the strike
            // has returned.
            helper.m_246336_(!AdvancedDamage.heartAuthority(victim)
                            && !HeartOffense.writeHealth(victim, 1.0F),
                    "No raw-health authority may remain after a hit");

            // Removes the heart before a second strike. With no heart, the strike must return
            // false and health must stay at exactly 500.
            player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            helper.m_246336_(!AdvancedDamage.supremeStrike(player, victim,
                            80.0F, 0.0F, false) && victim.m_21223_() == 500.0F,
                    "Ordinary supreme attacks must not inherit the heart's raw setter bypass");
        } finally {
            clean(player);
            victim.m_146870_();
        }
        // Reached only if no exception escaped the try block, since the finally block only cleans
        // up.
        helper.m_177412_();
    }

    /**
     * Forge listener tied to one player and one victim, so events for other entities pass through
     * untouched. Its two flags record which handler fired.
     */
    public static final class CancelProbe {
        private final Player player;
        private final BarrierZombie victim;
        boolean canceled;
        boolean death;
        CancelProbe(Player player, BarrierZombie victim) {
            this.player = player;
            this.victim = victim;
        }
        /**
         * Runs at HIGHEST priority and cancels the attack event for the matching pair, so the
         * later test can show the hit lands even though the event was canceled.
         */
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void attack(AttackEntityEvent event) {
            if (event.getEntity() == player && event.getTarget() == victim) {
                canceled = true;
                event.setCanceled(true);
            }
        }
        /**
         * Cancels the victim's death event and writes 600 straight into the tracked health data.
         * This simulates a listener that heals within the callback.
         */
        @SubscribeEvent(priority = EventPriority.HIGH)
        public void death(LivingDeathEvent event) {
            if (event.getEntity() == victim) {
                death = true;
                event.setCanceled(true);
                victim.m_20088_().m_135381_(healthData(), 600.0F);
            }
        }
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "heart_offense")
    public static void canceledPlayerAttackStillHitsAndPostHitThornsCannotReflect(GameTestHelper helper) {
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        BarrierZombie victim = barrier(helper);
        CancelProbe probe = new CancelProbe(player, victim);
        // Registered before the attack and unregistered in finally, so the probe never observes
        // another test's events.
        MinecraftForge.EVENT_BUS.register(probe);
        try {
            player.m_8061_(EquipmentSlot.OFFHAND,
                    new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
            player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
            ItemStack armor = new ItemStack(Items.f_42473_);
            // Puts an m_41663_ enchantment at level 10 on the victim's chest item. The check on
            // its m_41773_ value being above zero shows that the post-hit callback touched the
            // armour.
            armor.m_41663_(Enchantments.f_44972_, 10);
            victim.m_8061_(EquipmentSlot.CHEST, armor);
            // Records health before m_7911_ is set to 12. Both values must be unchanged after the
            // attack for the reflection checks to pass.
            float before = player.m_21223_();
            player.m_7911_(12.0F);

            // A real attack rather than an AdvancedDamage call, so the canceled AttackEntityEvent
            // from the probe sits in its path. The check requires that the probe fired and the
            // victim dropped below 600.
            player.m_5706_(victim);
            helper.m_246336_(probe.canceled && victim.m_21223_() < 600.0F,
                    "Real Player.attack must survive the canceled Forge attack event");
            helper.m_246336_(armor.m_41773_() > 0,
                    "The guaranteed native thorns post-hit callback must actually run");
            helper.m_246336_(player.m_21223_() == before
                            && player.m_6103_() == 12.0F,
                    "Post-hit reflection must consume neither real health nor absorption");
            helper.m_246336_(!HeartOffense.reflectionWard(player),
                    "Post-hit callbacks must leave no active reflection scope");
        } finally {
            MinecraftForge.EVENT_BUS.unregister(probe);
            clean(player);
            victim.m_146870_();
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "heart_offense")
    public static void reflectionCannotUseDamagePipelineOrRawTrackedHealth(GameTestHelper helper) {
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        BarrierZombie victim = barrier(helper);
        try {
            player.m_8061_(EquipmentSlot.OFFHAND,
                    new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
            // The baseline is taken after m_7911_(12), and the final check compares against both
            // values.
            player.m_7911_(12.0F);
            float before = player.m_21223_();
            // Every call to m_6469_ on the victim now tries five ways to harm the player: a direct
            // m_6469_ with 100, setHealthFromDamage to 0, a raw tracked-data write of 0,
            // m_7911_(0), and m_6074_. The test passes only if none of them changes the player.
            victim.onHurt = () -> {
                player.m_6469_(victim.m_269291_().m_269333_(victim), 100.0F);
                CommanderDefense.setHealthFromDamage(player, 0.0F);
                player.m_20088_().m_135381_(healthData(), 0.0F);
                player.m_7911_(0.0F);
                player.m_6074_();
            };
            helper.m_246336_(AdvancedDamage.supremeStrike(player, victim,
                            40.0F, 0.0F, false),
                    "Reflecting immunity fixture must still take authorized damage");
            helper.m_246336_(player.m_21223_() == before
                            && player.m_6103_() == 12.0F
                            && !player.m_213877_(),
                    "Reflection must not bypass the ward through setHealth, tracked data, kill or absorption drain");
        } finally {
            clean(player);
            victim.m_146870_();
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "heart_offense")
    public static void nestedAttacksAndExceptionsDoNotBorrowHeartAuthority(GameTestHelper helper) {
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        FakePlayer ordinary = ExpansionGameTests.survivalPlayer(helper);
        BarrierZombie victim = barrier(helper);
        try {
            player.m_8061_(EquipmentSlot.OFFHAND,
                    new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
            // The hook clears itself first, so the nested strike's own m_6469_ call on the victim
            // does not re-enter this hook and recurse.
            victim.onHurt = () -> {
                victim.onHurt = null;
                // The nested strike uses a second player without the heart and must return false.
                // After it returns, the outer heart authority on the victim must still be in
                // place.
                helper.m_246336_(!AdvancedDamage.strike(ordinary, victim, 10.0F, 0.0F),
                        "Nested ordinary hit must not borrow the outer heart's target permission");
                helper.m_246336_(AdvancedDamage.heartAuthority(victim),
                        "The outer heart permission must be restored after the nested hit");
            };
            AdvancedDamage.supremeStrike(player, victim, 40.0F, 0.0F, false);

            // The second phase throws from inside the strike. The catch accepts only this exact
            // message, and m_177284_ runs if the strike returns normally instead.
            victim.onHurt = () -> { throw new IllegalStateException("heart-fixture"); };
            try {
                AdvancedDamage.supremeStrike(player, victim, 10.0F, 0.0F, false);
                helper.m_177284_("The deliberate fixture exception must reach the caller");
            } catch (IllegalStateException expected) {
                helper.m_246336_("heart-fixture".equals(expected.getMessage()),
                        "Only the deliberate fixture exception is expected");
            }
            // Checked after the exception has unwound through the strike. Every flag must already
            // be cleared without relying on a normal return.
            helper.m_246336_(!AdvancedDamage.isActive()
                            && !AdvancedDamage.heartAuthority(victim)
                            && !HeartOffense.reflectionWard(player),
                    "Exception cleanup must revoke all attack and reflection permissions");
        } finally {
            clean(player);
            clean(ordinary);
            victim.m_146870_();
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "heart_offense")
    public static void ordinaryArrowPiercesImmunityEvenWhenImpactWasCanceled(GameTestHelper helper) {
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        BarrierZombie victim = barrier(helper);
        Arrow arrow = new Arrow(helper.m_177100_(), player);
        try {
            player.m_8061_(EquipmentSlot.OFFHAND,
                    new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
            arrow.m_36781_(2.0D);
            arrow.m_20334_(1.0D, 0.0D, 0.0D);
            // The impact event is canceled before posting. A handler must still resolve the hit,
            // and the event must remain canceled afterwards.
            ProjectileImpactEvent event = new ProjectileImpactEvent(
                    arrow, new EntityHitResult(victim));
            event.setCanceled(true);
            MinecraftForge.EVENT_BUS.post(event);

            // Below 501 means the arrow took more than 99 from the fixture's 600. The arrow's
            // m_213877_ must also be true after the single post.
            helper.m_246336_(victim.m_21223_() < 501.0F
                            && arrow.m_213877_() && event.isCanceled(),
                    "Heart must resolve a canceled ordinary arrow impact exactly once through real tracked health");
        } finally {
            arrow.m_146870_();
            clean(player);
            victim.m_146870_();
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "heart_offense")
    public static void canceledDeathAndSynchronousHealingCannotUndoHeartDamage(GameTestHelper helper) {
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        BarrierZombie victim = barrier(helper);
        CancelProbe probe = new CancelProbe(player, victim);
        MinecraftForge.EVENT_BUS.register(probe);
        try {
            player.m_8061_(EquipmentSlot.OFFHAND,
                    new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
            // A strike of 1000 against 600 health reaches the probe's death handler, which cancels
            // the death and writes 600 back. The check requires health of 0 and m_6084_ false
            // anyway.
            AdvancedDamage.supremeStrike(player, victim, 1000.0F, 0.0F, false);
            helper.m_246336_(probe.death && victim.m_21223_() == 0.0F
                            && !victim.m_6084_(),
                    "Canceled death and in-callback raw healing must not resurrect the heart's target");
        } finally {
            MinecraftForge.EVENT_BUS.unregister(probe);
            clean(player);
            victim.m_146870_();
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "battlefield", m_177043_ = "heart_offense")
    public static void heartPiercesSuperCommanderCapsAndEquipmentMitigation(GameTestHelper helper) {
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        // The leader is placed at relative (24, 1, 24) in the "battlefield" structure, then marked
        // and given stats before its m_7911_ value is zeroed, so that value cannot absorb part of
        // the measured drop.
        ZombieLeaderEntity leader = ExpansionGameTests.placedLeader(helper, new BlockPos(24, 1, 24));
        SuperCommander.markCompanion(leader);
        SuperCommander.applyStats(leader);
        leader.m_7911_(0.0F);
        try {
            player.m_8061_(EquipmentSlot.OFFHAND,
                    new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
            float before = leader.m_21223_();
            // The strike is a tenth of m_21233_, and the drop must be at least that minus 0.1. For
            // example, if m_21233_ were 1000, the strike is 100 and the leader must lose at least
            // 99.9.
            float damage = leader.m_21233_() * 0.1F;
            AdvancedDamage.supremeStrike(player, leader, damage, 0.0F, false);

            helper.m_246336_(before - leader.m_21223_() >= damage - 0.1F,
                    "Heart must exceed both the super commander's per-hit and burst caps and ignore its equipped set mitigation");
            // Checked after the strike so that defence bypass is shown to end with the hit rather
            // than persist.
            helper.m_246336_(!AdvancedDamage.bypassesDefenses(leader),
                    "Commander defense must resume immediately after the authorized heart hit");
        } finally {
            clean(player);
            // Cleanup for the leader goes through CommanderSummons.dismiss instead of m_146870_.
            CommanderSummons.dismiss(leader);
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "heart_offense", m_177042_ = 30)
    public static void retaliationWindowExpiresAndUnequippingImmediatelyRevokesIt(
            GameTestHelper helper) {
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        BarrierZombie victim = barrier(helper);
        // A second zombie that was never struck. Its source must not be rejected, which shows
        // suppression is tied to the struck target only.
        Zombie unrelated = helper.m_177176_(EntityType.f_20501_, new BlockPos(5, 1, 4));
        unrelated.m_21557_(true);
        try {
            player.m_8061_(EquipmentSlot.OFFHAND,
                    new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));

            AdvancedDamage.supremeStrike(player, victim, 10.0F, 0.0F, false);
            helper.m_246336_(HeartOffense.rejectsReflection(player,
                            victim.m_269291_().m_269333_(victim)),
                    "Just-struck enemy's immediate delayed retaliation must be blocked");
            helper.m_246336_(!HeartOffense.rejectsReflection(player,
                            unrelated.m_269291_().m_269333_(unrelated)),
                    "Unrelated enemies must not inherit another target's retaliation suppression");
            player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            // Uses m_269374_ instead of m_269333_ to build the victim's source. With the heart
            // removed, even that source must not be rejected.
            helper.m_246336_(!HeartOffense.rejectsReflection(player,
                            victim.m_269291_().m_269374_(victim)),
                    "Unequipping must immediately revoke even innate thorns immunity");
            // Re-equips the heart before the deferred check. Otherwise the expiry check would pass
            // only because the item was missing, as the line above shows.
            player.m_8061_(EquipmentSlot.OFFHAND,
                    new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
        } catch (RuntimeException error) {
            clean(player);
            victim.m_146870_();
            unrelated.m_146870_();
            throw error;
        }

        // Deferred by 3 via m_177306_, within the m_177042_ value of 30 on this test. By then the
        // check requires the same source that was rejected right after the strike to no longer be
        // rejected.
        helper.m_177306_(3L, () -> {
            try {
                helper.m_246336_(!HeartOffense.rejectsReflection(player,
                                victim.m_269291_().m_269333_(victim)),
                        "The counter-source window must expire rather than make the target permanently harmless");
                helper.m_177412_();
            } finally {
                clean(player);
                victim.m_146870_();
                unrelated.m_146870_();
            }
        });
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "heart_offense")
    public static void heartStillRespectsTeamsAndCreativePlayerSafety(GameTestHelper helper) {
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        FakePlayer friend = ExpansionGameTests.survivalPlayer(helper);
        BarrierZombie victim = barrier(helper);
        ServerScoreboard scoreboard = helper.m_177100_().m_6188_();
        // The team name adds the first eight characters of the player's m_20148_ string, so
        // concurrent or repeated runs do not collide on one team name. The team is removed in
        // finally.
        PlayerTeam team = scoreboard.m_83492_("heart_" + player.m_20148_().toString().substring(0, 8));
        try {
            player.m_8061_(EquipmentSlot.OFFHAND,
                    new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
            scoreboard.m_6546_(player.m_6302_(), team);
            scoreboard.m_6546_(victim.m_6302_(), team);
            // Both entities are on the same team, so even a 1000 strike must return false and
            // leave the fixture at exactly 600.
            helper.m_246336_(!AdvancedDamage.supremeStrike(player, victim, 1000.0F, 0.0F, false)
                            && victim.m_21223_() == 600.0F,
                    "Immunity piercing must retain team/friendly-target rules");

            // The same friend is switched to CREATIVE and then SPECTATOR, and a 1000 strike must
            // be refused in each mode.
            friend.m_143403_(GameType.CREATIVE);
            helper.m_246336_(!AdvancedDamage.supremeStrike(player, friend, 1000.0F, 0.0F, false),
                    "Creative players must retain their existing attack exclusion");
            friend.m_143403_(GameType.SPECTATOR);
            helper.m_246336_(!AdvancedDamage.supremeStrike(player, friend, 1000.0F, 0.0F, false),
                    "Spectators must remain excluded");
        } finally {
            scoreboard.m_83475_(team);
            clean(player);
            clean(friend);
            victim.m_146870_();
        }
        helper.m_177412_();
    }

    private HeartOffenseGameTests() {}
}
