/*
 * Runs the empowered mutant allies that a super commander can call in, when both mutant mods are
 * loaded and both config switches are on. tickSummoner runs a two-step cycle on the leader's
 * persistent data: it announces a random eligible family, then spawns it 40 ticks later and
 * records the family, phase and wave count in bit masks and counters. For each super mutant, tick
 * reapplies the attribute boosts every 100 ticks and drives a telegraphed area skill whose target
 * point and timers live in the mob's own persistent data. reduce limits the damage these mutants
 * take.
 */
package dev.gardavio.tactics.compat;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.ai.CommanderDuel;
import dev.gardavio.tactics.ai.LoyalCommander;
import dev.gardavio.tactics.ai.SuperCommander;
import dev.gardavio.tactics.ai.TacticalFormations;
import dev.gardavio.tactics.combat.AdvancedDamage;
import dev.gardavio.tactics.combat.ArmyEffects;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.compat.MutantAllies.Family;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.presentation.SkillTelegraphs;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

public final class SuperMutants {
    /**
     * Persistent-data key for the flag that isSuper reads and mark sets; the shown code never
     * clears it.
     */
    private static final String SUPER = "zltSuperMutant";

    /**
     * Key holding the announced family's enum name while a summon is waiting to resolve.
     */
    private static final String SUMMON = "zltSuperMutantPending";

    /**
     * Key for the game time at which the waiting summon spawns, set to 40 ticks after the
     * announcement.
     */
    private static final String SUMMON_AT = "zltSuperMutantResolveAt";

    /**
     * Fixed modifier ids, one per boosted attribute, so that repeated boosts find and replace
     * their own modifier instead of stacking a new one.
     */
    private static final UUID HEALTH = UUID.fromString("3cdbfbb9-776c-4579-8d7e-f6630f112321");

    private static final UUID DAMAGE = UUID.fromString("3cdbfbb9-776c-4579-8d7e-f6630f112322");

    private static final UUID SPEED = UUID.fromString("3cdbfbb9-776c-4579-8d7e-f6630f112323");

    private static final UUID ARMOR = UUID.fromString("3cdbfbb9-776c-4579-8d7e-f6630f112324");

    private static final UUID TOUGHNESS = UUID.fromString("3cdbfbb9-776c-4579-8d7e-f6630f112325");

    /**
     * Every check must pass: both mutant mods are loaded, and both the general and the super
     * mutant config switches are on.
     */
    public static boolean available() {
        return ModList.get().isLoaded("mutantmonsters") && ModList.get().isLoaded("mutantmore")
                && TacticsConfig.ENABLE_MUTANTS.get() && TacticsConfig.ENABLE_SUPER_MUTANTS.get();
    }

    public static boolean isSuper(Entity entity) {
        return entity instanceof Mob && entity.getPersistentData().m_128471_(SUPER);
    }

    public static void mark(Mob mutant) {
        mutant.getPersistentData().m_128379_(SUPER, true);
    }

    /**
     * Returns true while a summon is waiting or has just resolved or been announced, and false
     * when the leader does not qualify or nothing is due.
     */
    public static boolean tickSummoner(ZombieLeaderEntity leader) {
        if (!available() || !(leader.m_9236_() instanceof ServerLevel level) || !SuperCommander.isSuper(leader)
                || LoyalCommander.isCompanion(leader)) {
            return false;
        }
        CompoundTag data = leader.getPersistentData();
        // A per-family limit of zero turns summoning off for this leader.
        if (TacticsConfig.MUTANTS_PER_FAMILY.get() == 0 || leader.m_21525_() || !leader.m_6084_()) {
            return false;
        }
        long now = level.m_46467_();
        // A summon was announced earlier; wait for its resolve time, then spawn it.
        if (data.m_128441_(SUMMON)) {
            // If the target is no longer valid during the wind-up, the pending summon is dropped
            // and nothing spawns.
            if (!CommanderDuel.validTarget(leader, leader.m_5448_())) {
                data.m_128473_(SUMMON);
                return false;
            }
            // Before the resolve time, particles appear on every fifth tick and true is returned,
            // so the caller sees the summon as still in progress.
            if (now < data.m_128454_(SUMMON_AT)) {
                if (leader.f_19797_ % 5 == 0) {
                    level.m_8767_(ParticleTypes.f_123746_, leader.m_20185_(), leader.m_20186_() + 1.0D,
                            leader.m_20189_(), 8, 2.0D, 1.0D, 2.0D, 0.02D);
                }
                return true;
            }
            // A stored name that is not a Family constant drops the pending entry instead of
            // letting the exception escape.
            Family family;
            try {
                family = Family.valueOf(data.m_128461_(SUMMON));
            } catch (IllegalArgumentException ignored) {
                data.m_128473_(SUMMON);
                return false;
            }
            // The pending entry is cleared before the eligibility check, so a family that stopped
            // qualifying during the wind-up is lost for this attempt.
            data.m_128473_(SUMMON);
            if (!eligibleFamily(leader, family)) {
                return false;
            }
            Mob summoned = MutantAllies.summonSuper(leader, family);
            if (summoned != null) {
                // Each family owns one bit, 1 << ordinal; for example, ordinal 2 sets bit value 4,
                // and the choice loop below then skips that family.
                data.m_128405_("zltSuperMutantFamilies",
                        data.m_128451_("zltSuperMutantFamilies") | (1 << family.ordinal()));
                // The phase stored at announcement time marks its bit as used; phase 1 sets value
                // 1 and phase 3 sets value 4. The mask is updated only when the spawn returned a
                // mob.
                int summonedPhase = data.m_128451_("zltSuperMutantPendingPhase");
                data.m_128405_("zltSuperMutantPhaseMask",
                        data.m_128451_("zltSuperMutantPhaseMask") | (1 << (summonedPhase - 1)));
                data.m_128405_("zltSuperMutantWaves", data.m_128451_("zltSuperMutantWaves") + 1);
            }
            // The next try waits 160 ticks after a spawn, or 100 if summonSuper returned null.
            data.m_128356_("zltSuperMutantReadyAt", now + (summoned == null ? 100L : 160L));
            return true;
        }
        // On the first call there is no ready time yet, so the first announcement comes no sooner
        // than 100 ticks later.
        if (!data.m_128441_("zltSuperMutantReadyAt")) {
            data.m_128356_("zltSuperMutantReadyAt", now + 100L);
        }
        int currentPhase = SuperCommander.phase(leader);
        // At most one summon per commander phase, each family only once.
        if (now < data.m_128454_("zltSuperMutantReadyAt")
                || (data.m_128451_("zltSuperMutantPhaseMask") & (1 << (currentPhase - 1))) != 0
                || !CommanderDuel.validTarget(leader, leader.m_5448_())) {
            return false;
        }
        // A family is a candidate only if it fits the current phase, has not been summoned before,
        // has no living members counted for this leader, and has a type selectType can return.
        ArrayList<Family> choices = new ArrayList<>();
        int summoned = data.m_128451_("zltSuperMutantFamilies");
        for (Family family : Family.values()) {
            if (eligibleFamily(leader, family) && (summoned & (1 << family.ordinal())) == 0
                    && MutantAllies.familyCount(leader, family) == 0
                    && MutantAllies.selectType(family, leader.m_217043_()) != null) {
                choices.add(family);
            }
        }
        if (choices.isEmpty()) {
            return false;
        }
        // One candidate is picked at random, with equal chances; with three candidates, each has a
        // one in three chance.
        Family family = choices.get(leader.m_217043_().m_188503_(choices.size()));
        data.m_128359_(SUMMON, family.name());
        data.m_128405_("zltSuperMutantPendingPhase", currentPhase);
        // The phase is stored with the family so that the resolve step marks the phase in which
        // the summon was announced, even if the phase changes during the 40-tick wait.
        data.m_128356_(SUMMON_AT, now + 40L);
        TacticalFormations.notifyPlayers(leader, Component.m_237110_("super.zombie_legion_tactics.reinforcement",
                Component.m_237115_("super.zombie_legion_tactics.family." + family.name().toLowerCase(Locale.ROOT))));
        leader.m_5496_(SoundEvents.f_12355_.m_203334_(), 0.8F, 0.6F);
        return true;
    }

    /**
     * WITHER needs phase 3 together with health at or below 10% of maximum (for example 50 of 500)
     * or the threshold flag; every other family needs a phase below 3.
     */
    public static boolean eligibleFamily(ZombieLeaderEntity leader, Family family) {
        return family == Family.WITHER ? SuperCommander.phase(leader) == 3 && (leader.m_21223_() <= leader.m_21233_() * 0.1F
                || leader.getPersistentData().m_128471_("zltSuperWitherThresholdReached")) : SuperCommander.phase(leader) < 3;
    }

    // Scales incoming damage down and caps a single hit at 4% of maximum health.
    public static float reduce(LivingEntity victim, float amount) {
        // Example for a non-wither mutant with 300 maximum health hit for 50: 50 × 0.40 = 20,
        // capped at 300 × 0.04 = 12, so it takes 12; a wither takes 50 × 0.20 = 10. Hits that
        // bypass defenses pass through unchanged.
        return !isSuper(victim) || AdvancedDamage.bypassesDefenses(victim) ? amount
                : Math.min(amount * (MutantAllies.isWither(victim) ? 0.20F : 0.40F), victim.m_21233_() * 0.04F);
    }

    /**
     * The config health and damage factors are applied as multiply-total modifiers with amount
     * factor - 1; a health factor of 3 gives +2 (triple), and a wither gets 3 × 1.75 - 1 = 4.25.
     */
    public static void boost(Mob mob) {
        if (!isSuper(mob)) {
            return;
        }
        float previousMaximum = mob.m_21233_();
        float previousHealth = mob.m_21223_();
        boolean wither = MutantAllies.isWither(mob);
        modifier(mob, Attributes.f_22276_, HEALTH,
                TacticsConfig.SUPER_MUTANT_HEALTH.get() * (wither ? 1.75D : 1.0D) - 1.0D, true);
        modifier(mob, Attributes.f_22281_, DAMAGE,
                TacticsConfig.SUPER_MUTANT_DAMAGE.get() * (wither ? 1.60D : 1.0D) - 1.0D, true);
        modifier(mob, Attributes.f_22279_, SPEED, wither ? 0.40D : 0.30D, true);
        modifier(mob, Attributes.f_22284_, ARMOR, wither ? 50.0D : 35.0D, false);
        modifier(mob, Attributes.f_22285_, TOUGHNESS, wither ? 32.0D : 24.0D, false);
        // Keeps the health fraction when the maximum changes; 100 of 200 becomes 200 of 400.
        // Math.max guards against dividing by a maximum below 1, and a dead mob (zero health) is
        // skipped.
        if (previousHealth > 0.0F && previousMaximum != mob.m_21233_()) {
            mob.m_21153_(mob.m_21233_() * previousHealth / Math.max(1.0F, previousMaximum));
        }
    }

    /**
     * multiply selects MULTIPLY_TOTAL; otherwise the amount is a flat addition such as the 35 or
     * 50 armor points.
     */
    private static void modifier(Mob mob, Attribute attribute, UUID id,
            double amount, boolean multiply) {
        AttributeInstance instance = mob.m_21051_(attribute);
        if (instance == null) {
            return;
        }
        AttributeModifier previous = instance.m_22111_(id);
        // An existing modifier with the same amount is left alone, so the boost that repeats every
        // 100 ticks does no work unless the config value or the wither status has changed.
        if (previous != null && previous.m_22218_() == amount) {
            return;
        }
        instance.m_22120_(id);
        instance.m_22125_(new AttributeModifier(id, "zlt_super_mutant", amount,
                multiply ? AttributeModifier.Operation.MULTIPLY_TOTAL : AttributeModifier.Operation.ADDITION));
    }

    /**
     * Runs only for a super mutant that is alive, has AI enabled, is on the server, and is either
     * flagged standalone or led by a living super commander.
     */
    public static void tick(Mob mob, ZombieLeaderEntity leader) {
        if (!isSuper(mob) || !(mob.m_9236_() instanceof ServerLevel level) || mob.m_21525_() || !mob.m_6084_()
                || !(mob.getPersistentData().m_128471_("zltStandaloneMutant")
                        || leader != null && leader.m_6084_() && SuperCommander.isSuper(leader))) {
            return;
        }
        CompoundTag data = mob.getPersistentData();
        // Boosting every 100 ticks picks up config changes, and the custom name is set only once
        // because of the Named flag.
        if (mob.f_19797_ % 100 == 0) {
            boost(mob);
            if (!data.m_128471_("zltSuperMutantNamed")) {
                mob.m_6593_(MutantAllies.isWither(mob)
                        ? Component.m_237115_("entity.zombie_legion_tactics.super_wither_guard")
                        : Component.m_237110_("entity.zombie_legion_tactics.super_mutant", mob.m_5446_()));
                data.m_128379_("zltSuperMutantNamed", true);
            }
        }
        long now = level.m_46467_();
        Family family = MutantAllies.familyOf(mob);
        if (family == null) {
            return;
        }
        // The skill radius is 5 for WITHER, 4 for ZOMBIE and 3 for the other families.
        double radius = family == Family.WITHER ? 5.0D : family == Family.ZOMBIE ? 4.0D : 3.0D;
        // A telegraphed area skill is pending; hold still until it lands.
        if (data.m_128441_("zltSuperMutantSkillResolve")) {
            // Navigation is stopped on every tick of the wind-up, so the mutant stays put until
            // the skill lands.
            mob.m_21573_().m_26573_();
            if (now < data.m_128454_("zltSuperMutantSkillResolve")) {
                if (mob.f_19797_ % 5 == 0) {
                    ring(level, data.m_128459_("zltSuperMutantX"), data.m_128459_("zltSuperMutantY"),
                            data.m_128459_("zltSuperMutantZ"), radius);
                }
                return;
            }
            data.m_128473_("zltSuperMutantSkillResolve");
            // After the skill lands, the cooldown is 100 ticks for WITHER and 130 for the others,
            // counted from the resolve tick.
            data.m_128356_("zltSuperMutantSkillAt", now + (family == Family.WITHER ? 100L : 130L));
            Vec3 point = new Vec3(data.m_128459_("zltSuperMutantX"), data.m_128459_("zltSuperMutantY"),
                    data.m_128459_("zltSuperMutantZ"));
            // The box spans 2 blocks below to 4 above the stored point; the squared-offset test
            // against radius squared below trims its square footprint to a circle, and targets out
            // of line of sight are skipped.
            AABB box = new AABB(point.f_82479_ - radius, point.f_82480_ - 2.0D, point.f_82481_ - radius,
                    point.f_82479_ + radius, point.f_82480_ + 4.0D, point.f_82481_ + radius);
            for (LivingEntity target : level.m_6443_(LivingEntity.class, box,
                    candidate -> ArmyRules.skillTarget(mob, candidate))) {
                if (target.m_20182_().m_82546_(point).m_165925_() > radius * radius || !mob.m_142582_(target)) {
                    continue;
                }
                // Damage per hit is 96 for WITHER, 48 for SKELETON and 56 for the others; hostile
                // mobs go through pierceHostile instead of the normal hurt call.
                float damage = family == Family.WITHER ? 96.0F : family == Family.SKELETON ? 48.0F : 56.0F;
                boolean hit = ArmyRules.hostileMob(mob, target)
                        ? AdvancedDamage.pierceHostile(mob, target, mob.m_269291_().m_269333_(mob), damage)
                        : target.m_6469_(mob.m_269291_().m_269333_(mob), damage);
                if (hit) {
                    MobEffect effect = family == Family.WITHER ? MobEffects.f_19615_
                            : family == Family.SKELETON ? MobEffects.f_19597_ : MobEffects.f_19613_;
                    // Only targets that were actually hit get the effect, for 160 ticks at
                    // amplifier 3 (level 4), plus a random debuff; ZOMBIE hits also add a
                    // knockback of strength 1.4.
                    ArmyEffects.apply(mob, target, new MobEffectInstance(effect, 160, 3));
                    BossCompat.randomDebuff(mob, target);
                    if (family == Family.ZOMBIE) {
                        target.m_147240_(1.4D, mob.m_20185_() - target.m_20185_(), mob.m_20189_() - target.m_20189_());
                    }
                }
            }
            level.m_8767_(ParticleTypes.f_123745_, point.f_82479_, point.f_82480_ + 0.5D, point.f_82481_, 35,
                    2.0D, 1.0D, 2.0D, 0.04D);
            return;
        }
        // First use: the skill becomes ready 100 ticks after this mutant is first seen here.
        if (!data.m_128441_("zltSuperMutantSkillAt")) {
            data.m_128356_("zltSuperMutantSkillAt", now + 100L);
        }
        LivingEntity target = mob.m_5448_();
        // A new skill starts only when the cooldown is over and the current target is a valid
        // skill target, in line of sight and within a squared distance of 576 (24 squared).
        if (now < data.m_128454_("zltSuperMutantSkillAt") || !ArmyRules.skillTarget(mob, target)
                || mob.m_20280_(target) > 576.0D || !mob.m_142582_(target)) {
            return;
        }
        // ZOMBIE centres its skill on itself and the other families on the target; the point is
        // stored so the resolve step hits where it was telegraphed, even if the target moves.
        Vec3 point = family == Family.ZOMBIE ? mob.m_20182_() : target.m_20182_();
        data.m_128347_("zltSuperMutantX", point.f_82479_);
        data.m_128347_("zltSuperMutantY", point.f_82480_);
        data.m_128347_("zltSuperMutantZ", point.f_82481_);
        // The 30-tick wind-up matches the 30-tick duration passed to the telegraph disc.
        data.m_128356_("zltSuperMutantSkillResolve", now + 30L);
        SkillTelegraphs.disc(mob, "super_mutant", point, radius, 30, family == Family.WITHER ? SkillTelegraphs.WITHER : SkillTelegraphs.DANGER, false);
        ring(level, point.f_82479_, point.f_82480_, point.f_82481_, radius);
        if (leader != null) {
            TacticalFormations.notifyPlayers(leader, Component.m_237115_(
                    "super.zombie_legion_tactics.mutant_skill." + family.name().toLowerCase(Locale.ROOT)));
        }
        mob.m_5496_(SoundEvents.f_11867_, 0.8F, 0.8F);
    }

    /**
     * Draws 16 particles in a circle, π/8 (22.5°) apart, about 0.2 above the given height.
     */
    private static void ring(ServerLevel level, double x, double y, double z, double radius) {
        for (int i = 0; i < 16; i++) {
            double angle = Math.PI * i / 8.0D;
            level.m_8767_(ParticleTypes.f_123746_, x + Math.cos(angle) * radius, y + 0.2D, z + Math.sin(angle) * radius,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    private SuperMutants() {
    }
}
