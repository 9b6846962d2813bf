/*
 * Follows one summoned commander from joining, through casting a curse, to dropping loot, with
 * Apotheosis loaded. The leader must come in enhanced at the mythic tier and hold an affixed
 * commander blade. Its suppress skill must put a harmful Apotheosis effect on an enemy. Its troops
 * are then discarded and config limits are loosened, so that repeated hits from the player can
 * kill it. At least one dropped item must carry affixes.
 */
package dev.gardavio.tactics.compat;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ZombieLeaderEntity;
import dev.gardavio.tactics.ai.CommanderSkills;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionItems;
import java.util.function.Predicate;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.level.GameType;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** J42: a joining leader becomes a mythic Apotheosis boss with an affixed blade, curses, and drops an affixed reward. */
class ApotheosisTest {
    static { System.setProperty("mods", "zombie_legion,zombie_legion_tactics,apotheosis"); }

    @Test
    void leaderJoinsAsApotheosisBossCursesAndDropsAffixedReward() {
        player().m_143403_(GameType.CREATIVE);
        clear();
        // Turns off the war cry before the summon, so the test runs with that config value off.
        TacticsConfig.ENABLE_WAR_CRY.set(false);
        assertEquals(1, run("zlt summon commander"));
        ZombieLeaderEntity leader = all(ZombieLeaderEntity.class).get(0);
        assertTrue(BossCompat.isEnhanced(leader));
        assertEquals("mythic", leader.getPersistentData().m_128461_("zltApothTier"));
        assertTrue(leader.m_21205_().m_150930_(LegionItems.COMMANDER_BLADE.get()));
        assertTrue(BossCompat.hasAffixes(leader.m_21205_()));

        tick(19);
        ArmyRules.livingMembers(leader).forEach(troop -> troop.m_21557_(true));
        Pillager enemy = spawn(EntityType.f_20513_, leader.m_20185_() + 6, leader.m_20186_(), leader.m_20189_());
        enemy.m_21557_(true);
        enemy.m_21051_(Attributes.f_22276_).m_22100_(1000);
        enemy.m_21153_(1000);
        // An effect counts as the affix curse only if it is harmful, is registered under the
        // apotheosis namespace and has a value of exactly 1 in the checked field.
        Predicate<MobEffectInstance> affixCurse = effect -> effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL
                && ForgeRegistries.MOB_EFFECTS.getKey(effect.m_19544_()).m_135827_().equals("apotheosis") && effect.m_19564_() == 1;
        assertEquals(1, CommanderSkills.suppress(leader)); // cast at once: the boss's blows may kill the enemy first
        assertTrue(enemy.m_21220_().stream().anyMatch(affixCurse), enemy.m_21220_().toString());

        // The troops are removed and one tick runs before the kill loop, so that only the leader
        // takes the player's hits.
        ArmyRules.livingMembers(leader).forEach(troop -> troop.m_146870_());
        tick(1);
        // These three config values are changed before the loop and nothing here restores them.
        TacticsConfig.COMMANDER_HIT_CAP.set(1.0);
        TacticsConfig.COMMANDER_BASE_REDUCTION.set(0.0);
        TacticsConfig.COMMANDER_MAX_REDUCTION.set(0.0);
        // The loop allows at most 20 hits of 1000 each and stops early once the leader fails the
        // check that the assertion after the loop requires to be false.
        for (int hit = 0; hit < 20 && leader.m_6084_(); hit++) {
            // This field of the leader is cleared before every hit, and each hit comes from a
            // fresh player damage source.
            leader.f_19802_ = 0;
            leader.m_6469_(player().m_269291_().m_269075_(player()), 1000);
        }
        assertFalse(leader.m_6084_());
        assertTrue(all(ItemEntity.class).stream().anyMatch(drop -> BossCompat.hasAffixes(drop.m_32055_())));
    }
}
