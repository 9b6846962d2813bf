/*
 * Game tests that run this mod's Apollyon compatibility code against real Goety and RevelationFix
 * objects in the server's Nether. Each test calls active first and, when it returns false, ends
 * through m_177412_ before building anything. Otherwise nether prepares a cleared area at BASE,
 * player spawns a survival FakePlayer there, and apostle can add a marked Apostle two blocks away.
 * The other mods' classes, methods and config fields are reached only by reflection on exact
 * names, so a rename there surfaces as a reflective exception. Each test removes its entities in a
 * finally block.
 */
package dev.gardavio.tactics.gametest;

import com.mojang.authlib.GameProfile;

import dev.gardavio.tactics.GardaVioTactics;
import dev.gardavio.tactics.combat.AdvancedDamage;
import dev.gardavio.tactics.combat.CommanderHeart;
import dev.gardavio.tactics.combat.SupremeRelics;
import dev.gardavio.tactics.compat.ApollyonCompat;
import dev.gardavio.tactics.enchantment.LegionEnchantments;
import dev.gardavio.tactics.entity.LegionItems;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

@GameTestHolder("zombie_legion_tactics")
@PrefixGameTestTemplate(false)
public final class ApollyonGameTests {
    /**
     * Absolute Nether coordinates, not a spot inside the test structure. Every fixture sits at an
     * offset from here, so all tests share one area and rely on nether rebuilding it each time.
     */
    private static final BlockPos BASE = new BlockPos(-64, 80, -64);

    /**
     * Reads the comma-separated zlt.test.optionals property, which defaults to "none". With
     * -Dzlt.test.optionals=all, or a list such as "x,goety_revelation", requested is true and the
     * condition given to m_246336_ holds only if ApollyonCompat.available(). With the property
     * unset, that condition is always true and the return value alone decides whether the test
     * runs. Matching uses exact equals, so " goety_revelation" with a leading space does not
     * count.
     */
    private static boolean active(GameTestHelper helper) {
        boolean requested = Arrays.stream(
                System.getProperty("zlt.test.optionals", "none").split(","))
                .anyMatch(value -> value.equals("all") || value.equals("goety_revelation"));
        helper.m_246336_(!requested || ApollyonCompat.available(),
                "The requested full profile must load actual Goety Revelation and its embedded RevelationFix");
        return ApollyonCompat.available();
    }

    /**
     * Builds the same fixture on every call. It covers 64 columns, x and z from 0 to 7, and places
     * one block state at y minus one and another in y 0 through 4. That gives an 8 by 8 floor
     * under a box 5 blocks high.
     */
    private static ServerLevel nether(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_().m_7654_().m_129880_(Level.f_46429_);
        helper.m_246336_(level != null, "The test server must provide its actual Nether dimension");
        level.m_46865_(BASE);
        for (int x = 0; x < 8; x++) for (int z = 0; z < 8; z++) {
            level.m_46597_(BASE.m_7918_(x, -1, z), Blocks.f_50069_.m_49966_());
            for (int y = 0; y < 5; y++) {
                level.m_46597_(BASE.m_7918_(x, y, z), Blocks.f_50016_.m_49966_());
            }
        }
        return level;
    }

    /**
     * A random UUID gives each call its own profile, so a player from an earlier test never shares
     * this one's identity. The player stands at BASE plus (2, 0, 2), on the floor laid by nether,
     * and is added to the level before it is returned.
     */
    private static FakePlayer player(ServerLevel level) {
        FakePlayer player = new FakePlayer(level,
                new GameProfile(UUID.randomUUID(), "zlt-apollyon"));
        player.m_143403_(GameType.SURVIVAL);
        Vec3 position = Vec3.m_82539_(BASE.m_7918_(2, 0, 2));
        player.m_6027_(position.f_82479_, position.f_82480_, position.f_82481_);
        level.m_8834_(player);
        ExpansionGameTests.disableAttributeCriticalHits(player);
        return player;
    }

    /**
     * Spawns goety:apostle at BASE plus (4, 0, 2), two blocks east of the player, with its
     * f_22276_ attribute given 10,000. A missing registration throws here instead of going through
     * m_246336_, so the callers' finally blocks still see boss as null.
     */
    private static Mob apostle(ServerLevel level) throws Exception {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("goety", "apostle"));
        if (type == null) throw new IllegalStateException("Prepared Goety must register its real Apostle");
        Mob apostle = (Mob) type.m_20615_(level);
        apostle.m_21557_(true);
        Vec3 position = Vec3.m_82539_(BASE.m_7918_(4, 0, 2));
        apostle.m_6027_(position.f_82479_, position.f_82480_, position.f_82481_);
        apostle.m_21051_(Attributes.f_22276_).m_22100_(10_000.0D);
        apostle.m_21153_(apostle.m_21233_());
        level.m_7967_(apostle);
        // The entity is added to the level before the reflective setters run. remove later clears
        // this same Apollyon flag.
        invoke(apostle, "allTitlesApostle_1_20_1$setApollyon", boolean.class, true);
        // RevelationFix's health setter has no fixed name: getDynamicMethodName turns the given
        // key into the name to call. Its two int arguments come from getMagicNum1 and
        // getMagicNum2, not from constants here.
        Class<?> plugin = Class.forName("com.mega.revelationfix.util.RevelationFixMixinPlugin");
        String setter = (String) plugin.getMethod("getDynamicMethodName", String.class)
                .invoke(null, "revelaionfix$setApollyonHealth");
        apostle.getClass().getMethod(setter, float.class, int.class, int.class).invoke(apostle,
                apostle.m_21233_(),
                plugin.getMethod("getMagicNum1").invoke(null),
                plugin.getMethod("getMagicNum2").invoke(null));
        return apostle;
    }

    /**
     * Calls a public method matched by exact name and by one parameter type through getMethod. A
     * primitive parameter therefore needs boolean.class or int.class, and reflection unwraps the
     * boxed value. A missing method throws NoSuchMethodException, and an exception from the target
     * arrives wrapped in InvocationTargetException.
     */
    private static void invoke(Object receiver, String method, Class<?> argument, Object value) throws Exception {
        receiver.getClass().getMethod(method, argument).invoke(receiver, value);
    }

    /**
     * Returns early on null because each test starts boss as null and calls this from finally even
     * when apostle threw before assigning it.
     */
    private static void remove(Mob apostle) throws Exception {
        if (apostle == null) return;
        invoke(apostle, "allTitlesApostle_1_20_1$setApollyon", boolean.class, false);
        apostle.m_146870_();
    }

    @GameTest(
            m_177046_ = "arena",
            m_177043_ = "apollyon_weapon",
            m_177042_ = 120)
    public static void supremeSharpnessDamagesRealNetherApollyonWithCooldown(GameTestHelper helper) throws Exception {
        // When the optional mod is absent and was not requested, the test ends here without
        // editing the level or spawning anything.
        if (!active(helper)) {
            helper.m_177412_();
            return;
        }
        ServerLevel level = nether(helper);
        FakePlayer player = player(level);
        Mob boss = null;
        try {
            boss = apostle(level);
            helper.m_246336_(ApollyonCompat.isNetherApollyon(boss),
                    "The fixture must be the real marked Nether Apostle");
            // The m_20331_ flag and a 200 hit cooldown from each mod's setter are in place before
            // any swing. The plain swing below therefore checks the blocking state that the
            // enchanted swing must overcome.
            boss.m_20331_(true);
            invoke(boss, "allTitlesApostle_1_20_1$setHitCooldown", int.class, 200);
            invoke(boss, "revelaionfix$setHitCooldown", int.class, 200);

            player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
            // The same 30 m_9240_ calls come before each swing, so the two attacks start from
            // matching player state and differ only in the held stack.
            for (int i = 0; i < 30; i++) player.m_9240_();
            // before is read once and used for both checks. The plain swing must leave health
            // exactly unchanged, and the enchanted swing must then take more than 100 off that
            // same value. With 10,000 health, the result must end below 9,900.
            float before = boss.m_21223_();
            player.m_5706_(boss);
            helper.m_246336_(boss.m_21223_() == before,
                    "An ordinary sword must remain blocked by the real invulnerability fixture");

            ItemStack sword = new ItemStack(Items.f_42383_);
            sword.m_41663_(LegionEnchantments.SUPREME_SHARPNESS.get(), 10);
            player.m_8061_(EquipmentSlot.MAINHAND, sword);
            for (int i = 0; i < 30; i++) player.m_9240_();
            player.m_5706_(boss);
            helper.m_246336_(boss.m_21223_() < before - 100.0F,
                    "Actual player melee with Supreme Sharpness X must reduce Apollyon's independent health despite hit cooldown");
            // Both AdvancedDamage queries must report false once m_5706_ returns, so the bypass
            // lasts only for the strike itself.
            helper.m_246336_(!AdvancedDamage.bypassesDefenses(boss) && !AdvancedDamage.isActive(),
                    "Apollyon authority must end after melee");

            float after = boss.m_21223_();
            // Writing 0 through m_21153_ must leave health at after; an accepted write would read
            // 0 and fail the check.
            boss.m_21153_(0.0F);
            helper.m_246336_(boss.m_21223_() == after,
                    "Normal health-write defenses must resume after the scoped strike");
            GardaVioTactics.LOGGER.info("ZLT actual Nether Apollyon melee: {} -> {} independent health",
                    before, after);
        } finally {
            player.m_146870_();
            remove(boss);
        }
        helper.m_177412_();
    }

    @GameTest(
            m_177046_ = "arena",
            m_177043_ = "apollyon_armor",
            m_177042_ = 120)
    public static void setSurvivesRealDoomArrowAndSpecialHealthWrites(GameTestHelper helper) throws Exception {
        if (!active(helper)) {
            helper.m_177412_();
            return;
        }
        ServerLevel level = nether(helper);
        FakePlayer player = player(level);
        Mob boss = null;
        AbstractArrow arrow = null;
        try {
            // Here the boss serves only as owner and cause of the arrow damage, and the player is
            // the target.
            boss = apostle(level);
            player.m_21051_(Attributes.f_22276_).m_22100_(100.0D);
            BreachAndWardGameTests.equip(player);
            player.m_9240_();
            SupremeRelics.tick(player);
            // maximum is read only after equip, m_9240_ and SupremeRelics.tick, so the budget
            // below comes from the equipped state.
            float maximum = player.m_21233_();
            player.m_21153_(maximum);
            player.m_7911_(0.0F);

            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("goety", "death_arrow"));
            helper.m_246336_(type != null, "The exact prepared Goety must register DeathArrow");
            arrow = (AbstractArrow) type.m_20615_(level);
            arrow.m_5602_(boss);
            helper.m_246336_(arrow.getClass().getName().equals(
                            "com.Polarice3.Goety.common.entities.projectiles.DeathArrow"),
                    "The projectile must use the real Goety DeathArrow implementation");
            Class<?> arrows = Class.forName("com.mega.revelationfix.common.apollyon.common.BypassInvulArrow");
            Method doom = arrows.getMethod("doomDeathArrow",
                    AbstractArrow.class, Entity.class, DamageSource.class, float.class);
            // Three doom hits. f_19802_ is reset to 0 before each one, so every call starts from
            // the same value of that field rather than the value the previous hit left.
            for (int i = 0; i < 3; i++) {
                player.f_19802_ = 0;
                doom.invoke(null, arrow, player, player.m_269291_().m_269418_(arrow, boss), 1.0F);
            }

            // After the arrows, a special=true actuallyHurt of 99,999 and a raw catchSetTrueHealth
            // write of 0 hit the same player, and all of these together must fit one budget.
            Class<?> damage = Class.forName("com.mega.revelationfix.util.entity.EntityActuallyHurt");
            Object pipeline = damage.getConstructor(LivingEntity.class).newInstance(player);
            damage.getMethod("actuallyHurt", DamageSource.class, float.class, boolean.class)
                    .invoke(pipeline, player.m_269291_().m_269341_(), 99_999.0F, true);
            damage.getMethod("catchSetTrueHealth", LivingEntity.class, float.class)
                    .invoke(null, player, 0.0F);
            // The lowest health allowed is maximum minus the smaller of 10 percent of maximum and
            // 20, less 0.01 for float error. With maximum 100 that is 100 - 10 - 0.01 = 89.99;
            // with maximum 300 it is 300 - 20 - 0.01 = 279.99.
            helper.m_246336_(player.m_6084_()
                            && player.m_21223_() >= maximum - Math.min(maximum * 0.10F, 20.0F) - 0.01D,
                    "Real doom arrows, special=true damage and raw synced-health writes must share the final set budget");

            // protectedHealth is only logged; the next check compares against 0.
            float protectedHealth = player.m_21223_();
            // All four armor slots are cleared with no further SupremeRelics.tick before writing 0
            // again. The guard must therefore follow what is worn at the time of the call.
            for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                    EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
                player.m_8061_(slot, ItemStack.f_41583_);
            }
            damage.getMethod("catchSetTrueHealth", LivingEntity.class, float.class)
                    .invoke(null, player, 0.0F);
            helper.m_246336_(player.m_21223_() == 0.0F,
                    "The special-health guard must cease when the armor is removed");
            GardaVioTactics.LOGGER.info(
                    "ZLT actual Revelation doom/special damage: {} -> {} guarded health",
                    maximum, protectedHealth);
        } finally {
            // arrow can still be null if a reflective step failed early, so it is checked here,
            // and remove handles a null boss.
            if (arrow != null) arrow.m_146870_();
            player.m_146870_();
            remove(boss);
        }
        helper.m_177412_();
    }

    @GameTest(
            m_177046_ = "arena",
            m_177043_ = "apollyon_attributes",
            m_177042_ = 120)
    public static void setRejectsActualAttributeSealAndQuietusWithoutAffectingOthers(GameTestHelper helper)
            throws Exception {
        if (!active(helper)) {
            helper.m_177412_();
            return;
        }
        // No boss is needed; the seal and Quietus flags are set directly on the player and its
        // attribute instances.
        ServerLevel level = nether(helper);
        FakePlayer player = player(level);
        try {
            player.m_21051_(Attributes.f_22276_).m_22100_(100.0D);
            BreachAndWardGameTests.equip(player);
            player.m_9240_();
            SupremeRelics.tick(player);
            // armor and maximum are captured while equipped and later compared with ==, so any
            // change at all fails the check, not only a halving.
            double armor = player.m_21133_(Attributes.f_22284_);
            float maximum = player.m_21233_();

            // The regular setter is called and then read back: for the fully equipped player, the
            // stored mode must still be false.
            invoke(player, "revelationfix$setBaseAttributeMode", boolean.class, true);
            helper.m_246336_(Boolean.FALSE.equals(player.getClass()
                            .getMethod("revelationfix$isBaseAttributeMode").invoke(player)),
                    "The actual capability setter must reject the seal for its fully equipped owner");
            // The temp setter and the two attribute-instance flags are forced on without being
            // read back. Only the computed armor value and maximum show whether they had any
            // effect.
            invoke(player, "revelationfix$temp_setBaseAttributeMode", boolean.class, true);
            invoke(player.m_21051_(Attributes.f_22284_), "revelationfix$setAlwaysBase", boolean.class, true);
            invoke(player.m_21051_(Attributes.f_22276_), "revelationfix$setQuietus", boolean.class, true);
            helper.m_246336_(player.m_21133_(Attributes.f_22284_) == armor
                            && player.m_21233_() == maximum,
                    "Real base-only and Quietus flags must not disable equipped modifiers or halve maximum health");

            // After unequipping and running m_9240_ and SupremeRelics.tick again, the same setter
            // must now store true. The rejection is therefore tied to the equipped state, not to
            // this player.
            for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                    EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
                player.m_8061_(slot, ItemStack.f_41583_);
            }
            player.m_9240_();
            SupremeRelics.tick(player);
            invoke(player, "revelationfix$setBaseAttributeMode", boolean.class, true);
            helper.m_246336_(Boolean.TRUE.equals(player.getClass()
                            .getMethod("revelationfix$isBaseAttributeMode").invoke(player)),
                    "Other or unequipped players must retain the target mod's normal attribute-seal behavior");
        } finally {
            // Both modes are turned off before removal so the flags set above do not stay on the
            // player object.
            invoke(player, "revelationfix$setBaseAttributeMode", boolean.class, false);
            invoke(player, "revelationfix$temp_setBaseAttributeMode", boolean.class, false);
            player.m_146870_();
        }
        helper.m_177412_();
    }

    @GameTest(
            m_177046_ = "arena",
            m_177043_ = "apollyon_heart_frames",
            m_177042_ = 120)
    public static void heartIgnoresActualDoomArrowsAndIndependentFrameDamage(GameTestHelper helper)
            throws Exception {
        if (!active(helper)) {
            helper.m_177412_();
            return;
        }
        ServerLevel level = nether(helper);
        FakePlayer player = player(level);
        Mob boss = null;
        AbstractArrow arrow = null;
        try {
            boss = apostle(level);
            // The heart goes in the offhand, and CommanderHeart.tick runs once before health is
            // filled and before is read.
            player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
            CommanderHeart.tick(player);
            player.m_21153_(player.m_21233_());
            player.m_7911_(0.0F);
            float before = player.m_21223_();

            EntityType<?> arrowType = ForgeRegistries.ENTITY_TYPES.getValue(
                    new ResourceLocation("goety", "death_arrow"));
            arrow = (AbstractArrow) arrowType.m_20615_(level);
            arrow.m_5602_(boss);
            Class<?> arrowPipeline = Class.forName(
                    "com.mega.revelationfix.common.apollyon.common.BypassInvulArrow");
            Method doom = arrowPipeline.getMethod("doomDeathArrow",
                    AbstractArrow.class, Entity.class, DamageSource.class, float.class);

            Class<?> damage = Class.forName("com.mega.revelationfix.util.entity.EntityActuallyHurt");
            Object pipeline = damage.getConstructor(LivingEntity.class).newInstance(player);
            Method frame = damage.getMethod("actuallyHurt",
                    DamageSource.class, float.class, boolean.class);
            Method raw = damage.getMethod("actuallyHurt0",
                    DamageSource.class, float.class, boolean.class);
            // Each of the twenty rounds applies five paths. It zeroes f_19802_, fires a doom hit
            // of infinite amount, an actuallyHurt frame of 99,999 from a boss-caused source and a
            // raw actuallyHurt0 of 99,999, then writes 0 through catchSetTrueHealth and finally
            // through a plain m_21153_.
            for (int i = 0; i < 20; i++) {
                player.f_19802_ = 0;
                doom.invoke(null, arrow, player, player.m_269291_().m_269418_(arrow, boss),
                        Float.POSITIVE_INFINITY);
                frame.invoke(pipeline, boss.m_269291_().m_269333_(boss), 99_999.0F, true);
                raw.invoke(pipeline, player.m_269291_().m_269264_(), 99_999.0F, true);
                damage.getMethod("catchSetTrueHealth", LivingEntity.class, float.class)
                        .invoke(null, player, 0.0F);
                player.m_21153_(0.0F);
            }

            // Exact equality with before, together with m_6103_ and f_20919_ both at 0, means no
            // path may lower health and then restore it.
            helper.m_246336_(player.m_21223_() == before && player.m_6103_() == 0.0F
                            && player.f_20919_ == 0,
                    "The heart must prevent actual damage and lethal side effects, not merely resurrect after the frame volley");
            // The zltHeartRevivalAuraUntil key must be absent from persistent data, so the
            // protection cannot come from the revival path.
            helper.m_246336_(!player.getPersistentData().m_128441_("zltHeartRevivalAuraUntil"),
                    "Frame immunity must not repeatedly trigger the revival/stasis fallback");

            player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            // heartWard is checked straight after the offhand is cleared, with no
            // CommanderHeart.tick in between, so the ward cannot wait for a later tick to switch
            // off.
            helper.m_246336_(!ApollyonCompat.heartWard(player),
                    "Unequipping must revoke immunity immediately");
            damage.getMethod("catchSetTrueHealth", LivingEntity.class, float.class)
                    .invoke(null, player, 0.0F);
            helper.m_246336_(player.m_21223_() == 0.0F,
                    "The original direct-health path must work after removing the heart");
        } finally {
            if (arrow != null) arrow.m_146870_();
            // The offhand is cleared again in case the body threw before reaching the unequip
            // above.
            player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            player.m_146870_();
            remove(boss);
        }
        helper.m_177412_();
    }

    @GameTest(
            m_177046_ = "arena",
            m_177043_ = "apollyon_heart_finisher",
            m_177042_ = 120)
    public static void heartSurvivesRealDoomFinisherWithoutDisablingOtherTargets(GameTestHelper helper)
            throws Exception {
        if (!active(helper)) {
            helper.m_177412_();
            return;
        }
        ServerLevel level = nether(helper);
        FakePlayer player = player(level);
        ChunkPos chunk = new ChunkPos(BASE);
        // The chunk is force-loaded so the control husk stays in the spatial query across ticks.
        // The second step's outer finally releases it, or the task below if that step never runs.
        level.m_8602_(chunk.f_45578_, chunk.f_45579_, true);
        // A vanilla husk serves as the control target at BASE plus (5, 0, 2), next to the
        // apostle's spot. It is spawned before the sequence so the first step can find it.
        Husk control = EntityType.f_20458_.m_20615_(level);
        control.m_21557_(true);
        Vec3 position = Vec3.m_82539_(BASE.m_7918_(5, 0, 2));
        control.m_6027_(position.f_82479_, position.f_82480_, position.f_82481_);
        level.m_7967_(control);
        control.m_21153_(control.m_21233_());
        // Runs only if the test is still unfinished at its 120-tick timeout.
        helper.m_177306_(120L, () -> {
            level.m_8602_(chunk.f_45578_, chunk.f_45579_, false);
            control.m_146870_();
            player.m_146870_();
        });
        // The first step requires the control to appear in an m_45976_ query over its bounding box
        // grown by 1. Its message reports the removal state and position to explain a miss.
        helper.m_177425_()
                .m_177552_(() -> helper.m_246336_(level.m_45976_(LivingEntity.class,
                                        control.m_20191_().m_82400_(1.0D))
                                .contains(control),
                        "The control must be visible to the native spatial query; removed="
                                + control.m_146911_() + "; position=" + control.m_20182_()))
                .m_177562_(() -> {
                    // Reflective calls throw checked exceptions that this lambda cannot declare,
                    // so the outer catch wraps them in RuntimeException. The outer finally
                    // un-forces the chunk even when m_177412_ is never reached.
                    try {
                        Mob boss = null;
                        Class<?> config = Class.forName("com.mega.revelationfix.common.config.CommonConfig");
                        Field preparation = config.getField("apollyonBarrierPreparation");
                        // apollyonBarrierPreparation is a static field read with a null receiver,
                        // shared by the whole server. It is saved here and restored in the inner
                        // finally.
                        int previous = preparation.getInt(null);
                        try {
                            boss = apostle(level);
                            player.m_8061_(EquipmentSlot.OFFHAND,
                                    new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
                            CommanderHeart.tick(player);
                            player.m_21153_(player.m_21233_());
                            player.m_7911_(0.0F);
                            float before = player.m_21223_();
                            float controlBefore = control.m_21223_();
                            double speed = player.m_21051_(Attributes.f_22279_).m_22115_();

                            Class<?> death = Class.forName(
                                    "com.mega.revelationfix.common.apollyon.common.DeathPerformance");
                            // lambda$perform$0 is private, so it is looked up by exact name and
                            // opened with setAccessible. As the target filter, it must return
                            // false for the equipped player and true for the husk.
                            Method predicate = death.getDeclaredMethod("lambda$perform$0", Entity.class);
                            predicate.setAccessible(true);
                            helper.m_246336_(Boolean.FALSE.equals(predicate.invoke(null, player))
                                            && Boolean.TRUE.equals(predicate.invoke(null, control)),
                                    "The native doom target filter must skip only the equipped wearer");

                            // preparation is set to 2 only for this perform call. The boss is
                            // passed both as the Apostle and as the ApollyonAbilityHelper
                            // argument.
                            preparation.setInt(null, 2);
                            Class<?> nativeApostle = Class.forName(
                                    "com.Polarice3.Goety.common.entities.boss.Apostle");
                            Class<?> helperType = Class.forName(
                                    "z1gned.goetyrevelation.util.ApollyonAbilityHelper");
                            death.getMethod("perform", nativeApostle, helperType, int.class)
                                    .invoke(null, boss, boss, 280);

                            // The wearer must keep its exact health, the m_22115_ value of its
                            // f_22279_ attribute, an f_20919_ of 0 and a false m_213877_, so
                            // perform must not hurt, slow or remove it.
                            helper.m_246336_(player.m_21223_() == before
                                            && player.m_21051_(Attributes.f_22279_).m_22115_() == speed
                                            && player.f_20919_ == 0 && !player.m_213877_(),
                                    "The real doom performance must not damage, slow, delete or start dying on the wearer");
                            // The control passes if it lost health or no longer reports alive. The
                            // message records both health values and both positions.
                            helper.m_246336_(control.m_21223_() < controlBefore || !control.m_6084_(),
                                    "The real finisher must still affect an ordinary nearby target; before="
                                            + controlBefore + "; after=" + control.m_21223_()
                                            + "; position=" + control.m_20182_()
                                            + "; boss=" + boss.m_20182_());

                            player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
                            // Clearing the offhand must turn the filter back to true for the
                            // player with no CommanderHeart.tick in between.
                            helper.m_246336_(Boolean.TRUE.equals(predicate.invoke(null, player)),
                                    "The target filter must restore original behavior on unequip");
                        } finally {
                            // Restores the config value and clears both entities whether or not a
                            // check threw. boss may be null if apostle failed.
                            preparation.setInt(null, previous);
                            player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
                            player.m_146870_();
                            control.m_146870_();
                            remove(boss);
                        }
                        // Reached only when the inner try and its finally complete without
                        // throwing.
                        helper.m_177412_();
                    } catch (Exception error) {
                        throw new RuntimeException(error);
                    } finally {
                        level.m_8602_(chunk.f_45578_, chunk.f_45579_, false);
                    }
                });
    }

    /**
     * Holds only static tests and helpers; the private constructor allows no instances.
     */
    private ApollyonGameTests() {
    }
}
