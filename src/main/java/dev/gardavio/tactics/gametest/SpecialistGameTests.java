/*
 * Game tests that drive the legion specialist abilities step by step instead of waiting for AI
 * timing. Each test clears the arena, spawns high-health husk targets and loadout-equipped legion
 * units, then writes timing keys into the unit's persistent data and calls LegionSpecialists
 * directly. Setting "zltSpecialNextAt" to the current game time makes the ability due, so a tick
 * opens a warning that ends at "zltSpecialReadyAt". Rewriting that key to the current time lets
 * the next shot or tick fire the special. Arrow effects are checked by posting
 * ProjectileImpactEvent on the Forge bus, so the mod's impact handlers run as on a real hit.
 */
package dev.gardavio.tactics.gametest;

import dev.gardavio.tactics.ai.LegionSpecialists;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionEntities;
import dev.gardavio.tactics.entity.LegionVariantEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("zombie_legion_tactics")
@PrefixGameTestTemplate(false)
public final class SpecialistGameTests {

    /**
     * Covers the pressure and frost roles: warning before effect, ordinary shots keeping the
     * warning, the marked special arrow, its impact effects, and friendly-fire protection.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "specialist_ranged")
    public static void rangedRolesWarnAndApplyControlOnlyOnHit(GameTestHelper helper) {
        clearArena(helper);
        ServerLevel level = helper.m_177100_();
        // The target sits six blocks east of the shooter on the same row.
        Husk nearTarget = target(helper, new BlockPos(14, 1, 8));
        LegionVariantEntity pressure = place(helper, LegionEntities.BONE_SHIELD_GUARD.get(), new BlockPos(8,1,8));
        pressure.m_6710_(nearTarget);
        long now = level.m_46467_();
        pressure.getPersistentData().m_128356_("zltSpecialNextAt", now);
        LegionSpecialists.tick(pressure);
        // With now at 1200 and a configured warning of 40, the ready time must be 1240, and the
        // target must not yet carry the effect.
        helper.m_246336_(pressure.getPersistentData().m_128454_("zltSpecialReadyAt") == now
                + TacticsConfig.SPECIALIST_WARNING.get()
                && !nearTarget.m_21023_(MobEffects.f_19613_),
                "Suppressive shot must be announced before applying its effect");
        Arrow normalArrow = new Arrow(level, pressure);
        // The ready time is still in the future here, so the arrow should get the plain "pressure"
        // tag and the warning key must survive.
        LegionSpecialists.markArrow(pressure, normalArrow, nearTarget);
        helper.m_246336_(normalArrow.getPersistentData().m_128461_("zltSpecialistShot").equals("pressure")
                && pressure.getPersistentData().m_128441_("zltSpecialReadyAt"),
                "Ordinary skeleton fire must sustain pressure without consuming the warning");

        // Pulling the ready time back to now ends the warning, so the shot below should be the
        // special one and consume the key.
        pressure.getPersistentData().m_128356_("zltSpecialReadyAt", now);
        pressure.m_6504_(nearTarget, 1.0F);
        // Fails the test if the shot spawned no arrow owned by this unit.
        AbstractArrow suppressiveArrow = arrowFor(helper, pressure);
        helper.m_246336_(suppressiveArrow.getPersistentData().m_128461_("zltSpecialistShot").equals("pressure_special")
                && !pressure.getPersistentData().m_128441_("zltSpecialReadyAt"),
                "The next shot after warning must be the marked suppressive attack");
        ProjectileImpactEvent suppressive = new ProjectileImpactEvent(suppressiveArrow,
                new EntityHitResult(nearTarget));
        MinecraftForge.EVENT_BUS.post(suppressive);
        // Target health starts at 1000, so any damage drops it below that; the event is expected
        // to be canceled while damage and both effects still land, the first at amplifier 1.
        helper.m_246336_(suppressive.isCanceled() && nearTarget.m_21223_() < 1000.0F
                && nearTarget.m_21124_(MobEffects.f_19613_) != null
                && nearTarget.m_21124_(MobEffects.f_19613_).m_19564_() == 1
                && nearTarget.m_21023_(MobEffects.f_19619_),
                "A real hostile arrow impact must apply the stronger suppressive effects");

        Husk chillTarget = target(helper, new BlockPos(14, 1, 17));
        LegionVariantEntity chill = place(helper, LegionEntities.STRAY_FROST_ARCHER.get(), new BlockPos(8,1,17));
        // The origin entity is created but never added to the level; it only gives the unit the
        // source that makes its special shot carry the "frost" tag.
        LegionSpecialists.setOrigin(chill, EntityType.f_20481_.m_20615_(level));
        chill.m_6710_(chillTarget);
        chill.getPersistentData().m_128356_("zltSpecialNextAt", now);
        LegionSpecialists.tick(chill);
        helper.m_246336_(chill.getPersistentData().m_128454_("zltSpecialReadyAt")
                == now + TacticsConfig.SPECIALIST_WARNING.get(),
                "Frost shot must have the same visible warning window");
        chill.getPersistentData().m_128356_("zltSpecialReadyAt", now);
        chill.m_6504_(chillTarget, 1.0F);
        AbstractArrow frostArrow = arrowFor(helper, chill);
        helper.m_246336_(frostArrow.getPersistentData().m_128461_("zltSpecialistShot").equals("frost"),
                "A stray-sourced unit must fire the frost-marked arrow");
        MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(frostArrow, new EntityHitResult(chillTarget)));
        helper.m_246336_(chillTarget.m_21124_(MobEffects.f_19597_) != null
                && chillTarget.m_21124_(MobEffects.f_19597_).m_19564_() == 1,
                "Frost effect must apply on actual impact");

        // The ally stands at z=23, away from both targets, so only the forged arrow below can
        // reach it.
        LegionVariantEntity ally = place(helper, LegionEntities.WITHER_LEGIONNAIRE.get(), new BlockPos(8,1,23));
        float health = ally.m_21223_();
        // The special tag is written directly, skipping markArrow, to test that an already-marked
        // arrow from an army member is still blocked.
        Arrow friendlyArrow = new Arrow(level, pressure);
        friendlyArrow.getPersistentData().m_128359_("zltSpecialistShot", "pressure_special");
        ProjectileImpactEvent friendly = new ProjectileImpactEvent(friendlyArrow, new EntityHitResult(ally));
        MinecraftForge.EVENT_BUS.post(friendly);
        // Exact health equality means the hit must deal no damage at all, not just reduced damage.
        helper.m_246336_(friendly.isCanceled() && ally.m_21223_() == health
                && !ally.m_21023_(MobEffects.f_19613_),
                "Specialist effects must not bypass army friendly-fire protection");
        // Entities are discarded so nothing carries over into other tests sharing the batch.
        nearTarget.m_146870_(); chillTarget.m_146870_();
        pressure.m_146870_(); chill.m_146870_(); ally.m_146870_();
        helper.m_177412_();
    }
    /**
     * Checks that the wither breach stays off during the warning, grants an effect on activation
     * without changing attack damage, and is consumed by the next melee hit.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "specialist_wither")
    public static void witherBreachWaitsForWarningAndDoesNotRaiseBaseDamage(GameTestHelper helper) {
        clearArena(helper); ServerLevel level = helper.m_177100_();
        Husk enemy = target(helper, new BlockPos(12, 1, 8));
        LegionVariantEntity raider = place(helper, LegionEntities.WITHER_LEGIONNAIRE.get(), new BlockPos(8,1,8));
        raider.m_6710_(enemy);
        // Base attack is captured before any ability runs so the post-breach value can be compared
        // exactly.
        double baseAttack = raider.m_21133_(Attributes.f_22281_);
        long now = level.m_46467_();
        raider.getPersistentData().m_128356_("zltSpecialNextAt", now);
        LegionSpecialists.tick(raider);
        // The failure message dumps the AI flag, target, friendly protection, distance and sight,
        // which are conditions tick may check before opening a warning.
        helper.m_246336_(raider.getPersistentData().m_128454_("zltSpecialReadyAt")
                == now + TacticsConfig.SPECIALIST_WARNING.get()
                && !raider.getPersistentData().m_128441_("zltBreachUntil"),
                "Wither breach must remain inactive during the warning: ready="
                + raider.getPersistentData().m_128454_("zltSpecialReadyAt") + ", expected="
                + (now + TacticsConfig.SPECIALIST_WARNING.get())
                + ", noAi=" + raider.m_21525_() + ", target=" + (raider.m_5448_() == enemy)
                + ", friendly=" + ArmyRules.protectedTarget(raider, enemy)
                + ", distance=" + raider.m_20270_(enemy) + ", visible=" + raider.m_142582_(enemy));
        // The second tick sees the ready time reached and should open a breach window ending after
        // now.
        raider.getPersistentData().m_128356_("zltSpecialReadyAt", now);
        LegionSpecialists.tick(raider);
        helper.m_246336_(raider.getPersistentData().m_128454_("zltBreachUntil") > now
                && raider.m_21023_(MobEffects.f_19596_)
                && raider.m_21133_(Attributes.f_22281_) == baseAttack,
                "Breach must add mobility without raising base attack damage");
        // A direct melee call is used so the test does not depend on pathing or attack cooldowns.
        raider.m_7327_(enemy);
        helper.m_246336_(enemy.m_21023_(MobEffects.f_19597_)
                && !raider.getPersistentData().m_128441_("zltBreachUntil"),
                "The next successful melee hit must consume the breach window and hinder the target");
        enemy.m_146870_(); raider.m_146870_(); helper.m_177412_();
    }
    /**
     * Checks that a frost-tagged arrow applies its effect to a player only through a hit that
     * actually deals damage, and that an untagged arrow adds nothing.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "specialist_player")
    public static void markedArrowAppliesToPlayerAfterDamage(GameTestHelper helper) {
        clearArena(helper); ServerLevel level = helper.m_177100_();
        LegionVariantEntity shooter = place(helper, LegionEntities.STRAY_FROST_ARCHER.get(), new BlockPos(8,1,8));
        LegionSpecialists.setOrigin(shooter, EntityType.f_20481_.m_20615_(level));
        Player player = helper.m_246554_();
        BlockPos spawn = helper.m_177449_(new BlockPos(12,1,8));
        player.m_6027_(spawn.m_123341_() + .5D, spawn.m_123342_(), spawn.m_123343_() + .5D);
        Arrow arrow = new Arrow(level, shooter);
        // The arrow is never fired; damage is built with the arrow as the direct source and the
        // shooter as its owner.
        arrow.getPersistentData().m_128359_("zltSpecialistShot", "frost");
        float before = player.m_21223_();
        // The call must return true and lower health before the effect is checked, tying the
        // effect to a damaging hit.
        helper.m_246336_(player.m_6469_(player.m_269291_().m_269418_(arrow, shooter), 4.0F)
                && player.m_21223_() < before && player.m_21124_(MobEffects.f_19597_) != null,
                "Player frost effect must follow an actual damaging arrow hit");
        // The effect is removed and this field is zeroed so the second hit is evaluated on its
        // own, not hidden by the first.
        player.m_21195_(MobEffects.f_19597_);
        player.f_19802_ = 0;
        // An empty tag is treated as unmarked.
        arrow.getPersistentData().m_128359_("zltSpecialistShot", "");
        player.m_6469_(player.m_269291_().m_269418_(arrow, shooter), 4.0F);
        helper.m_246336_(!player.m_21023_(MobEffects.f_19597_),
                "Unmarked arrows must preserve ordinary player damage behavior");
        shooter.m_146870_(); player.m_146870_(); helper.m_177412_();
    }

    /**
     * Loadout is initialized before the entity enters the level, and the position is centred in
     * the block by the +0.5 offsets.
     */
    private static LegionVariantEntity place(GameTestHelper helper, EntityType<LegionVariantEntity> type,
                                             BlockPos relative) {
        LegionVariantEntity entity = type.m_20615_(helper.m_177100_());
        entity.initializeLoadout();
        BlockPos spawn = helper.m_177449_(relative);
        entity.m_6027_(spawn.m_123341_() + .5D, spawn.m_123342_(), spawn.m_123343_() + .5D);
        helper.m_177100_().m_7967_(entity);
        return entity;
    }

    /**
     * Lays a floor at y=0 and clears y=1..12 over x 6..16 and z 6..25, covering every spawn
     * position the tests use (z 8, 17 and 23).
     */
    private static void clearArena(GameTestHelper helper) {
        for (int x = 6; x <= 16; x++) for (int z = 6; z <= 25; z++) {
            helper.m_177245_(new BlockPos(x, 0, z), Blocks.f_50069_);
            for (int y = 1; y <= 12; y++) helper.m_177245_(new BlockPos(x, y, z), Blocks.f_50016_);
        }
    }

    private static Husk target(GameTestHelper helper, BlockPos relative) {
        Husk enemy = helper.m_177176_(EntityType.f_20458_, relative);
        enemy.m_21557_(true);
        BlockPos spawn = helper.m_177449_(relative);
        enemy.m_6027_(spawn.m_123341_() + .5D, spawn.m_123342_(), spawn.m_123343_() + .5D);
        // Max health is raised before health is set; the other way round, the 1000 would be
        // clamped to the old maximum.
        enemy.m_21051_(Attributes.f_22276_).m_22100_(1000.0D);
        enemy.m_21153_(1000.0F);
        return enemy;
    }

    /**
     * Returns the first arrow owned by the unit within its bounding box grown by 8 blocks;
     * orElseThrow raises NoSuchElementException when none exists.
     */
    private static AbstractArrow arrowFor(GameTestHelper helper, LegionVariantEntity owner) {
        return helper.m_177100_().m_6443_(AbstractArrow.class, owner.m_20191_().m_82400_(8.0D),
                    arrow -> arrow.m_19749_() == owner)
                .stream().findFirst()
                .orElseThrow();
    }
}
