package dev.gardavio.tactics.ai;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ZombieLeaderEntity;
import dev.gardavio.tactics.entity.LegionItems;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

/** J22: the Loyal Standard summons a commander that follows and fights for its owner; its cooldown survives a respawn (PlayerEvent.Clone). */
class LoyalCompanionTest {
    /**
     * Gives the player a fresh Loyal Standard on every call, so the respawned player, who starts
     * without one, can use it too.
     */
    private static InteractionResult useStandard(ServerPlayer player) {
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(LegionItems.LOYAL_STANDARD.get()));
        return player.m_21205_().m_41720_().m_7203_(player.m_284548_(), player, InteractionHand.MAIN_HAND).m_19089_();
    }

    /**
     * The deadline sits in a "PlayerPersisted" sub-tag of persistent data. This is the cooldown
     * expected to outlive a respawn; the item cooldown is not.
     */
    private static long cooldownUntil(ServerPlayer player) {
        return player.getPersistentData().m_128469_("PlayerPersisted").m_128454_("zltLoyalCooldown");
    }

    @Test
    void standardSummonsCompanionThatFollowsAndDefendsItsOwnerAndCooldownSurvivesRespawn() {
        clear();
        ServerPlayer owner = player();
        owner.m_143403_(GameType.SURVIVAL);
        assertTrue(useStandard(owner).m_19077_());
        ZombieLeaderEntity companion = all(ZombieLeaderEntity.class).get(0);
        assertEquals(owner.m_20148_(), LoyalCommander.owner(companion));
        assertTrue(owner.m_36335_().m_41519_(LegionItems.LOYAL_STANDARD.get()));
        // The deadline is 36000 ticks after the game time of the summon.
        assertEquals(level().m_46467_() + 36000, cooldownUntil(owner));

        // the owner walks 12 blocks off: the companion follows
        owner.m_6034_(owner.m_20185_() + 12, owner.m_20186_(), owner.m_20189_());
        // Distances are compared squared. Before ticking the pair is more than 8 blocks apart, and
        // 40 ticks later within 5.
        assertTrue(companion.m_20280_(owner) > 8 * 8);
        tick(40);
        assertTrue(companion.m_20280_(owner) < 5 * 5, "closed in on the owner");

        // an enemy 30 blocks off (past the companion's own 24-block search) hurts the owner: the companion takes it on
        Pillager attacker = spawn(EntityType.f_20513_, owner.m_20185_() + 30, owner.m_20186_(), owner.m_20189_());
        // Held still, the attacker stays 30 blocks off and outside the companion's own search.
        attacker.m_21557_(true);
        tick(1);
        // No hit has landed yet, so there must be no target. Only the owner being hurt may bring
        // the attacker in.
        assertNull(companion.m_5448_());
        owner.m_6469_(owner.m_269291_().m_269333_(attacker), 1.0F);
        tick(1);
        assertSame(attacker, companion.m_5448_());

        // the owner dies (the companion is dismissed) and respawns: the persisted cooldown is kept, the item cooldown is not
        long until = cooldownUntil(owner);
        // Float.MAX_VALUE damage kills the owner in one hit whatever its health.
        owner.m_6469_(owner.m_269291_().m_287172_(), Float.MAX_VALUE);
        tick(1);
        assertTrue(companion.m_213877_());
        // A new player object replaces the dead one, so the persisted deadline has to be carried
        // over to it.
        ServerPlayer respawned = owner.f_8924_.m_6846_().m_11236_(owner, false);
        assertNotSame(owner, respawned);
        assertEquals(until, cooldownUntil(respawned));
        assertFalse(respawned.m_36335_().m_41519_(LegionItems.LOYAL_STANDARD.get()));
        // With the item cooldown gone, only the persisted deadline can refuse this use. No
        // companion spawns and the cooldown message is sent.
        assertFalse(useStandard(respawned).m_19077_());
        assertTrue(all(ZombieLeaderEntity.class).isEmpty());
        assertTrue(respawned.receivedMessages.stream().anyMatch(message -> message.text().m_214077_() instanceof TranslatableContents key
            && key.m_237508_().equals("loyal.zombie_legion_tactics.cooldown")));
    }
}
