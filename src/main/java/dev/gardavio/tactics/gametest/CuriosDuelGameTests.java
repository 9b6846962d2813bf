/*
 * Game tests for sealing a player's Curios items while a leader duel is active, using a real
 * Curios slot and a probe item. The shared fixture registers the probe once, adds a one-slot
 * "zlt_probe" group, equips a tagged stack and checks its bonus, then makes the leader target the
 * player and marks the duel started. Each test then drives Forge living-tick events by hand and
 * checks CuriosSeal's escrow count, the probe's callback side effects and the attack attribute.
 * The checks cover a release that restores the item once, a clone that transfers the escrow claim,
 * a full inventory, and two overlapping duels.
 */
package dev.gardavio.tactics.gametest;

import com.example.entity.ZombieLeaderEntity;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import dev.gardavio.tactics.ai.CommanderDuel;
import dev.gardavio.tactics.ai.LoyalCommander;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.compat.CuriosSeal;
import dev.gardavio.tactics.compat.SovereignWard;
import dev.gardavio.tactics.config.TacticsConfig;

import java.util.HashMap;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.event.CurioEquipEvent;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;
import top.theillusivec4.curios.common.inventory.CurioStacksHandler;

/** Real Curios inventory seal, forced unequip/re-equip, clone, and ended fight. */
public final class CuriosDuelGameTests {
    /**
     * Guards registerProbe so the probe item is registered with Curios only on the first fixture
     * call; later tests reuse that registration.
     */
    private static boolean registered;
    /**
     * Keeps the pieces the tests assert against later: the original stack for exact comparison,
     * and the attack value read before the probe was equipped.
     */
    private record Fixture(Player player, ZombieLeaderEntity leader, ItemStack original, float baseAttack) {}

    private static void registerProbe() {
        if (registered) {
            return;
        }
        registered = true;
        // The probe's attribute bonus and onEquip flag apply only to stacks tagged "zltProbe",
        // while onUnequip clears the flag for any stack. The tick counter lets a test see whether
        // Curios still ticks the slot.
        CuriosApi.registerCurio(Items.f_42516_, new ICurioItem() {
            @Override
            public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext context, UUID uuid, ItemStack stack) {
                Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
                if (stack.m_41782_() && stack.m_41783_().m_128471_("zltProbe")) {
                    // The +7 ADDITION modifier is what the fixture and the tests measure, as base
                    // + 7.0 while equipped and base after sealing.
                    modifiers.put(Attributes.f_22281_, new AttributeModifier(uuid, "zlt_test_curio", 7.0, AttributeModifier.Operation.ADDITION));
                }
                return modifiers;
            }

            @Override
            public void onEquip(SlotContext context, ItemStack previous, ItemStack stack) {
                if (stack.m_41782_() && stack.m_41783_().m_128471_("zltProbe")) {
                    context.entity().getPersistentData().m_128379_("zltProbeAbility", true);
                }
            }

            @Override
            public void onUnequip(SlotContext context, ItemStack next, ItemStack stack) {
                context.entity().getPersistentData().m_128473_("zltProbeAbility");
            }

            @Override
            public void curioTick(SlotContext context, ItemStack stack) {
                CompoundTag data = context.entity().getPersistentData();
                // A missing key reads as 0, so the first tick stores 1; the count only moves while
                // the item sits in a Curios slot.
                data.m_128405_("zltProbeTicks", data.m_128451_("zltProbeTicks") + 1);
            }
        });
    }

    private static Fixture fixture(GameTestHelper helper) {
        registerProbe();
        Player player = helper.m_246554_();
        BlockPos absolute = helper.m_177449_(new BlockPos(24, 1, 24));
        // Shifting each block coordinate right by 4 gives its chunk coordinate, for example x =
        // 100 gives chunk 6, so the leader's chunk is kept loaded.
        helper.m_177100_().m_8602_(absolute.m_123341_() >> 4, absolute.m_123343_() >> 4, true);
        ZombieLeaderEntity leader = ExpansionGameTests.placedLeader(helper, new BlockPos(24, 1, 24));
        leader.getPersistentData().m_128379_("zltArrivalComplete", true);
        // Puts the player 3 blocks along x from the leader, close enough for the duel checks that
        // CuriosSeal runs.
        player.m_6027_(leader.m_20185_() + 3, leader.m_20186_(), leader.m_20189_());
        ICuriosItemHandler inventory = CuriosApi.getCuriosInventory(player).resolve().orElseThrow();
        // Copies the existing groups into a new map and adds the test group, so setCurios replaces
        // the inventory's groups with the originals plus "zlt_probe".
        HashMap<String, ICurioStacksHandler> groups = new HashMap<>(inventory.getCurios());
        // One slot, with ALWAYS_KEEP as the drop rule.
        CurioStacksHandler group = new CurioStacksHandler(inventory, "zlt_probe", 1, true, true, true, ICurio.DropRule.ALWAYS_KEEP);
        groups.put("zlt_probe", group);
        inventory.setCurios(groups);
        ItemStack stack = new ItemStack(Items.f_42516_);
        // The tag enables the probe's effects. The extra integer tag and custom name make the
        // later exact-match comparison also cover data the probe never reads.
        stack.m_41784_().m_128379_("zltProbe", true);
        stack.m_41784_().m_128405_("uniquePayload", 73483);
        stack.m_41714_(Component.m_237113_("Exact escrow round trip"));
        // Read before the stack goes into the slot, so it excludes the probe bonus.
        float base = (float) player.m_21133_(Attributes.f_22281_);
        // A copy goes into the slot, which leaves the fixture's own stack untouched as the
        // reference for the restore checks.
        group.getStacks().setStackInSlot(0, stack.m_41777_());
        // This tick lets Curios apply the equip, so the attribute and ability checks below see it.
        tick(player);
        ExpansionGameTests.near(helper, (float) player.m_21133_(Attributes.f_22281_), base + 7.0f, "Real Curios equip must activate its attribute");
        helper.m_246336_(player.getPersistentData().m_128471_("zltProbeAbility"), "Real onEquip must activate the probe ability");
        // Targeting and the duel flag come last, so the equip checks above run before anything can
        // seal the slot.
        leader.m_6710_(player);
        leader.getPersistentData().m_128379_("zltDuelStarted", true);
        return new Fixture(player, leader, stack, base);
    }

    private static void tick(Player player) {
        // Posting the event on the Forge bus runs Curios' and CuriosSeal's tick handlers at once
        // for this player, without waiting for the world to tick.
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(player));
    }

    public static void roundTrip(GameTestHelper helper) {
        Fixture f = fixture(helper);
        helper.m_177306_(5L, () -> {
            // Read before the sealing tick. An unchanged count afterwards proves Curios no longer
            // ticks the probe once it leaves the slot.
            int ticksBefore = f.player.getPersistentData().m_128451_("zltProbeTicks");
            tick(f.player);
            IDynamicStackHandler slots = CuriosApi.getCuriosInventory(f.player).resolve().orElseThrow()
                    .getStacksHandler("zlt_probe").orElseThrow().getStacks();
            helper.m_246336_(slots.getStackInSlot(0).m_41619_() && CuriosSeal.storedCount(f.player) == 1, "Sealing must move the actual stack into persisted escrow");
            helper.m_246336_(!f.player.getPersistentData().m_128471_("zltProbeAbility")
                    && f.player.getPersistentData().m_128451_("zltProbeTicks") == ticksBefore, "onUnequip must run and curioTick must stop");
            ExpansionGameTests.near(helper, (float) f.player.m_21133_(Attributes.f_22281_), f.baseAttack, "Curio attack bonus must disappear");
            // A synthetic equip attempt into slot 0 of the test group while the seal holds.
            // CuriosSeal is expected to set DENY on it.
            CurioEquipEvent equip = new CurioEquipEvent(f.original.m_41777_(), new SlotContext("zlt_probe", f.player, 0, false, true));
            MinecraftForge.EVENT_BUS.post(equip);
            helper.m_246336_(equip.getResult() == Event.Result.DENY, "Re-equipping while sealed must be denied");
            ExpansionGameTests.finishLeader(f.leader);
            helper.m_177306_(5L, () -> {
                tick(f.player);
                // Comparing against the untouched reference copy checks that the restored item
                // keeps every tag and the name.
                helper.m_246336_(ItemStack.m_41728_(slots.getStackInSlot(0), f.original) && CuriosSeal.storedCount(f.player) == 0,
                        "Ending the fight must restore the exact original NBT once");
                helper.m_246336_(f.player.getPersistentData().m_128471_("zltProbeAbility"), "The real onEquip callback must restore the ability");
                ExpansionGameTests.near(helper, (float) f.player.m_21133_(Attributes.f_22281_), f.baseAttack + 7.0f, "Bonus must return exactly once");
                // A second tick after release must not restore the item again or leave a claim
                // behind.
                tick(f.player);
                helper.m_246336_(CuriosSeal.storedCount(f.player) == 0, "No second claim may remain");
                helper.m_177412_();
            });
        });
    }

    public static void cloneAndFullInventory(GameTestHelper helper) {
        Fixture f = fixture(helper);
        helper.m_177306_(5L, () -> {
            tick(f.player);
            // The long message reports duel and config state if the fixture fails to seal, so a
            // failure shows which precondition did not hold.
            helper.m_246336_(CuriosSeal.storedCount(f.player) == 1, "The clone fixture must have sealed its original item: sealed="
                    + CuriosSeal.isSealed(f.player) + ", suppresses=" + CommanderDuel.suppresses(f.player) + ", alive="
                    + f.player.m_6084_() + ", guards=" + ArmyRules.hasGuards(f.leader) + ", active="
                    + CommanderDuel.active(f.leader) + ", valid=" + CommanderDuel.validTarget(f.leader, f.leader.m_5448_())
                    + ", target=" + (f.leader.m_5448_() == f.player) + ", ward=" + SovereignWard.equipped(f.player)
                    + ", creative=" + f.player.m_7500_() + ", spectator=" + f.player.m_5833_()
                    + ", radius=" + TacticsConfig.DUEL_RADIUS.get() + ", distance=" + f.leader.m_20270_(f.player)
                    + ", player=" + f.player.m_20182_() + ", leader=" + f.leader.m_20182_()
                    + ", leaderAlive=" + f.leader.m_6084_() + ", leaderRemoved=" + f.leader.m_213877_()
                    + ", companion=" + LoyalCommander.isCompanion(f.leader) + ", queriedSelf="
                    + f.player.m_9236_().m_45976_(ZombieLeaderEntity.class, f.player.m_20191_().m_82400_(64.0)).contains(f.leader)
                    + ", leaderBox=" + f.leader.m_20191_()
                    + ", playerBox=" + f.player.m_20191_()
                    + ", inWorld=" + ((ServerLevel) f.player.m_9236_()).m_8791_(f.leader.m_20148_())
                    + ", enabled=" + TacticsConfig.SEAL_CURIOS.get()
                    + ", queried=" + f.player.m_9236_().m_45976_(ZombieLeaderEntity.class, f.player.m_20191_().m_82400_(64.0)).size());
            // A second test player stands in as the clone and is moved 100 blocks along x from the
            // leader.
            Player clone = helper.m_246554_();
            clone.m_6027_(f.leader.m_20185_() + 100, f.leader.m_20186_(), f.leader.m_20189_());
            // Calls the handler directly with a death clone (the true flag). Afterwards the claim
            // must sit on the clone only.
            new CuriosSeal().clonePlayer(new PlayerEvent.Clone(clone, f.player, true));
            helper.m_246336_(CuriosSeal.storedCount(f.player) == 0 && CuriosSeal.storedCount(clone) == 1,
                    "Death clone must transfer the single persisted claim, not duplicate it: samePlayer="
                    + (clone == f.player) + ", original=" + CuriosSeal.storedCount(f.player)
                    + ", clone=" + CuriosSeal.storedCount(clone));
            // Removing every Curios group leaves no slot to restore into, so the escrowed item has
            // to go to the main inventory.
            CuriosApi.getCuriosInventory(clone).resolve().orElseThrow().setCurios(new HashMap<>());
            for (int i = 0; i < clone.m_150109_().m_6643_(); i++) {
                // Fills each main-inventory slot with a stack of 64, so nothing can be delivered
                // on the next tick.
                clone.m_150109_().m_6836_(i, new ItemStack(Items.f_42594_, 64));
            }
            tick(clone);
            // While no slot is free, the claim must stay in escrow rather than be dropped or lost.
            helper.m_246336_(CuriosSeal.storedCount(clone) == 1, "A full inventory must retain escrow safely");
            // Freeing only slot 0 gives the next tick exactly one place to deliver the item.
            clone.m_150109_().m_6836_(0, ItemStack.f_41583_);
            tick(clone);
            helper.m_246336_(CuriosSeal.storedCount(clone) == 0 && ItemStack.m_41728_(clone.m_150109_().m_8020_(0), f.original),
                    "Freeing inventory space must deliver the retained item exactly once");
            // Ends the leader after the checks, so the delivery above happened while that leader
            // was still standing.
            ExpansionGameTests.finishLeader(f.leader);
            helper.m_177412_();
        });
    }

    /** Clearing one of two leaders must not prematurely release the second. */
    public static void overlappingDuels(GameTestHelper helper) {
        Fixture f = fixture(helper);
        // The second leader is placed 4 blocks further along x, so the player is within range of
        // both leaders.
        ZombieLeaderEntity second = ExpansionGameTests.placedLeader(helper, new BlockPos(28, 1, 24));
        second.m_6710_(f.player);
        second.getPersistentData().m_128379_("zltDuelStarted", true);
        helper.m_177306_(5L, () -> {
            tick(f.player);
            // Ending only the first leader and ticking again checks that the seal stays while the
            // second duel is active.
            ExpansionGameTests.finishLeader(f.leader);
            tick(f.player);
            helper.m_246336_(CuriosSeal.isSealed(f.player) && CuriosSeal.storedCount(f.player) == 1,
                    "Defeating one of two nearby solo commanders must not release the other seal");
            ExpansionGameTests.finishLeader(second);
            // Two more ticks before checking, then the final tick must release the seal and clear
            // the escrow.
            helper.m_177306_(2L, () -> {
                tick(f.player);
                helper.m_246336_(!CuriosSeal.isSealed(f.player) && CuriosSeal.storedCount(f.player) == 0,
                        "The final active commander must release the seal");
                helper.m_177412_();
            });
        });
    }
}
