/*
 * Tests the solo commander's duel through the zltDuelAction string kept in its persistent data.
 * The first test follows the transition, sword warning and blow, recovery, shield warning and
 * brace. The second covers eating an apple below three quarters health and drinking a potion below
 * half. The third checks that a strengthened war-order duel, once its challenge times out, returns
 * to the configured timings. Every test starts from a cleared level, with commander skills off and
 * a survival player raised to 100000 health.
 */
package dev.gardavio.tactics.ai;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ZombieLeaderEntity;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionItems;
import dev.gardavio.tactics.presentation.SkillTelegraphs;
import java.util.function.Predicate;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J15: a solo commander's duel: transition, telegraphed sword and shield combos, apple and potion as its health drops. */
class DuelTest {
    static { System.setProperty("mods", "zombie_legion,zombie_legion_tactics"); }

    /**
     * Reassigned before each test from the shared server's player.
     */
    ServerPlayer player;

    @BeforeEach
    void survivalPlayerThatOutlastsTheDuel() {
        player = player();
        clear();
        TacticsConfig.ENABLE_COMMANDER_SKILLS.set(false);
        player.m_143403_(GameType.SURVIVAL);
        player.m_21051_(Attributes.f_22276_).m_22100_(100000);
        player.m_21153_(100000);
        player.m_6034_(0.5, -60, 0.5);
    }

    ZombieLeaderEntity soloCommander() {
        assertEquals(1, run("zlt summon solo_commander"));
        return all(ZombieLeaderEntity.class).get(0);
    }

    static String action(ZombieLeaderEntity leader) {
        return leader.getPersistentData().m_128461_("zltDuelAction");
    }

    /** Hits the leader with damage that armor and resistance do not soften, until its health is at or below the fraction. */
    static void woundTo(ZombieLeaderEntity leader, float fraction) {
        while (leader.f_19797_ % 40 == 0) tick(1); // not on the tick the commander set refreshes its absorption
        // The loop stops at the first health at or below maximum times fraction; for example, a
        // maximum of 400 and a fraction of 0.75 stop it at 300 or less.
        while (leader.m_21223_() > leader.m_21233_() * fraction) {
            leader.f_19802_ = 0;
            leader.m_6469_(leader.m_269291_().m_269341_(), 200);
        }
    }

    @Test
    void duelHoldsThroughTransitionThenTelegraphsSwordAndShield() {
        ZombieLeaderEntity leader = soloCommander();
        tick(1);
        assertEquals("transition", action(leader));
        // During the transition the action is already set, yet CommanderDuel.active still reports
        // false.
        assertFalse(CommanderDuel.active(leader));

        tick(59); // the 60-tick transition is over and the player stands within reach
        assertEquals("warning_sword", action(leader));
        assertTrue(toldKeys().contains("duel.zombie_legion_tactics.warning.sword"));
        SkillTelegraphs.Zone disc = SkillTelegraphs.get(leader, "duel_combo");
        assertEquals(3.25, disc.radius());
        assertEquals(SkillTelegraphs.DANGER, disc.color());
        // The warning disc lasts exactly DUEL_WARNING ticks, measured as end minus start.
        assertEquals((long) TacticsConfig.DUEL_WARNING.get(), disc.end() - disc.start());
        assertTrue(leader.m_21205_().m_150930_(LegionItems.COMMANDER_BLADE.get()));
        // Health is captured before the blow so the sword's damage can be compared afterwards.
        float before = player.m_21223_();

        tick(20); // the warning runs out and the blow lands
        assertEquals("sword", action(leader));
        assertTrue(player.m_21223_() < before, "the sword strike hurts the player");
        // The sword action lasts a single tick before recovery begins.
        tick(1);
        assertEquals("recovery", action(leader));

        tick(14); // after recovery the second step of the combo braces the shield
        assertEquals("warning_shield", action(leader));
        // The shield warning reuses the duel_combo zone key, but with the literal colour 0x65E6AA.
        assertEquals(0x65E6AA, SkillTelegraphs.get(leader, "duel_combo").color());
        tick(20);
        assertEquals("shield", action(leader));
        assertTrue(leader.m_6117_() && leader.m_21206_().m_150930_(Items.f_42740_), "the off-hand shield is raised");
    }

    @Test
    void woundedCommanderEatsAnAppleThenDrinksAPotion() {
        ZombieLeaderEntity leader = soloCommander();
        CompoundTag state = leader.getPersistentData();
        // 40 blocks away is outside combo reach, so the duel stays in pursuit and leaves room for
        // resupply.
        player.m_6034_(40.5, -60, 0.5); // out of combo reach, the commander only pursues
        // 61 ticks moves past the 60-tick transition.
        tick(61);
        assertEquals("pursuit", action(leader));

        woundTo(leader, 0.75F);
        tick(1);
        assertEquals("resupply", action(leader));
        assertTrue(leader.m_21205_().m_150930_(Items.f_42436_) && leader.m_6117_(), "eating a golden apple");
        // The counters show that the first resupply at 75 percent uses an apple, not a potion.
        assertEquals(1, state.m_128451_("zltDuelApplesUsed"));
        assertEquals(0, state.m_128451_("zltDuelPotionsUsed"));
        // These 31 ticks plus the tick at the resupply check make the 32-tick meal.
        tick(31); // eaten over 32 ticks
        assertTrue(leader.m_21205_().m_41619_(), "the apple is eaten");
        tick(3);
        assertTrue(leader.m_21205_().m_150930_(LegionItems.COMMANDER_BLADE.get()), "the blade comes back");

        woundTo(leader, 0.5F);
        // Polls for up to 300 ticks because the potion's moment depends on duel scheduling; the
        // loop stops as soon as the counter leaves 0.
        for (int t = 0; t < 300 && state.m_128451_("zltDuelPotionsUsed") == 0; t++) tick(1);
        assertEquals(1, state.m_128451_("zltDuelPotionsUsed"));
        assertEquals(Potions.f_43583_, PotionUtils.m_43579_(leader.m_21205_()), "harming heals the undead commander");
        float drinking = leader.m_21223_();
        // After 34 ticks of drinking, health must be higher than when drinking began.
        tick(34);
        assertTrue(leader.m_21223_() > drinking);
    }

    /** Ticks until the commander's duel action stops satisfying the condition; returns how many ticks that took. */
    static int ticksWhile(ZombieLeaderEntity leader, Predicate<String> condition) {
        int ticks = 0;
        // The 400-tick cap ends the loop on a stuck action and returns 400, which then fails the
        // length checks.
        for (; condition.test(action(leader)) && ticks < 400; ticks++) tick(1);
        return ticks;
    }

    @Test
    void expiredStrengthenedDuelChallengeFightsAtPlainTimings() {
        // A 1200-tick timeout and 3 guards set the challenge that is about to expire.
        TacticsConfig.CHALLENGE_TIMEOUT.set(1200);
        TacticsConfig.CHALLENGE_GUARDS.set(3);
        ItemStack order = new ItemStack(LegionItems.WAR_ORDER.get());
        player.m_8061_(EquipmentSlot.MAINHAND, order);
        player.m_20260_(true); // sneak-use twice: rapid supply, then strengthened duel
        for (int i = 0; i < 2; i++) player.f_8941_.m_6261_(player, level(), order, InteractionHand.MAIN_HAND);
        player.m_20260_(false);
        // The plain use after the two sneak uses issues the order, after which exactly one
        // commander exists.
        player.f_8941_.m_6261_(player, level(), order, InteractionHand.MAIN_HAND);
        ZombieLeaderEntity leader = all(ZombieLeaderEntity.class).get(0);
        assertTrue(WarOrderChallenges.isMode(leader, WarOrderChallenges.Mode.DUEL));
        all(ArmyZombieEntity.class).forEach(ArmyZombieEntity::m_6074_); // its guards fall: the commander duels on its own
        // Waiting exactly the timeout length must clear the DUEL mode.
        tick(1200);
        assertFalse(WarOrderChallenges.isMode(leader, WarOrderChallenges.Mode.DUEL), "the challenge expired");
        // Skips to the start of the next sword warning so the following count measures a whole
        // phase.
        ticksWhile(leader, action -> !action.equals("warning_sword"));
        assertEquals(20, ticksWhile(leader, action -> action.equals("warning_sword")), "the warning is back to the configured 20 ticks");
        // Counts the ticks spent in sword and recovery together.
        assertEquals(14, ticksWhile(leader, action -> action.equals("sword") || action.equals("recovery")), "and so is the recovery, 14");
    }
}
