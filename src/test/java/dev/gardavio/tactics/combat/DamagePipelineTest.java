/*
 * Checks how much damage is left after the mod's handlers run. On commanders this covers the hit
 * cap and base reduction, the refusal of oversized hits, super commander bracing, the breach
 * enchantment and supreme strikes. On players it covers the shared elite burst budget and death
 * prevention by the heart and the supreme set. Before every test the player is reset to an empty,
 * full-health survival state with no effects and no persistent data, so budgets and cooldowns from
 * other tests cannot carry over.
 */
package dev.gardavio.tactics.combat;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;
import dev.gardavio.tactics.ai.CommanderSummons;
import dev.gardavio.tactics.ai.SuperCommander;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.enchantment.LegionEnchantments;
import dev.gardavio.tactics.entity.LegionItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J25 and J26: what LivingEntity.hurt leaves after the mod's hurt, damage and death handlers. */
class DamagePipelineTest {
    /**
     * Set again by fresh() before every test.
     */
    ServerPlayer player;

    @BeforeEach
    void fresh() {
        player = player();
        clear();
        for (EquipmentSlot slot : EquipmentSlot.values()) player.m_8061_(slot, ItemStack.f_41583_);
        player.m_143403_(GameType.SURVIVAL);
        player.m_21153_(player.m_21233_());
        player.f_19802_ = 0;
        player.m_21219_();
        player.m_7911_(0);
        // The key set is copied before removal, so the loop does not change the set it is
        // iterating.
        for (String key : java.util.Set.copyOf(player.getPersistentData().m_128431_())) player.getPersistentData().m_128473_(key);
    }

    /** A commander as spawned (super when asked, marked before insertion like the command), stripped of gear and buffs. */
    static ZombieLeaderEntity bareLeader(boolean superCommander) {
        // The entity is built from its type and marked before m_7967_ adds it, so whatever runs on
        // insertion already sees it as super.
        ZombieLeaderEntity leader = ModEntities.ZOMBIE_LEADER.get().m_20615_(level());
        leader.m_6034_(0, 64, 30);
        if (superCommander) SuperCommander.mark(leader);
        level().m_7967_(leader);
        for (EquipmentSlot slot : EquipmentSlot.values()) leader.m_8061_(slot, ItemStack.f_41583_);
        leader.m_21219_();
        leader.m_7911_(0);
        return leader;
    }

    static float hit(ZombieLeaderEntity leader, float amount) {
        float before = leader.m_21223_();
        // Zeroing the field lets hits one after another count; the return value is the health
        // lost, not the amount asked for.
        leader.f_19802_ = 0;
        leader.m_6469_(leader.m_269291_().m_269425_(), amount);
        return before - leader.m_21223_();
    }

    @Test
    void commanderHitCapAndSuperBracingShapeIncomingDamage() {
        ZombieLeaderEntity leader = bareLeader(false);
        float max = leader.m_21233_();
        // Expected loss is max × cap × (1 − reduction); if max were 1024, the cap 0.05 and the
        // reduction 0.5, that would be 25.6.
        float capped = max * TacticsConfig.COMMANDER_HIT_CAP.get().floatValue()
                * (1 - TacticsConfig.COMMANDER_BASE_REDUCTION.get().floatValue());
        assertEquals(capped, hit(leader, max), 0.01F);
        // A hit of 2.5 times max is refused whole, not capped.
        assertEquals(0, hit(leader, max * 2.5F), "an abnormal hit is refused");

        ZombieLeaderEntity boss = bareLeader(true);
        // With this flag set, half of max gets through, but never more than SUPER_HIT_CAP of max.
        boss.getPersistentData().m_128379_("zltSuperArmyComplete", true);
        float open = hit(boss, boss.m_21233_() / 2);
        assertTrue(open > 0 && open <= boss.m_21233_() * TacticsConfig.SUPER_HIT_CAP.get() + 0.01F);
        // The move is stored by name; with COUNTER the same hit must land at half, within 3%.
        boss.getPersistentData().m_128359_("zltSuperMove", SuperCommander.Move.COUNTER.name());
        assertEquals(open / 2, hit(boss, boss.m_21233_() / 2), open * 0.03F, "bracing halves the hit");
    }

    /** What the leader's armor lets through of a strike, as the world's hurt applies it after the mod's handlers. */
    static float afterArmor(ZombieLeaderEntity leader, float amount) {
        // Applies the vanilla armor formula with the leader's armor and toughness, as the world's
        // hurt does after the handlers.
        return CombatRules.m_19272_(amount, leader.m_21230_(), (float) leader.m_21133_(Attributes.f_22285_));
    }

    @Test
    void breachOpensTheReductionButNotTheHitCapWhileASupremeStrikePassesBoth() {
        ZombieLeaderEntity leader = bareLeader(false);
        float max = leader.m_21233_(), cap = max * TacticsConfig.COMMANDER_HIT_CAP.get().floatValue();
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
        float before = leader.m_21223_();
        AdvancedDamage.strike(player, leader, max / 2, 0);
        // Half of max is over the cap, so the loss is the cap after reduction and then armor.
        assertEquals(afterArmor(leader, cap * (1 - TacticsConfig.COMMANDER_BASE_REDUCTION.get().floatValue())), before - leader.m_21223_(), 0.01F);
        // A level 1 breach removes the reduction step only; the cap still binds.
        player.m_21205_().m_41663_(LegionEnchantments.COMMANDER_BREACH.get(), 1);
        before = leader.m_21223_();
        leader.f_19802_ = 0;
        AdvancedDamage.strike(player, leader, max / 2, 0);
        assertEquals(afterArmor(leader, cap), before - leader.m_21223_(), 0.01F, "breach skips the reduction only");
        before = leader.m_21223_();
        leader.f_19802_ = 0;
        AdvancedDamage.supremeStrike(player, leader, max / 4, 0, false);
        // The full quarter of max is lost, with no cap, reduction or armor term.
        assertEquals(max / 4, before - leader.m_21223_(), 0.01F, "a supreme strike passes the cap too");
    }

    @Test
    void eliteHitsOnAPlayerShareOneBurstBudget() {
        ZombieLeaderEntity boss = bareLeader(true);
        // Both hits use one source, so they draw on one budget.
        DamageSource blow = boss.m_269291_().m_269333_(boss);
        player.m_6469_(blow, 10);
        player.f_19802_ = 0;
        player.m_6469_(blow, 10);
        float budget = player.m_21233_() * TacticsConfig.ELITE_PLAYER_BURST.get().floatValue();
        // Two hits of 10 together take exactly the budget, ELITE_PLAYER_BURST times the player's
        // max.
        assertEquals(player.m_21233_() - budget, player.m_21223_(), 0.001F);
        CommanderSummons.dismiss(boss);
        // Waiting out the configured window starts a fresh budget.
        tick(TacticsConfig.PROTECTION_BURST_WINDOW.get());
        float before = player.m_21223_();
        player.f_19802_ = 0;
        player.m_6469_(blow, 1);
        assertEquals(before - 1, player.m_21223_(), 0.001F, "a new window accepts small hits in full");
    }

    @Test
    void heartRevivesItsWearerAndWardsTheNextHits() {
        Zombie zombie = spawn(EntityType.f_20501_, 0, 64, 40);
        player.m_21153_(0.0001F); // before the heart, whose ward refuses health drops
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
        player.m_6469_(zombie.m_269291_().m_269333_(zombie), 10);
        assertTrue(player.m_6084_());
        assertEquals(player.m_21233_(), player.m_21223_());
        assertTrue(HeartStasis.worldStopped(), "revival starts the world stasis");
        player.f_19802_ = 0;
        // The hit right after revival must return false, refused by the ward.
        assertFalse(player.m_6469_(zombie.m_269291_().m_269333_(zombie), 10), "revival ward");
    }

    @Test
    void supremeSetRebirthRestoresThreeQuartersOnce() {
        Zombie zombie = spawn(EntityType.f_20501_, 0, 64, 40);
        player.m_21153_(0.001F); // before the set, whose protection limits health drops
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(LegionItems.SUPREME_COMMANDER_HELM.get()));
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(LegionItems.SUPREME_COMMANDER_CHESTPLATE.get()));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(LegionItems.SUPREME_COMMANDER_LEGGINGS.get()));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(LegionItems.SUPREME_COMMANDER_BOOTS.get()));
        player.m_6469_(zombie.m_269291_().m_269333_(zombie), 10);
        assertTrue(player.m_6084_());
        // The set restores three quarters of max health.
        assertEquals(player.m_21233_() * 0.75F, player.m_21223_(), 0.001F);
        // A second call within the cooldown must not prevent death.
        assertFalse(SupremeRelics.preventDeath(player), "rebirth waits out its cooldown");
    }
}
