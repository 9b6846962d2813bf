/*
 * GameTest cases, all naming "arena" in their annotations, check the legion's combat and
 * recruitment rules: advanced protection and sharpness numbers, AdvancedDamage strikes, skeleton
 * recruitment through VariantSpawner, commander reward books and the no-drop rule for ordinary
 * troops. Each test builds its own entities and compares health, army size or item counts with
 * hand-computed values through assertNear or the helper's assertion method. It then calls the
 * helper's completion method, inside a deferred callback when drops must appear first. The leader
 * fixture and equipProtection keep setups uniform, and ExpansionGameTests supplies crit disabling
 * and squad joining.
 */
package dev.gardavio.tactics.gametest;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.GardaVioTactics;
import dev.gardavio.tactics.ai.VariantSpawner;
import dev.gardavio.tactics.combat.AdvancedDamage;
import dev.gardavio.tactics.combat.CommanderDefense;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.enchantment.LegionEnchantments;
import dev.gardavio.tactics.entity.LegionEntities;
import dev.gardavio.tactics.entity.LegionVariantEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

@GameTestHolder("zombie_legion_tactics")
@PrefixGameTestTemplate(false)
public final class LegionGameTests {
    /**
     * Ten damage sources, including AdvancedDamage true damage, hit a target whose chestplate
     * carries Protection 10, and each 20-point hit must cost exactly 2 health: 90% of 20 is
     * removed, so 100 becomes 98.
     */
    @GameTest(m_177046_ = "arena")
    public static void protectionCoversAllDamageTypes(GameTestHelper helper) {
        Cow target = helper.m_177176_(EntityType.f_20557_, new BlockPos(1, 2, 1));
        target.m_21051_(Attributes.f_22276_).m_22100_(100.0D);
        target.m_21557_(true);
        equipProtection(target, EquipmentSlot.CHEST, new ItemStack(Items.f_42408_));
        DamageSources sources = target.m_269291_();
        Zombie attacker = new Zombie(EntityType.f_20501_, helper.m_177100_());
        // Attribute crits are switched off so the loop's numbers cannot be scaled at random; the
        // crit block below sets them on deliberately.
        ExpansionGameTests.disableAttributeCriticalHits(attacker);
        List<DamageSource> types = List.of(sources.m_269264_(), sources.m_269333_(attacker), sources.m_269425_(),
                sources.m_269549_(), sources.m_269063_(), sources.m_268989_(), sources.m_269064_(),
                sources.m_269251_(), sources.m_269341_(), AdvancedDamage.source(attacker, AdvancedDamage.TRUE_DAMAGE));
        for (DamageSource type : types) {
            // Health and f_19802_ are reset before every source so each assertion measures one hit
            // in isolation, with nothing carried over from the previous source.
            target.m_21153_(100.0F);
            target.f_19802_ = 0;
            target.m_6469_(type, 20.0F);
            assertNear(helper, target.m_21223_(), 98.0F, "Protection X must reduce " + type.m_19385_() + " by 90%");
        }
        // The crit check runs only when both attributeslib attributes are registered and present
        // on the attacker; otherwise the test rests on the loop alone.
        Attribute critChance = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("attributeslib", "crit_chance"));
        Attribute critDamage = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("attributeslib", "crit_damage"));
        if (critChance != null && critDamage != null && attacker.m_21051_(critChance) != null
                && attacker.m_21051_(critDamage) != null) {
            // Chance 1.0 makes the crit certain and 1.5 scales the 20-point hit to 30, so
            // protection should leave 3 damage and 97 health.
            attacker.m_21051_(critChance).m_22100_(1.0D);
            attacker.m_21051_(critDamage).m_22100_(1.5D);
            target.m_21153_(100.0F);
            target.f_19802_ = 0;
            target.m_6469_(AdvancedDamage.source(attacker, AdvancedDamage.TRUE_DAMAGE), 20.0F);
            assertNear(helper, target.m_21223_(), 97.0F,
                    "Protection must also reduce a guaranteed attribute critical hit by 90%");
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "arena")
    public static void protectionStacksOnlyToNinetyFive(GameTestHelper helper) {
        // Four 90% pieces would sum far past 100%; the expected 99 shows the total is held at 95%,
        // leaving 1 of the 20 points.
        IronGolem target = helper.m_177176_(EntityType.f_20460_, new BlockPos(1, 2, 1));
        target.m_21557_(true);
        equipProtection(target, EquipmentSlot.HEAD, new ItemStack(Items.f_42407_));
        equipProtection(target, EquipmentSlot.CHEST, new ItemStack(Items.f_42408_));
        equipProtection(target, EquipmentSlot.LEGS, new ItemStack(Items.f_42462_));
        equipProtection(target, EquipmentSlot.FEET, new ItemStack(Items.f_42463_));
        target.m_21153_(100.0F);
        target.m_6469_(target.m_269291_().m_269341_(), 20.0F);
        assertNear(helper, target.m_21223_(), 99.0F,
                "Four pieces must leave 5% damage, never become invulnerable");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "arena")
    public static void sharpnessAndTrueVoidDamage(GameTestHelper helper) {
        // Advanced Sharpness at level 10 must give the same enchantment bonus as vanilla Sharpness
        // at level 5 for the same MobType argument.
        float vanilla = Enchantments.f_44977_.m_7335_(5, MobType.f_21640_);
        float advancedTen = LegionEnchantments.ADVANCED_SHARPNESS.get().m_7335_(10, MobType.f_21640_);
        assertNear(helper, advancedTen, vanilla,
                "Sharpness V is the baseline; the full attack is multiplied by CombatEvents");
        IronGolem target = helper.m_177176_(EntityType.f_20460_, new BlockPos(1, 2, 1));
        target.m_21557_(true);
        target.m_21153_(100.0F);
        // These lines stack every defence named in the assertion message onto the golem, so any
        // component that failed to bypass them would leave health nearer 100.
        target.m_20331_(true);
        target.m_21051_(Attributes.f_22284_).m_22100_(30.0D);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 4));
        Zombie attacker = new Zombie(EntityType.f_20501_, helper.m_177100_());
        ExpansionGameTests.disableAttributeCriticalHits(attacker);
        // A zero base hit isolates the extra components: the expected 99.4 is 100 minus two 0.3
        // components, each landing in full.
        AdvancedDamage.strike(attacker, target, 0.0F, 0.29999998F);
        assertNear(helper, target.m_21223_(), 99.4F,
                "Both 3% components must bypass invulnerability/armor/resistance");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "arena")
    public static void conditionalImmunityAndProtectedFallback(GameTestHelper helper) {
        // RejectingZombie turns away every normal damage call, so any health it loses must come
        // through AdvancedDamage.strike's forced path.
        RejectingZombie target = new RejectingZombie(helper.m_177100_());
        target.m_21051_(Attributes.f_22276_).m_22100_(100.0D);
        target.m_21153_(100.0F);
        equipProtection(target, EquipmentSlot.CHEST, new ItemStack(Items.f_42408_));
        Zombie attacker = new Zombie(EntityType.f_20501_, helper.m_177100_());
        ExpansionGameTests.disableAttributeCriticalHits(attacker);
        AdvancedDamage.strike(attacker, target, 20.0F, 0.3F);
        // 97.94 is 100 minus 10% of 20.6 (the 20-point hit plus two 0.3 components), i.e.
        // protection applied once; applying it twice would leave about 99.79.
        assertNear(helper, target.m_21223_(), 97.94F,
                "Forced hits must still honor protection exactly once");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "arena")
    public static void recruitMatchingFamiliesAndPreserveHealth(GameTestHelper helper) {
        ZombieLeaderEntity leader = leader(helper);
        // One pass per skeleton family; the second listed type is the one whose recruit must
        // report isWither, and the two passes together should leave the leader with an army of 2.
        for (EntityType<? extends AbstractSkeleton> familyType : List.of(EntityType.f_20524_, EntityType.f_20497_)) {
            AbstractSkeleton source = familyType.m_20615_(helper.m_177100_());
            source.m_21557_(true);
            BlockPos pos = helper.m_177449_(new BlockPos(2, 2, 1));
            source.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, 0.0F, 0.0F);
            // Health is set to half of the source's m_21233_ value so the ratio check has a
            // non-trivial 0.5 to preserve.
            source.m_21153_(source.m_21233_() / 2.0F);
            helper.m_177100_().m_7967_(source);

            LegionVariantEntity recruit = VariantSpawner.recruit(leader, source);
            helper.m_246336_(recruit != null, "A nearby wild skeleton must convert");
            helper.m_246336_(source.m_213877_(), "Conversion must consume exactly one original");
            helper.m_246336_(recruit.getVariantKind().isWither() == (familyType == EntityType.f_20497_),
                    "Skeleton and wither skeleton families must not mix");
            helper.m_246336_(recruit.m_7307_(leader), "Recruit must join commander team");
            assertNear(helper, recruit.m_21223_() / recruit.m_21233_(), 0.5F,
                    "Conversion must preserve health ratio");
            // Recruiting again from the consumed source must return null, so one skeleton can
            // never yield two recruits.
            helper.m_246336_(VariantSpawner.recruit(leader, source) == null,
                    "Removed sources cannot duplicate recruits");
        }
        helper.m_246336_(leader.getTotalArmySize() == 2, "Recruits must enter the original squad lists");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "arena")
    public static void noFreeReinforcementsOrNamedRecruitment(GameTestHelper helper) {
        ZombieLeaderEntity leader = leader(helper);
        // The tick counter and the zltArrivalComplete flag are set before the tick so the leader
        // is not in its fresh state; an army size of 0 afterwards then shows nothing was created
        // without a wild skeleton.
        leader.f_19797_ = 300;
        leader.getPersistentData().m_128379_("zltArrivalComplete", true);
        VariantSpawner.tick(leader);
        helper.m_246336_(leader.getTotalArmySize() == 0, "No wild skeleton must mean no new soldier");
        Skeleton source = helper.m_177176_(EntityType.f_20524_, new BlockPos(2, 2, 1));
        // The custom name alone must make recruit refuse: it returns null and the skeleton is not
        // removed.
        source.m_6593_(Component.m_237113_("Protected named mob"));
        helper.m_246336_(VariantSpawner.recruit(leader, source) == null && !source.m_213877_(),
                "Named mobs must survive attempted recruitment");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "reward_drop", m_177042_ = 40)
    public static void commanderDropsFourRewardBooks(GameTestHelper helper) {
        ZombieLeaderEntity leader = leader(helper);
        helper.m_177100_().m_7967_(leader);
        // setHealthFromDamage with 0.25F prepares the single 10-point hit below to be lethal,
        // which the assertion after the config restore confirms.
        CommanderDefense.setHealthFromDamage(leader, 0.25F);
        // The previous LEGACY_BOOK_DROPS value is saved and put back in finally, so the shared
        // config is restored even if the hit throws.
        boolean previous = TacticsConfig.LEGACY_BOOK_DROPS.get();
        TacticsConfig.LEGACY_BOOK_DROPS.set(true);
        try {
            leader.m_6469_(leader.m_269291_().m_269341_(), 10.0F);
        } finally {
            TacticsConfig.LEGACY_BOOK_DROPS.set(previous);
        }
        helper.m_246336_(!leader.m_6084_(), "The reward fixture must kill the commander");
        // Drops are counted in a deferred callback with delay 1, searching item entities within
        // 2.0 around the commander's box.
        helper.m_177306_(1L, () -> {
            List<ItemEntity> books = helper.m_177100_()
                    .m_45976_(ItemEntity.class, leader.m_20191_().m_82400_(2.0D)).stream()
                    .filter(item -> item.m_32055_().m_150930_(Items.f_42690_))
                    .toList();
            // Each count is the number of books holding exactly level 10 of one advanced
            // enchantment; the test needs 1/1/1/1, so a missing, duplicated or lower-level book
            // fails, and the message prints all four counts.
            long protection = books.stream().filter(item -> EnchantmentHelper.m_44831_(item.m_32055_())
                    .getOrDefault(LegionEnchantments.ADVANCED_PROTECTION.get(), 0) == 10).count();
            long sharpness = books.stream().filter(item -> EnchantmentHelper.m_44831_(item.m_32055_())
                    .getOrDefault(LegionEnchantments.ADVANCED_SHARPNESS.get(), 0) == 10).count();
            long suppression = books.stream().filter(item -> EnchantmentHelper.m_44831_(item.m_32055_())
                    .getOrDefault(LegionEnchantments.ADVANCED_SUPPRESSION.get(), 0) == 10).count();
            long renewal = books.stream().filter(item -> EnchantmentHelper.m_44831_(item.m_32055_())
                    .getOrDefault(LegionEnchantments.ADVANCED_RENEWAL.get(), 0) == 10).count();
            helper.m_246336_(protection == 1 && sharpness == 1 && suppression == 1 && renewal == 1,
                    "All four distinct reward books must actually drop: " + protection + "/" + sharpness + "/"
                            + suppression + "/" + renewal);
            books.forEach(Entity::m_146870_);
            helper.m_177412_();
        });
    }

    @GameTest(m_177046_ = "arena", m_177042_ = 40)
    public static void ordinaryLegionTroopsNeverDropItems(GameTestHelper helper) {
        ZombieLeaderEntity leader = leader(helper);
        helper.m_177100_().m_7967_(leader);

        ArmyZombieEntity zombie = ModEntities.ARMY_ZOMBIE.get().m_20615_(helper.m_177100_());
        zombie.m_21557_(true);
        zombie.m_6027_(leader.m_20185_() + 1.0D, leader.m_20186_(), leader.m_20189_());
        ExpansionGameTests.join(helper, leader, zombie);
        // Both troops get a mainhand item with a 2.0F slot value, so there is equipment that the
        // no-drop rule must hold back.
        zombie.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42388_));
        zombie.m_21409_(EquipmentSlot.MAINHAND, 2.0F);

        LegionVariantEntity skeleton = LegionEntities.WITHER_LEGIONNAIRE.get().m_20615_(helper.m_177100_());
        skeleton.initializeLoadout();
        skeleton.m_21557_(true);
        skeleton.m_6027_(leader.m_20185_() + 2.0D, leader.m_20186_(), leader.m_20189_());
        ExpansionGameTests.join(helper, leader, skeleton);
        skeleton.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
        skeleton.m_21409_(EquipmentSlot.MAINHAND, 2.0F);

        zombie.m_21153_(0.0F);
        zombie.m_6667_(zombie.m_269291_().m_269264_());
        skeleton.m_21153_(0.0F);
        skeleton.m_6667_(skeleton.m_269291_().m_269264_());

        helper.m_177306_(1L, () -> {
            // Any item entity within 4.0 of the commander's box after the deferral counts as a
            // drop and fails the test.
            helper.m_246336_(helper.m_177100_()
                            .m_45976_(ItemEntity.class, leader.m_20191_().m_82400_(4.0D)).isEmpty(),
                    "Ordinary zombie and skeletal troops must drop no items");
            helper.m_177412_();
        });
    }

    /**
     * Builds a commander at the arena's (1, 2, 1) cell with its own scoreboard team; stage names
     * the step in progress, so a RuntimeException is logged with that step and then rethrown
     * unchanged.
     */
    static ZombieLeaderEntity leader(GameTestHelper helper) {
        String stage = "create";
        try {
            ZombieLeaderEntity leader = ModEntities.ZOMBIE_LEADER.get().m_20615_(helper.m_177100_());
            leader.m_21557_(true);
            BlockPos pos = helper.m_177449_(new BlockPos(1, 2, 1));
            leader.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, 0.0F, 0.0F);
            // The team name joins zlt_ to the first 8 characters of the leader's m_20148_ string,
            // e.g. one starting 1a2b3c4d- gives zlt_1a2b3c4d, so separate fixtures usually get
            // separate teams.
            String teamName = "zlt_" + leader.m_20148_().toString().substring(0, 8);
            CompoundTag payload = new CompoundTag();
            stage = "save fixture";
            // Saving, adding TeamName and loading back routes the name through the leader's own
            // load code instead of setting it directly.
            leader.m_7380_(payload);
            payload.m_128359_("TeamName", teamName);
            stage = "load fixture";
            leader.m_7378_(payload);
            ServerScoreboard board = helper.m_177100_().m_6188_();
            PlayerTeam team = board.m_83489_(teamName);
            // The team is looked up first and only created when absent, so a repeated name reuses
            // the existing team.
            if (team == null) {
                team = board.m_83492_(teamName);
            }
            board.m_6546_(leader.m_6302_(), team);
            return leader;
        } catch (RuntimeException exception) {
            GardaVioTactics.LOGGER.error("ZLT commander fixture failure at {}", stage, exception);
            throw exception;
        }
    }

    private static void equipProtection(LivingEntity entity, EquipmentSlot slot, ItemStack stack) {
        // An empty AttributeModifiers list replaces the item's default modifiers, so the armor's
        // own defence does not count and the expected numbers reflect the enchantment alone.
        stack.m_41784_().m_128365_("AttributeModifiers", new ListTag());
        stack.m_41663_(LegionEnchantments.ADVANCED_PROTECTION.get(), 10);
        entity.m_8061_(slot, stack);
    }

    private static void assertNear(GameTestHelper helper, float actual, float expected, String message) {
        // The tolerance is 0.001, and a failure message appends the expected and actual values.
        helper.m_246336_(Math.abs(actual - expected) < 0.001F,
                message + ": expected=" + expected + ", actual=" + actual);
    }

    /**
     * Overrides m_6469_, the method the tests above call to land ordinary hits, to return false
     * without touching health, which closes the ordinary damage path.
     */
    private static final class RejectingZombie extends Zombie {
        RejectingZombie(Level level) {
            super(EntityType.f_20501_, level);
        }

        @Override
        public boolean m_6469_(DamageSource source, float amount) {
            return false;
        }
    }
}
