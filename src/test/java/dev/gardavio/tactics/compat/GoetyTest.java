/*
 * Tests the behaviour that depends on having Goety Awaken, Goety Revelation and Scourge loaded
 * together. Before each test the player is put in creative mode and the level is cleared. The
 * enemy helper spawns a pillager with its values set to 1000. The tests cover summoning nameless
 * commanders by command and by order, a hostile commander raising and then releasing an Awaken
 * servant, a loyal companion giving the player's own servant two effects, the commander blade's
 * hurt event refusing to be cancelled or zeroed, and the heart refusing only Lucifer's damage.
 */
package dev.gardavio.tactics.compat;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ZombieLeaderEntity;
import com.k1sak1.goetyawaken.common.entities.NamelessOne;
import com.k1sak1.goetyawaken.common.entities.ally.Servant;
import dev.gardavio.tactics.ai.LoyalCommander;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.entity.LegionItems;
import java.util.ArrayList;
import java.util.List;
import net.mcreator.scourge.ScourgeMod;
import net.mcreator.scourge.entity.LuciferEntity;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J43: Goety Awaken legion, Nameless commander and rally; Goety Revelation strike flags; Scourge heart immunity. */
class GoetyTest {
    static { System.setProperty("mods", "zombie_legion,zombie_legion_tactics,goetyawaken,goety_revelation,revelationfix,scourge"); }

    @BeforeEach
    void creative() {
        player().m_143403_(GameType.CREATIVE);
        clear();
    }

    /**
     * Spawns a pillager at the given point with the same call as the troops and 1000 set on both
     * values, and returns it as the target used in these tests.
     */
    static Pillager enemy(double x, double y, double z) {
        Pillager enemy = spawn(EntityType.f_20513_, x, y, z);
        enemy.m_21557_(true);
        enemy.m_21051_(Attributes.f_22276_).m_22100_(1000);
        enemy.m_21153_(1000);
        return enemy;
    }

    @Test
    void namelessCommanderComesFromCommandAndOrder() {
        assertEquals(1, run("zlt summon nameless_commander"));
        ServerPlayer p = player();
        ItemStack order = new ItemStack(LegionItems.NAMELESS_ORDER.get());
        p.m_21008_(InteractionHand.MAIN_HAND, order);
        p.m_143403_(GameType.SURVIVAL);
        // The use happens in survival mode, so the stack is spent; the mode goes back to creative
        // straight after.
        order.m_41682_(level(), p, InteractionHand.MAIN_HAND);
        p.m_143403_(GameType.CREATIVE);
        assertTrue(order.m_41619_(), "a survival use spends the order");
        List<NamelessOne> bosses = all(NamelessOne.class);
        // There are two bosses: one from the command and one from the order. Both must be legion
        // leaders with the nameless commander name and a legion limit of 16.
        assertEquals(2, bosses.size());
        for (NamelessOne boss : bosses) {
            assertTrue(AwakenLegion.isLeader(boss));
            assertEquals("entity.zombie_legion_tactics.nameless_commander", ((TranslatableContents) boss.m_7770_().m_214077_()).m_237508_());
            assertEquals(16, AwakenLegion.limit(boss));
        }
        // Only the boss at index 1 of the list is required to have the player as the target
        // returned by this call.
        assertSame(p, bosses.get(1).m_5448_());
    }

    @Test
    void hostileCommanderRaisesAwakenLegionAndCompanionRalliesServants() {
        assertEquals(1, run("zlt summon commander"));
        ZombieLeaderEntity leader = all(ZombieLeaderEntity.class).get(0);
        ArmyRules.livingMembers(leader).forEach(troop -> troop.m_21557_(true));
        Pillager enemy = enemy(leader.m_20185_() + 8, leader.m_20186_(), leader.m_20189_());
        // The target is set again before each tick, for up to 21 ticks, until at least one servant
        // exists.
        for (int i = 0; i < 21 && all(Servant.class).isEmpty(); i++) { leader.m_6710_(enemy); tick(1); }
        Servant servant = all(Servant.class).get(0);
        assertTrue(AwakenLegion.isMember(servant));
        // The servant's owner must be the leader's UUID, and the leader's legion count must be
        // exactly 1.
        assertEquals(leader.m_20148_(), AwakenCompat.owner(servant));
        assertEquals(1, AwakenLegion.count(leader));
        // The servant's entity type path must appear in the troop list.
        assertTrue(AwakenLegion.TROOPS.contains(ForgeRegistries.ENTITY_TYPES.getKey(servant.m_6095_()).m_135815_()));
        assertTrue(ArmyRules.isArmy(servant));
        // One more tick is needed before the servant copies its master's target.
        tick(1);
        assertSame(enemy, servant.m_5448_(), "the servant takes its master's target");
        run("zlt dismiss @e");
        tick(1);
        assertTrue(all(Servant.class).isEmpty(), "dismissing the commander releases its legion");

        // a loyal companion rallies the player's own servants
        ServerPlayer p = player();
        // Using the loyal standard must produce a companion leader, which is the only leader left
        // after the dismiss.
        ItemStack standard = new ItemStack(LegionItems.LOYAL_STANDARD.get());
        p.m_21008_(InteractionHand.MAIN_HAND, standard);
        standard.m_41682_(level(), p, InteractionHand.MAIN_HAND);
        ZombieLeaderEntity companion = all(ZombieLeaderEntity.class).get(0);
        assertTrue(LoyalCommander.isCompanion(companion));
        @SuppressWarnings("unchecked")
        Servant own = spawn((EntityType<Servant>) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("goetyawaken", "parched_servant")),
                companion.m_20185_() + 2, companion.m_20186_(), companion.m_20189_());
        own.setTrueOwner(p);
        // Both effects must be present after 41 ticks.
        tick(41);
        assertNotNull(own.m_21124_(MobEffects.f_19600_));
        assertNotNull(own.m_21124_(MobEffects.f_19605_));
    }

    @Test
    void revelationWeaponHitSetsStrikeFlags() {
        ServerPlayer p = player();
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(LegionItems.COMMANDER_BLADE.get()));
        Pillager victim = enemy(p.m_20185_() + 1.5, p.m_20186_(), p.m_20189_());
        List<LivingHurtEvent> hurts = new ArrayList<>();
        // Registered at LOWEST priority with receiveCanceled set to true, so the listener records
        // the event after other handlers have run, even if one of them cancelled it.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, LivingHurtEvent.class, event -> {
            if (event.getEntity() == victim) hurts.add(event);
        });
        p.m_5706_(victim);
        // A single swing must fire exactly one hurt event on the victim.
        assertEquals(1, hurts.size());
        LivingHurtEvent hurt = hurts.get(0);
        assertTrue(hurt.getSource().m_269533_(DamageTypeTags.f_268490_), "the strike bypasses armor");
        float amount = hurt.getAmount();
        // Both calls must have no effect: the event stays uncancelled and keeps its amount, so
        // later handlers cannot void the strike.
        hurt.setCanceled(true);
        hurt.setAmount(0);
        assertFalse(hurt.isCanceled());
        assertEquals(amount, hurt.getAmount());
    }

    @Test
    void scourgeDamageIsRefusedForHeartWearer() {
        ServerPlayer p = player();
        p.m_143403_(GameType.SURVIVAL);
        // Lucifer is spawned 40 blocks away, so the damage below comes only from the direct call.
        LuciferEntity lucifer = spawn(ScourgeMod.LUCIFER.get(), p.m_20185_() + 40, p.m_20186_(), p.m_20189_());
        lucifer.m_21557_(true);
        p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
        tick(1);
        float health = p.m_21223_();
        // The hurt call must return false and leave health unchanged while the heart is in the
        // offhand.
        assertFalse(p.m_6469_(lucifer.m_269291_().m_269333_(lucifer), 10));
        assertEquals(health, p.m_21223_());
        Pillager other = enemy(p.m_20185_() + 40, p.m_20186_(), p.m_20189_() + 2);
        // A pillager's damage goes through at the same moment, so only damage from Scourge's
        // entity is refused.
        assertTrue(p.m_6469_(other.m_269291_().m_269333_(other), 1), "only Scourge's damage is refused");
        p.m_143403_(GameType.CREATIVE);
    }
}
