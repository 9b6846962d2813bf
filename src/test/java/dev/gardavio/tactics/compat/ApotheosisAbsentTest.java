/*
 * Summons a commander with the Apotheosis mod absent and checks that the leader stays plain. The
 * leader is not marked enhanced, carries no boss flag in its persistent data, and holds the
 * commander blade with no affix data in its tag.
 */
package dev.gardavio.tactics.compat;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ZombieLeaderEntity;
import dev.gardavio.tactics.entity.LegionItems;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

/** J42 without Apotheosis: the leader joins unenhanced with a plain blade. */
class ApotheosisAbsentTest {
    static { System.setProperty("mods", "zombie_legion,zombie_legion_tactics"); }

    @Test
    void withoutApotheosisLeaderJoinsUnenhanced() {
        player().m_143403_(GameType.CREATIVE);
        clear();
        // A return of 1 means the summon succeeded, so the list below holds the leader at index 0.
        assertEquals(1, run("zlt summon commander"));
        ZombieLeaderEntity leader = all(ZombieLeaderEntity.class).get(0);
        assertFalse(BossCompat.isEnhanced(leader));
        assertFalse(leader.getPersistentData().m_128471_("apoth.boss"));
        assertTrue(leader.m_21205_().m_150930_(LegionItems.COMMANDER_BLADE.get()));
        assertFalse(leader.m_21205_().m_41784_().m_128441_("affix_data"));
    }
}
