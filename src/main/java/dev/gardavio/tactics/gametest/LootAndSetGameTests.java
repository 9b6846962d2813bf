/*
 * Game tests for the legion loot injection, the supreme armor set and the supreme blade. The first
 * test rolls a chest loot table under 10,000 deterministic seeds and checks the breach-book rate
 * and that the book never replaces an item or repeats. It then checks that a non-chest table gets
 * no book, and that a placed chest keeps one book across repeated generation calls. The second
 * test registers a per-player event veto and checks that full-set effects and max health survive
 * removals, then drop and return cleanly over equip cycles. The third test checks blade leech,
 * control effects, cleave reach and cooldown.
 */
package dev.gardavio.tactics.gametest;

import dev.gardavio.tactics.GardaVioTactics;
import dev.gardavio.tactics.combat.AdvancedDamage;
import dev.gardavio.tactics.combat.ArmyEffects;
import dev.gardavio.tactics.combat.SupremeRelics;
import dev.gardavio.tactics.enchantment.LegionEnchantments;
import dev.gardavio.tactics.entity.LegionItems;

import java.util.ArrayList;
import java.util.List;
import java.util.SplittableRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("zombie_legion_tactics")
@PrefixGameTestTemplate(false)
public final class LootAndSetGameTests {
    @GameTest(m_177046_ = "arena", m_177043_ = "loot_distribution", m_177042_ = 80)
    public static void chestBookUsesOnePercentAndDoesNotReplaceOrReroll(GameTestHelper helper) {
        var level = helper.m_177100_();
        var table = new ResourceLocation("zombie_legion_tactics", "chests/breach_test");
        LootTable loot = level.m_7654_().m_278653_().m_278676_(table);
        var origin = helper.m_177449_(new BlockPos(2, 1, 2)).m_252807_();
        LootParams params = new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81460_, origin)
                .m_287235_(LootContextParamSets.f_81411_);

        // total sums books over all trials; chosenSeed keeps -1 as a "none yet" marker, and the
        // check at 72 stores only the first seed that produced exactly one book.
        int total = 0;
        long chosenSeed = -1L;
        // A fixed generator seed yields the same 10,000 roll seeds every run, so the 65–135 window
        // check is reproducible.
        var random = new SplittableRandom(0x5A17B00CL);
        for (int trials = 0; trials < 10_000; trials++) {
            // Masking with Long.MAX_VALUE clears the sign bit, and zero is mapped to 1, so every
            // roll seed is positive and cannot collide with the -1 marker.
            long seed = random.nextLong() & Long.MAX_VALUE;
            if (seed == 0L) seed = 1L;
            var loaded = loot.m_287214_(params, seed);
            // The stack counts of this item type must sum to exactly 1, so the table's base item
            // must still be present after the book draw.
            helper.m_246336_(loaded.stream().filter(stack -> stack.m_150930_(Items.f_42416_))
                    .mapToInt(ItemStack::m_41613_).sum() == 1,
                    "Adding a book must keep every original item in the chest table");
            // countBooks sums stack sizes, so a single stack of two books also fails the
            // at-most-one check.
            int books = countBooks(loaded);
            helper.m_246336_(books <= 1,
                    "A single generated chest must never add duplicate breach books");
            total += books;
            if (books == 1 && chosenSeed < 0L) chosenSeed = seed;
        }
        // At 1% the expected count over 10,000 rolls is 100, so the window allows 35 either side.
        helper.m_246336_(total >= 65 && total <= 135,
                "10000 deterministic real chest rolls must stay near 1%, actual=" + total);
        GardaVioTactics.LOGGER.info(
                "ZLT chest distribution: {} breach books in 10000 seeded chest rolls", total);

        var armor = level.m_7654_().m_278653_().m_278676_(new ResourceLocation(
                "zombie_legion_tactics", "tests/not_a_chest"));
        LootParams armorParams = new LootParams.Builder(level).m_287235_(LootContextParamSets.f_81410_);
        // The same book check over seeds 1–200 with a different context parameter set; any book
        // here fails.
        for (long seed = 1L; seed <= 200L; seed++) {
            helper.m_246336_(countBooks(armor.m_287214_(armorParams, seed)) == 0,
                    "Non-chest loot must not receive the book draw");
        }

        helper.m_177245_(new BlockPos(2, 1, 2), Blocks.f_50087_);
        // Cast because the block entity type is only known at runtime; the chest
        // was just placed at this position.
        var chest = (ChestBlockEntity) level.m_7702_(
                helper.m_177449_(new BlockPos(2, 1, 2)));
        // The chest gets the same table and the first book-bearing seed from the loop, so exactly
        // one book is expected after the call at 93.
        chest.m_59626_(table, chosenSeed);
        chest.m_59640_(null);
        var first = new ArrayList<ItemStack>();
        for (int slot = 0; slot < chest.m_6643_(); slot++) first.add(chest.m_8020_(slot).m_41777_());
        helper.m_246336_(countBooks(first) == 1,
                "The real chest inventory must receive the seeded book");
        // Twenty further calls must leave the count at one.
        for (int open = 0; open < 20; open++) chest.m_59640_(null);
        var second = new ArrayList<ItemStack>();
        for (int slot = 0; slot < chest.m_6643_(); slot++) second.add(chest.m_8020_(slot));
        helper.m_246336_(countBooks(second) == 1,
                "Reopening a generated chest must not reroll or add another book");
        helper.m_177412_();
    }

    /**
     * Counts only stacks of the book item whose COMMANDER_BREACH level is exactly 1, summing stack
     * sizes; books at other levels count 0, and an empty list gives 0.
     */
    private static int countBooks(List<ItemStack> loaded) {
        return loaded.stream()
                .filter(stack -> stack.m_150930_(Items.f_42690_)
                        && EnchantmentHelper.m_44831_(stack).getOrDefault(
                                LegionEnchantments.COMMANDER_BREACH.get(), 0) == 1)
                .mapToInt(ItemStack::m_41613_).sum();
    }

    /**
     * Event listener scoped to one player by reference equality: it denies applicability of any
     * effect whose type answers true to m_19486_ and cancels every heal event for that player.
     * HIGHEST priority runs it before listeners at lower priorities.
     */
    public static final class HostileVeto {
        private final Player victim;

        HostileVeto(Player victim) {
            this.victim = victim;
        }

        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void denyBuffs(MobEffectEvent.Applicable event) {
            if (event.getEntity() == victim && event.getEffectInstance().m_19544_().m_19486_()) {
                event.setResult(Event.Result.DENY);
            }
        }

        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void denyHealing(LivingHealEvent event) {
            if (event.getEntity() == victim) event.setCanceled(true);
        }
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "set_dispel")
    public static void completeSetSurvivesDispelVetoAndWithdrawsAttributes(GameTestHelper helper) {
        // The veto is registered before the try, and the finally at 199 unregisters it, so a
        // failed assertion cannot leave it listening for later tests.
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        var veto = new HostileVeto(player);
        MinecraftForge.EVENT_BUS.register(veto);
        try {
        // Base max health 100 with current health 50 leaves room for the heal checked at 168.
        player.m_21051_(Attributes.f_22276_).m_22100_(100.0D);
        player.m_21153_(50.0F);
        BreachAndWardGameTests.equip(player);
        player.m_9240_();
        SupremeRelics.tick(player);
        // fullMax becomes the reference for the later non-stacking checks at 168 and 187.
        float fullMax = player.m_21233_();
        // 210 from a base of 100 means the set adds 110; the 0.01 tolerance absorbs float error.
        helper.m_246336_(Math.abs(fullMax - 210.0F) < 0.01,
                "The chest and transient full-set vitality must produce 210 max health");
        helper.m_246336_(player.m_21023_(MobEffects.f_19600_)
                && player.m_21023_(MobEffects.f_19606_),
                "Hostile applicable-event vetoes must not disable equipment buffs");
        helper.m_246336_(!player.m_21195_(MobEffects.f_19600_)
                && player.m_6234_(MobEffects.f_19606_) == null,
                "Both normal and no-update effect removal must preserve full-set buffs");

        // Adds an unrelated effect so the mass removal at 156 has something it should strip.
        ArmyEffects.apply(player, player, new MobEffectInstance(MobEffects.f_19621_, 100, 0), true);
        player.m_21219_();
        helper.m_246336_(player.m_21023_(MobEffects.f_19600_)
                && !player.m_21023_(MobEffects.f_19621_),
                "Mass dispel must preserve the set while still removing unrelated effects");
        player.curePotionEffects(new ItemStack(Items.f_42455_));
        helper.m_246336_(player.m_21023_(MobEffects.f_19606_),
                "Curative removal must not erase equipped protection");

        // The test clears the effect map directly, with no removal calls, and writes 0 to the
        // pulse key. It then expects the next tick to raise health despite the heal veto, restore
        // the effect and leave max health exactly at fullMax.
        float damaged = player.m_21223_();
        player.m_21221_().clear();
        player.getPersistentData().m_128356_("zltSupremeWardPulseAt", 0L);
        SupremeRelics.tick(player);
        helper.m_246336_(player.m_21223_() > damaged
                && player.m_21023_(MobEffects.f_19600_)
                && player.m_21233_() == fullMax,
                "Independent healing and buff repair must survive a direct map clear and heal veto without stacking attributes");

        // Only the four armor slots are emptied; the main hand is untouched.
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
            player.m_8061_(slot, ItemStack.f_41583_);
        }
        for (int i = 0; i < 3; i++) player.m_9240_();
        SupremeRelics.tick(player);
        player.m_21219_();
        // Exact equality with 100 proves every set modifier was withdrawn, not just reduced.
        helper.m_246336_(player.m_21233_() == 100.0F
                && !player.m_21023_(MobEffects.f_19600_),
                "Unequipping must immediately withdraw intrinsic attributes and allow effect removal again");
        // Three equip/unequip cycles must land exactly on fullMax and then on 100 each time, which
        // would fail if modifiers accumulated.
        for (int cycle = 0; cycle < 3; cycle++) {
            BreachAndWardGameTests.equip(player);
            player.m_9240_();
            SupremeRelics.tick(player);
            helper.m_246336_(player.m_21233_() == fullMax,
                    "Repeated equip must not accumulate full-set modifiers");
            for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                    EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
                player.m_8061_(slot, ItemStack.f_41583_);
            }
            player.m_9240_();
            SupremeRelics.tick(player);
            helper.m_246336_(player.m_21233_() == 100.0F,
                    "Every unequip cycle must restore the original base");
        }
        } finally {
            MinecraftForge.EVENT_BUS.unregister(veto);
            player.m_146870_();
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "battlefield", m_177043_ = "supreme_weapon")
    public static void bladeLeechesActualDamageAndFullSetExtendsCleave(GameTestHelper helper) {
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        var origin = helper.m_177449_(new BlockPos(24, 1, 24));
        // The +0.5 offsets centre the player on the block at relative (24, 1, 24).
        player.m_7678_(origin.m_123341_() + 0.5D, origin.m_123342_(), origin.m_123343_() + 0.5D, 0.0F, 0.0F);
        player.m_21051_(Attributes.f_22276_).m_22100_(100.0D);
        player.m_21153_(50.0F);
        player.m_8061_(EquipmentSlot.MAINHAND,
                new ItemStack(LegionItems.SUPREME_COMMANDER_BLADE.get()));
        Cow nearby = helper.m_177176_(EntityType.f_20557_, new BlockPos(24, 1, 27));
        nearby.m_21557_(true);
        // Both cows get 5000 max and current health so the test's hits leave them alive for the
        // later checks.
        nearby.m_21051_(Attributes.f_22276_).m_22100_(5000.0D);
        nearby.m_21153_(5000.0F);
        Cow distant = helper.m_177176_(EntityType.f_20557_, new BlockPos(24, 1, 37));
        distant.m_21557_(true);
        distant.m_21051_(Attributes.f_22276_).m_22100_(5000.0D);
        distant.m_21153_(5000.0F);

        // The checks run three ticks later; the inner finally discards all three entities even
        // when an assertion fails.
        helper.m_177306_(3L, () -> {
            try {
                float before = player.m_21223_();
                // A 100-damage strike from health 50 must raise health by more than 0 and at most
                // 2 (2.001 absorbs float error), so at most 52.
                helper.m_246336_(AdvancedDamage.supremeStrike(player, nearby, 100.0F, 0.0F, false)
                        && player.m_21223_() > before && player.m_21223_() <= before + 2.001,
                        "Blade leech must use accepted damage and cap recovery per hit");
                helper.m_246336_(nearby.m_21023_(MobEffects.f_19613_)
                        && nearby.m_21023_(MobEffects.f_19597_),
                        "An actual successful blade hit must apply its new control effects");

                BreachAndWardGameTests.equip(player);
                player.m_9240_();
                SupremeRelics.tick(player);
                // Rebuilds x 22–26, z 22–40: one block at y=0 and another at y=1–7, giving the
                // corridor used by the line-of-sight check.
                for (int x = 22; x <= 26; x++) {
                    for (int z = 22; z <= 40; z++) {
                        helper.m_177245_(new BlockPos(x, 0, z), Blocks.f_50069_);
                        for (int y = 1; y <= 7; y++) {
                            helper.m_177245_(new BlockPos(x, y, z),
                                    Blocks.f_50016_);
                        }
                    }
                }
                // The player is repositioned after equipping, and the cows are set 3 and 13 blocks
                // along +z from the player.
                player.m_7678_(origin.m_123341_() + 0.5D, origin.m_123342_(), origin.m_123343_() + 0.5D, 0.0F, 0.0F);
                nearby.m_6027_(player.m_20185_(), player.m_20186_(), player.m_20189_() + 3.0D);
                distant.m_6027_(player.m_20185_(), player.m_20186_(), player.m_20189_() + 13.0D);
                // Squared distances: 13 blocks gives 169, which lies strictly between 144 (12²)
                // and 256 (16²).
                helper.m_246336_(player.m_142582_(distant)
                        && player.m_20280_(distant) > 144.0D
                        && player.m_20280_(distant) < 256.0D,
                        "Cleave fixture must have an actual unobstructed target beyond the old range");
                float beforeDistant = distant.m_21223_();
                helper.m_246336_(SupremeRelics.unleash(player)
                        && distant.m_21223_() < beforeDistant,
                        "Full-set Soul Cleave must reach an actual target 13 blocks away");
                // Ready-at minus current game time must be exactly 80 ticks, four seconds at 20
                // ticks per second, and an immediate second unleash must return false.
                helper.m_246336_(player.getPersistentData().m_128454_("zltSupremeBladeReadyAt")
                        - player.m_9236_().m_46467_() == 80L && !SupremeRelics.unleash(player),
                        "Full-set cleave must enforce its four-second cooldown");
                // After the strike and cleave, AdvancedDamage must report no active state and no
                // defense bypass for the target.
                helper.m_246336_(!AdvancedDamage.isActive()
                        && !AdvancedDamage.bypassesDefenses(distant),
                        "Leech and control must not leave attack authority active");
            } finally {
                player.m_146870_();
                nearby.m_146870_();
                distant.m_146870_();
            }
            helper.m_177412_();
        });
    }

    /**
     * No instances; the class only holds static test methods.
     */
    private LootAndSetGameTests() {}
}
