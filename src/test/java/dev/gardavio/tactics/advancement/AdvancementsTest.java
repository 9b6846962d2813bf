/*
 * Checks that kill advancements reach the player who earned them, using a second player that can
 * join and leave. A commander finished by a blow from its own damage sources must credit the last
 * player who hit it. A super-army slayer who logged out before the last unit fell must receive the
 * advancement one tick after rejoining. join(), has() and kill() are shared helpers, and each test
 * starts from a cleared level with a creative player.
 */
package dev.gardavio.tactics.advancement;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;
import com.mojang.authlib.GameProfile;
import dev.gardavio.tactics.ai.SuperLegion;
import dev.gardavio.tactics.combat.CommanderDefense;
import java.util.List;
import java.util.UUID;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J34: kill advancements reach the player who earned them, and an offline slayer gets the super-army one when next seen. */
class AdvancementsTest {
    static {
        // only the mod and its base: optional mods' servants would join the fight and take kills
        System.setProperty("mods", "zombie_legion_tactics,zombie_legion");
    }

    /**
     * The UUID is built from the bytes of "Other" with nameUUIDFromBytes, so every join() rebuilds
     * the same identity. The offline-award test relies on a rejoin counting as the same player.
     */
    static final GameProfile OTHER = new GameProfile(UUID.nameUUIDFromBytes("Other".getBytes()), "Other");

    @BeforeEach
    void calmLevel() {
        player().m_143403_(GameType.CREATIVE);
        // Clearing before each test keeps the unit counts and the single-leader lookups
        // independent of earlier tests on the shared server.
        clear();
    }

    static ServerPlayer join() {
        ServerPlayer other = new ServerPlayer(player().f_8924_, level(), OTHER);
        other.m_143403_(GameType.CREATIVE);
        other.m_6034_(2, 64, 2);
        player().f_8924_.m_6846_().m_11261_(null, other);
        return other;
    }

    static boolean has(ServerPlayer player, String path) {
        // The id is zombie_legion_tactics:legion/ plus the path; for example, "defeat_commander"
        // becomes legion/defeat_commander, and its progress is read from the player's advancement
        // data.
        return player.m_8960_().m_135996_(player.f_8924_.m_129889_()
            .m_136041_(new ResourceLocation("zombie_legion_tactics", "legion/" + path))).m_8193_();
    }

    static void kill(LivingEntity victim, ServerPlayer by) {
        // Health is lowered to 1 through the damage path rather than a plain health write, which
        // the commander filters may alter, so the following 50-point blow is lethal.
        CommanderDefense.setHealthFromDamage(victim, 1);
        victim.f_19802_ = 0;
        victim.m_6469_(by.m_269291_().m_269075_(by), 50);
        assertFalse(victim.m_6084_());
    }

    @Test
    void commanderKillIsCreditedToTheLastPlayerWhoHurtIt() {
        ServerPlayer other = join();
        ZombieLeaderEntity leader = spawn(ModEntities.ZOMBIE_LEADER.get(), 0.5, 64, 0.5);
        // The 1-point hit from other is that player's only contact. The finishing blow comes from
        // the leader's own sources, so the credit can only come from the remembered hit.
        leader.m_6469_(other.m_269291_().m_269075_(other), 1);
        CommanderDefense.setHealthFromDamage(leader, 1);
        leader.f_19802_ = 0;
        leader.m_6469_(leader.m_269291_().m_269264_(), 50);
        assertFalse(leader.m_6084_());
        assertTrue(has(other, "defeat_commander"));
        assertFalse(has(player(), "defeat_commander"));
        // other is removed from the player list and a tick runs, so it does not linger into later
        // tests.
        player().f_8924_.m_6846_().m_11286_(other);
        tick(1);
    }

    @Test
    void superArmySlayerOfflineAtTheAwardGetsItWhenNextSeen() {
        run("zlt summon super_commander");
        tick(40);
        List<ArmyZombieEntity> army = all(ArmyZombieEntity.class).stream().filter(u -> SuperLegion.isGuard(u) || SuperLegion.isQuartermaster(u)).toList();
        // Other army members are filtered out; exactly 19 guards and quartermasters must exist
        // after 40 ticks.
        assertEquals(19, army.size());
        ServerPlayer other = join();
        // other kills one unit and then leaves, so it is offline when the test player finishes the
        // remaining 18 and the army advancement is awarded.
        kill(army.get(0), other);
        player().f_8924_.m_6846_().m_11286_(other);
        tick(1);
        for (ArmyZombieEntity unit : army.subList(1, 19)) kill(unit, player());
        assertTrue(has(player(), "defeat_super_army"));
        ServerPlayer back = join();
        // Right after rejoining the award is still pending; it is delivered on the next tick.
        assertFalse(has(back, "defeat_super_army"));
        tick(1);
        assertTrue(has(back, "defeat_super_army"), "delivered when the slayer is next seen");
        // The rejoined slayer also holds the single-unit advancement for whichever kind
        // army.get(0) was.
        assertTrue(has(back, "defeat_super_guard") || has(back, "defeat_super_quartermaster"));
    }
}
