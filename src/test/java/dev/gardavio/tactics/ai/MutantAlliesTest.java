/*
 * Exercises a commander's mutant allies in the shared TestHost world. Each test starts from reset,
 * which clears the world and pins the config, then summons a commander by command and drives ticks
 * with fight, which holds the enemy in place at full health so the fight lasts. The tests check
 * four things: one mutant joins per guard family after the summon interval, and joined mutants
 * heal, shield and debuff; a super commander announces, then raises one super mutant per phase;
 * wild mutants are recruited only while their family has room; and a reward weapon's right-click
 * multiplies the next direct hit.
 */
package dev.gardavio.tactics.ai;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ZombieLeaderEntity;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.compat.MutantAllies;
import dev.gardavio.tactics.compat.MutantAllies.Family;
import dev.gardavio.tactics.compat.SuperMutantRewards;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionVariantEntity;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import fuzs.mutantmonsters.MutantMonsters;
import fuzs.mutantmonsters.world.entity.mutant.MutantSkeleton;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J23: mutants join a commander per guard family (the wither one for the last guard), support it (heal/buff guards, debuff the enemy), wild mutants are recruited, and a super commander raises a super mutant per phase. */
class MutantAlliesTest {
    static { System.setProperty("mods", "zombie_legion,zombie_legion_tactics,mutantmonsters,mutantmore"); }

    /**
     * Runs before each test so config changes never leak from one test into the next. The player
     * starts in creative, and the super commander test switches to survival on its own.
     */
    @BeforeEach
    void reset() {
        player().m_143403_(GameType.CREATIVE);
        clear();
        // With skills off, the commander's own effects stay out of the guard health and effect
        // levels measured below.
        TacticsConfig.ENABLE_COMMANDER_SKILLS.set(false);
        TacticsConfig.ENABLE_WAR_CRY.set(false); // its own resistance/absorption would mask the mutant support
        // The first test relies on this 100-tick interval: no mutant after 100 fight ticks, then
        // one per family 5 ticks later.
        TacticsConfig.MUTANT_SUMMON_INTERVAL.set(100);
        // Seven is the guard count commanderWithArmy asserts, so changing the size means changing
        // that check too.
        TacticsConfig.INITIAL_ARMY_SIZE.set(7); // plain zombies, a wither legionnaire and a frost archer
    }

    /**
     * Summons one commander by command and expects the command to return 1. It then waits 20 ticks
     * for the guards to appear and checks that all seven are alive before handing the leader back.
     */
    private static ZombieLeaderEntity commanderWithArmy() {
        assertEquals(1, run("zlt summon commander"));
        ZombieLeaderEntity leader = all(ZombieLeaderEntity.class).get(0);
        tick(20);
        assertEquals(7, ArmyRules.livingGuards(leader).size());
        return leader;
    }

    /**
     * Every mob that ArmyRules counts as a controlled mutant; wild, unrecruited mutants are left
     * out, which lets the recruitment test count joins with it.
     */
    private static List<Mob> mutants() {
        return all(Mob.class).stream().filter(ArmyRules::isControlledMutant).toList();
    }

    /** Ticks the fight, keeping the enemy at full health so it outlasts the army, and in place (within earshot) against knockback. */
    private static void fight(LivingEntity enemy, int ticks) {
        // The position is captured once, so every tick snaps the enemy back to the same spot, not
        // to wherever knockback left it the tick before.
        Vec3 place = enemy.m_20182_();
        for (int i = 0; i < ticks; i++) {
            // Health is refilled before every tick, so damage never carries over from one tick to
            // the next.
            enemy.m_21153_(enemy.m_21233_());
            enemy.m_6034_(place.f_82479_, place.f_82480_, place.f_82481_);
            tick(1);
        }
    }

    @Test
    void oneMutantJoinsPerGuardFamilyAndSupportsTheArmy() {
        ZombieLeaderEntity leader = commanderWithArmy();
        // Six blocks from the leader, close enough for the army to engage it.
        Pillager enemy = spawn(EntityType.f_20513_, leader.m_20185_() - 6, leader.m_20186_(), leader.m_20189_());
        enemy.m_21557_(true);
        // With its maximum raised to 1000 and fight refilling to that maximum, the pillager
        // outlasts the whole army.
        enemy.m_21051_(Attributes.f_22276_).m_22100_(1000);
        fight(enemy, 100);
        assertTrue(mutants().isEmpty(), "the first summon waits 100 ticks after the fight starts");
        // Five more ticks cross the 100-tick summon interval, so the zombie and skeleton families
        // have each sent their mutant by now.
        fight(enemy, 5);

        // zombie and skeleton guards each bring one mutant; the wither family waits for its last guard
        Map<Family, List<Mob>> joined = mutants().stream().collect(Collectors.groupingBy(MutantAllies::familyOf));
        assertEquals(Set.of(Family.ZOMBIE, Family.SKELETON), joined.keySet());
        Mob zombie = joined.get(Family.ZOMBIE).get(0), skeleton = joined.get(Family.SKELETON).get(0);
        // Exactly one per family, not one per guard, even though the army has several plain zombie
        // guards.
        assertEquals(1, joined.get(Family.ZOMBIE).size());
        assertEquals(1, joined.get(Family.SKELETON).size());
        for (Mob mutant : List.of(zombie, skeleton)) {
            // Each mutant points back to this leader, counts it as an ally, and already targets
            // the enemy the army is fighting.
            assertSame(leader, MutantAllies.commander(mutant));
            assertTrue(mutant.m_7307_(leader));
            assertSame(enemy, mutant.m_5448_());
            // A joined mutant's maximum health is 2.5 times its base attribute value; a base of
            // 100 gives 250, checked to within 0.001.
            assertEquals(mutant.m_21051_(Attributes.f_22276_).m_22115_() * 2.5, mutant.m_21233_(), 1e-3);
        }

        // the zombie mutant marks the most hurt guard and heals and shields it; the skeleton mutant debuffs the enemy
        ArmyZombieEntity hurt = ArmyRules.livingGuards(leader).stream()
            .filter(guard -> !(guard instanceof LegionVariantEntity)).findFirst().orElseThrow();
        // Dropping one plain guard to 5 health makes it the most hurt guard, so it is the one the
        // zombie mutant marks.
        hurt.m_21153_(5);
        fight(enemy, 125);
        // After 125 more ticks the guard has gained 15% of its maximum exactly once; with a
        // maximum of 20 that is 5 + 3 = 8.
        assertEquals(5 + hurt.m_21233_() * 0.15F, hurt.m_21223_(), 0.01F);
        // Amplifier levels checked here: both guard effects at 1, the enemy's first effect at 2
        // and its second at 1, and a third enemy effect only required to be present.
        assertEquals(1, hurt.m_21124_(MobEffects.f_19606_).m_19564_());
        assertEquals(1, hurt.m_21124_(MobEffects.f_19617_).m_19564_());
        assertEquals(2, enemy.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(1, enemy.m_21124_(MobEffects.f_19613_).m_19564_());
        assertTrue(enemy.m_21023_(MobEffects.f_19619_));
        // toldKeys is passed as the failure message, so a failed check prints every key the player
        // was told.
        assertTrue(toldKeys().contains("mutant.zombie_legion_tactics.warning.guard"), toldKeys());
        assertTrue(toldKeys().contains("mutant.zombie_legion_tactics.warning.suppress"), toldKeys());

        // down to its last guard, a wither legionnaire, the next summon brings the wither mutant in netherite
        ArmyRules.livingGuards(leader).stream()
            .filter(guard -> !(guard instanceof LegionVariantEntity variant && variant.getVariantKind().isWither())).forEach(Mob::m_6074_);
        // Another full 100-tick interval brings the next summon, which now picks the wither
        // family.
        fight(enemy, 100);
        Mob wither = mutants().stream().filter(MutantAllies::isWither).findFirst().orElseThrow();
        assertSame(leader, MutantAllies.commander(wither));
        assertEquals(Items.f_42481_, wither.m_6844_(EquipmentSlot.CHEST).m_41720_());
        // The zombie family still counts one: killing the plain zombie guards does not remove the
        // zombie mutant that joined for them.
        assertEquals(1, MutantAllies.familyCount(leader, Family.ZOMBIE));
    }

    @Test
    void superCommanderAnnouncesThenRaisesOneSuperMutantInItsFirstPhase() {
        // Survival, because creative players are not targeted; fight keeps the player at full
        // health and in place.
        player().m_143403_(GameType.SURVIVAL);
        assertEquals(1, run("zlt summon super_commander"));
        ZombieLeaderEntity leader = all(ZombieLeaderEntity.class).get(0);
        // 101 ticks pass the 100-tick interval, which so far only announces the reinforcement.
        fight(player(), 101);
        assertTrue(toldKeys().contains("super.zombie_legion_tactics.reinforcement"), toldKeys());
        assertTrue(mutants().isEmpty(), "the summon is announced 40 ticks ahead");
        // 41 more ticks cover the 40-tick warning, so the super mutant arrives 142 ticks into the
        // fight.
        fight(player(), 41);
        List<Mob> raised = mutants();
        assertEquals(1, raised.size());
        assertSame(leader, MutantAllies.commander(raised.get(0)));
        // The mask keeps one bit per phase that has already summoned; a value of 1 means only
        // phase 1's bit is set.
        assertEquals(1, leader.getPersistentData().m_128451_("zltSuperMutantPhaseMask"), "one summon for phase 1");
        // 200 more ticks span two more intervals, yet the phase bit blocks a repeat summon.
        fight(player(), 200);
        assertEquals(1, mutants().size(), "no second summon in the same phase");
    }

    @Test
    void wildMutantNearbyIsRecruitedUntilItsFamilyIsFull() {
        ZombieLeaderEntity leader = commanderWithArmy();
        // Two wild skeleton mutants stand 20 blocks on either side of the leader, and only one
        // fits in the skeleton family.
        MutantSkeleton wild = spawn(MutantMonsters.MUTANT_SKELETON.get(), leader.m_20185_() + 20, leader.m_20186_(), leader.m_20189_());
        MutantSkeleton second = spawn(MutantMonsters.MUTANT_SKELETON.get(), leader.m_20185_() - 20, leader.m_20186_(), leader.m_20189_());
        // Half health before joining, so the later check can confirm that the health boost keeps
        // the 0.5 ratio.
        wild.m_21153_(wild.m_21233_() / 2);
        tick(21);

        List<Mob> recruited = mutants();
        assertEquals(1, recruited.size(), "one skeleton mutant per commander");
        Mob mutant = recruited.get(0);
        assertSame(wild, mutant, "the first to look for a commander joins");
        assertSame(leader, MutantAllies.commander(mutant));
        // Joining puts the mutant on the leader's scoreboard team, so the second mutant having no
        // team shows it stayed wild.
        assertEquals(leader.getTeamName(), mutant.m_5647_().m_5758_());
        assertEquals(0.5F, mutant.m_21223_() / mutant.m_21233_(), 0.01F, "keeps its health ratio after the boost");
        assertEquals(1, MutantAllies.familyCount(leader, Family.SKELETON));
        assertNull(second.m_5647_(), "the second stays wild: the family is full");
    }

    /** Health a fresh unarmored zombie loses to one charged punch of the player. */
    private static float punch() {
        // A fresh zombie at the same fixed spot on each call, so both punches hit an identical
        // target.
        Zombie zombie = spawn(EntityType.f_20501_, 3, -60, 0);
        // Armor is zeroed, so the health lost equals the raw hit with no reduction.
        zombie.m_21051_(Attributes.f_22284_).m_22100_(0);
        // 20 ticks let the player's attack charge refill, so each punch is fully charged.
        tick(20);
        player().m_5706_(zombie);
        // Damage is measured as maximum health minus current health.
        return zombie.m_21233_() - zombie.m_21223_();
    }

    @Test
    void rewardWeaponRightClickMakesTheNextDirectHitUseItsTier() {
        // The hammer is upgraded as the reward for the mutant zombie, which the assertion treats
        // as a tier 1 reward.
        ItemStack hammer = SuperMutantRewards.upgrade(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("mutantmonsters:hulk_hammer"))), "mutantmonsters:mutant_zombie");
        // An empty main hand makes both punches bare-fist hits, so only the right-click changes
        // the damage.
        player().m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        player().m_8061_(EquipmentSlot.OFFHAND, hammer);
        float plain = punch();
        // Using the off-hand hammer arms the boost for the next direct hit.
        player().f_8941_.m_6261_(player(), level(), hammer, InteractionHand.OFF_HAND);
        // If a plain punch deals 1, the armed punch must deal 12.5.
        assertEquals(plain * 12.5F, punch(), 1e-3F, "a tier 1 reward multiplies direct hits by 12.5 for 60 ticks");
        // Clearing the off hand keeps the hammer from affecting later tests that share this
        // player.
        player().m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
    }
}
