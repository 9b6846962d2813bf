/*
 * Builds the mod's Forge configuration spec once, in a static initializer, and exposes each entry
 * as a public static handle that game code reads with get(). Push and pop group the entries into
 * named sections, so keys such as "enabled" or "cooldownTicks" can repeat without colliding, while
 * the revision marker sits at the top level. onConfigLoad handles a load event for this spec: it
 * rewrites values that still equal an earlier shipped default, stamps the file with revision 5 and
 * saves it, so each file is upgraded at most once.
 */
package dev.gardavio.tactics.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Only holds static config handles; the private constructor at the end keeps it from being
 * instantiated.
 */
public final class TacticsConfig {
    /**
     * Assigned last in the static block, after every entry is defined; onConfigLoad compares
     * against it by reference to ignore load events for other specs.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue ENABLE_AWAKEN;
    public static final ForgeConfigSpec.IntValue AWAKEN_SUMMON_INTERVAL;
    public static final ForgeConfigSpec.BooleanValue ENABLE_AI;
    public static final ForgeConfigSpec.BooleanValue ENABLE_VARIANTS;
    public static final ForgeConfigSpec.IntValue DECISION_INTERVAL;
    /**
     * Records which set of balance defaults a file was last migrated to; a fresh file starts at 0,
     * and onConfigLoad raises it to 5.
     */
    public static final ForgeConfigSpec.IntValue BALANCE_REVISION;
    public static final ForgeConfigSpec.IntValue FORMATION_INTERVAL;
    public static final ForgeConfigSpec.IntValue FORMATION_WARNING;
    public static final ForgeConfigSpec.DoubleValue FORMATION_NEAR_DISTANCE;
    public static final ForgeConfigSpec.DoubleValue FORMATION_FAR_DISTANCE;
    public static final ForgeConfigSpec.IntValue ARMOR_UPGRADE_INTERVAL;
    public static final ForgeConfigSpec.DoubleValue ARMOR_UPGRADE_RADIUS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_DUEL;
    public static final ForgeConfigSpec.BooleanValue SEAL_CURIOS;
    public static final ForgeConfigSpec.DoubleValue DUEL_RADIUS;
    public static final ForgeConfigSpec.IntValue DUEL_HEALING_POTIONS;
    public static final ForgeConfigSpec.IntValue DUEL_GOLDEN_APPLES;
    public static final ForgeConfigSpec.DoubleValue DUEL_PLAYER_DAMAGE_SCALE;
    public static final ForgeConfigSpec.DoubleValue DUEL_PLAYER_DAMAGE_CAP;
    public static final ForgeConfigSpec.IntValue PROTECTION_BURST_WINDOW;
    public static final ForgeConfigSpec.DoubleValue PROTECTION_BURST_FRACTION;
    public static final ForgeConfigSpec.DoubleValue SUPREME_PROTECTION_BURST_FRACTION;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SUPER_TRIAL;
    public static final ForgeConfigSpec.DoubleValue SUPER_HEALTH_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue SUPER_COMBAT_REGEN;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SUPER_MUTANTS;
    public static final ForgeConfigSpec.DoubleValue SUPER_MUTANT_HEALTH;
    public static final ForgeConfigSpec.DoubleValue SUPER_MUTANT_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue SUPER_PLAYER_DAMAGE_SCALE;
    public static final ForgeConfigSpec.DoubleValue SUPER_PLAYER_DAMAGE_CAP;
    public static final ForgeConfigSpec.IntValue SUPER_SKILL_COOLDOWN;
    public static final ForgeConfigSpec.IntValue SUPER_SKILL_WARNING;
    public static final ForgeConfigSpec.IntValue SUPER_SKILL_RECOVERY;
    public static final ForgeConfigSpec.DoubleValue ELITE_PLAYER_BURST;
    public static final ForgeConfigSpec.DoubleValue ELITE_ARMORED_PRESSURE;
    public static final ForgeConfigSpec.IntValue REND_DURATION;
    public static final ForgeConfigSpec.DoubleValue REND_PER_HIT;
    public static final ForgeConfigSpec.DoubleValue REND_MAXIMUM;
    public static final ForgeConfigSpec.IntValue COMPANION_DURATION;
    public static final ForgeConfigSpec.IntValue COMPANION_COOLDOWN;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SUPPLY;
    public static final ForgeConfigSpec.IntValue SUPPLY_INTERRUPTION;
    public static final ForgeConfigSpec.IntValue DUEL_TRANSITION;
    public static final ForgeConfigSpec.IntValue DUEL_WARNING;
    public static final ForgeConfigSpec.IntValue DUEL_RECOVERY;
    public static final ForgeConfigSpec.BooleanValue ENABLE_MUTANT_COOPERATION;
    public static final ForgeConfigSpec.IntValue MUTANT_SUPPORT_COOLDOWN;
    public static final ForgeConfigSpec.BooleanValue ENABLE_WAR_ORDERS;
    public static final ForgeConfigSpec.BooleanValue LEGACY_BOOK_DROPS;
    public static final ForgeConfigSpec.IntValue CHALLENGE_GUARDS;
    public static final ForgeConfigSpec.IntValue CHALLENGE_TIMEOUT;
    public static final ForgeConfigSpec.BooleanValue SHOW_BATTLE_STATUS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_COMMANDER_SKILLS;
    public static final ForgeConfigSpec.IntValue SUPPORT_COOLDOWN;
    public static final ForgeConfigSpec.IntValue CURSE_COOLDOWN;
    public static final ForgeConfigSpec.IntValue SHOCKWAVE_COOLDOWN;
    public static final ForgeConfigSpec.IntValue STRIKE_COOLDOWN;
    public static final ForgeConfigSpec.DoubleValue SKILL_RADIUS;
    public static final ForgeConfigSpec.DoubleValue SHOCKWAVE_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue STRIKE_DAMAGE;
    public static final ForgeConfigSpec.BooleanValue ENABLE_WAR_CRY;
    public static final ForgeConfigSpec.IntValue WAR_CRY_COOLDOWN;
    public static final ForgeConfigSpec.IntValue WAR_CRY_DURATION;
    public static final ForgeConfigSpec.DoubleValue WAR_CRY_RADIUS;
    public static final ForgeConfigSpec.DoubleValue LEADER_HEALTH_BONUS;
    public static final ForgeConfigSpec.DoubleValue LEADER_DAMAGE_BONUS;
    public static final ForgeConfigSpec.DoubleValue LEADER_ARMOR_BONUS;
    public static final ForgeConfigSpec.DoubleValue LEADER_SPEED_BONUS;
    public static final ForgeConfigSpec.DoubleValue SOLDIER_HEALTH_BONUS;
    public static final ForgeConfigSpec.DoubleValue SOLDIER_DAMAGE_BONUS;
    public static final ForgeConfigSpec.DoubleValue SOLDIER_ARMOR_BONUS;
    public static final ForgeConfigSpec.DoubleValue SOLDIER_SPEED_BONUS;
    public static final ForgeConfigSpec.DoubleValue LEADER_TOUGHNESS_BONUS;
    public static final ForgeConfigSpec.DoubleValue LEADER_KNOCKBACK_BONUS;
    public static final ForgeConfigSpec.DoubleValue LEADER_ATTACK_KNOCKBACK_BONUS;
    public static final ForgeConfigSpec.DoubleValue LEADER_FOLLOW_BONUS;

    public static final ForgeConfigSpec.BooleanValue COMMANDER_REMOVAL_PROTECTION;
    public static final ForgeConfigSpec.DoubleValue COMMANDER_BASE_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue COMMANDER_MAX_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue COMMANDER_HIT_CAP;
    public static final ForgeConfigSpec.DoubleValue COMMANDER_ABNORMAL_MULTIPLE;
    public static final ForgeConfigSpec.DoubleValue SUPER_BASE_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue SUPER_MAX_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue SUPER_HIT_CAP;
    public static final ForgeConfigSpec.DoubleValue SUPER_BURST_CAP;
    public static final ForgeConfigSpec.BooleanValue BOSS_HIGHLIGHT;
    public static final ForgeConfigSpec.IntValue INITIAL_ARMY_SIZE;
    public static final ForgeConfigSpec.BooleanValue ENABLE_BOSS_MUSIC;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SKILL_TELEGRAPHS;

    public static final ForgeConfigSpec.BooleanValue ENABLE_MUTANTS;
    public static final ForgeConfigSpec.IntValue MUTANT_SUMMON_INTERVAL;
    public static final ForgeConfigSpec.IntValue MUTANTS_PER_FAMILY;
    public static final ForgeConfigSpec.DoubleValue MUTANT_HEALTH_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue MUTANT_DAMAGE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue MUTANT_SPEED_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue MUTANT_MORE_CHANCE;

    public static final ForgeConfigSpec.IntValue VARIANT_SPAWN_INTERVAL;
    public static final ForgeConfigSpec.IntValue VARIANTS_PER_LEADER;
    public static final ForgeConfigSpec.DoubleValue VARIANT_RECRUIT_RADIUS;
    public static final ForgeConfigSpec.DoubleValue VARIANT_SUMMON_CHANCE;

    public static final ForgeConfigSpec.BooleanValue ENABLE_SPECIALISTS;
    public static final ForgeConfigSpec.IntValue SPECIALIST_COOLDOWN;
    public static final ForgeConfigSpec.IntValue SPECIALIST_WARNING;

    static {
        // A single builder collects all entries. Each push must be matched by a pop before the
        // next section starts, or later keys would nest under the wrong path.
        final ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Defined before any push, so this key sits at the root of the file rather than inside a
        // section. The 0 default sends a newly generated file through every migration step, which
        // changes nothing there because the current defaults match none of the old values.
        BALANCE_REVISION = builder
            .comment("Internal migration marker for unchanged shipped defaults.")
            .defineInRange("balanceRevision", 0, 0, 100);
        // Keys below resolve under the "tactics" section until the matching pop.
        builder.push("tactics");
        ENABLE_AI = builder.define("enabled", true);
        // The default of 20 ticks is one decision per second at the standard 20 ticks per second;
        // accepted values run from 5 to 100 ticks.
        DECISION_INTERVAL = builder.defineInRange("decisionIntervalTicks", 20, 5, 100);
        // The lower bound equals the default, so this interval and the warning below can only be
        // lengthened, not shortened below the shipped value.
        FORMATION_INTERVAL = builder
            .comment("Minimum time between formation announcements; 240 ticks = 12 seconds.")
            .defineInRange("formationIntervalTicks", 240, 240, 2400);
        FORMATION_WARNING = builder
            .comment("Warning before troops change formation; 30 ticks = 1.5 seconds.")
            .defineInRange("formationWarningTicks", 30, 30, 100);
        // The hold distance tops out at 14 and the advance distance starts at 16, so within their
        // accepted ranges the near distance always stays below the far one.
        FORMATION_NEAR_DISTANCE = builder.defineInRange("holdDistance", 8.0D, 4.0D, 14.0D);
        FORMATION_FAR_DISTANCE = builder.defineInRange("advanceDistance", 20.0D, 16.0D, 40.0D);
        builder.pop();

        builder.push("reinforcements");
        // Uses the same "enabled" key name as other sections; the section path keeps them apart.
        ENABLE_VARIANTS = builder.define("enabled", true);
        // 300 ticks is 15 seconds between spawns.
        VARIANT_SPAWN_INTERVAL = builder.defineInRange("spawnIntervalTicks", 300, 100, 2400);
        VARIANTS_PER_LEADER = builder.defineInRange("maxVariantsPerLeader", 12, 0, 32);
        VARIANT_RECRUIT_RADIUS = builder
            .comment("Radius for converting unclaimed skeletons.")
            .defineInRange("recruitRadius", 32.0D, 4.0D, 96.0D);
        // A probability from 0 to 1, so 0.40 replaces about two in five summons. A file below
        // revision 1 that still holds 0.25 is moved to this value.
        VARIANT_SUMMON_CHANCE = builder
            .comment("Chance to replace an original commander summon with a skeletal troop.")
            .defineInRange("summonedVariantChance", 0.40D, 0.0D, 1.0D);
        // At the default of 600 ticks each tier takes 30 seconds, so the five listed tiers take
        // 3000 ticks, two and a half minutes, in total.
        ARMOR_UPGRADE_INTERVAL = builder
            .comment("Ticks spent near the owning commander per armor tier: leather, chain, iron, diamond, netherite.")
            .defineInRange("armorUpgradeIntervalTicks", 600, 20, 24000);
        ARMOR_UPGRADE_RADIUS = builder.defineInRange("armorUpgradeRadius", 32.0D, 4.0D, 96.0D);
        builder.pop();

        builder.push("specialists");
        ENABLE_SPECIALISTS = builder.define("enabled", true);
        // 240 ticks is 12 seconds, and the 20-tick warning below is one second.
        SPECIALIST_COOLDOWN = builder
            .comment("Ticks between a troop's special attacks; initial balance value.")
            .defineInRange("cooldownTicks", 240, 100, 1200);
        SPECIALIST_WARNING = builder
            .comment("Ticks of visible and audible warning before a special attack.")
            .defineInRange("warningTicks", 20, 10, 60);
        builder.pop();

        builder.push("commanderDuel");
        // The attack warning default of 20 ticks is one second, and the recovery default of 14
        // ticks is 0.7 seconds.
        DUEL_TRANSITION = builder
            .comment("Non-attacking transition before the duel begins; 60 ticks = 3 seconds.")
            .defineInRange("transitionTicks", 60, 20, 200);
        DUEL_WARNING = builder.defineInRange("attackWarningTicks", 20, 10, 80);
        DUEL_RECOVERY = builder.defineInRange("attackRecoveryTicks", 14, 6, 60);
        // Defined after the timing keys but still inside the "commanderDuel" section.
        ENABLE_DUEL = builder.define("enabled", true);
        SEAL_CURIOS = builder
            .comment("Temporarily store equipped Curios and reject equips during an active solo fight.")
            .define("sealCurios", true);
        DUEL_RADIUS = builder.defineInRange("radius", 32.0D, 8.0D, 64.0D);
        DUEL_HEALING_POTIONS = builder
            .comment("Instant harming potions heal the undead commander; finite per commander.")
            .defineInRange("healingPotions", 2, 0, 16);
        DUEL_GOLDEN_APPLES = builder.defineInRange("goldenApples", 2, 0, 16);
        // The lower bound of 0.01 keeps the multiplier from being set to zero.
        DUEL_PLAYER_DAMAGE_SCALE = builder
            .comment("Solo commander damage against players, before player defenses. Does not scale damage against mobs.")
            .defineInRange("playerDamageMultiplier", 0.35D, 0.01D, 1.0D);
        DUEL_PLAYER_DAMAGE_CAP = builder
            .comment("Maximum raw solo hit against a player, before armor and Advanced Protection (health points).")
            .defineInRange("playerRawDamageCap", 12.0D, 1.0D, 40.0D);
        builder.pop();

        builder.push("relicExpansion");
        // The default window of 10 ticks is half a second. By the fraction's description, a player
        // with 20 max health could lose at most 0.25 × 20 = 5 health per window under Advanced
        // Protection X.
        PROTECTION_BURST_WINDOW = builder
            .comment("Protected health loss is budgeted across all hits in this many server ticks.")
            .defineInRange("protectionBurstWindowTicks", 10, 1, 40);
        PROTECTION_BURST_FRACTION = builder
            .comment("Advanced Protection X: maximum cumulative health loss as a fraction of max health per window.")
            .defineInRange("advancedBurstHealthFraction", 0.25D, 0.01D, 1.0D);
        // Defaults lower than the advanced fraction, 0.10 against 0.25, which allows 2 health per
        // window for the same 20-health player.
        SUPREME_PROTECTION_BURST_FRACTION = builder
            .defineInRange("supremeBurstHealthFraction", 0.10D, 0.01D, 1.0D);
        ENABLE_SUPER_TRIAL = builder.define("enableSuperCommanderTrial", true);
        SUPER_HEALTH_MULTIPLIER = builder.defineInRange("superCommanderHealthMultiplier", 12.0D, 1.0D, 32.0D);
        // By its description, recovering 0.006 of max health per second needs about 1 / 0.006 ≈
        // 167 seconds of fighting to refill from empty, and 0 turns recovery off.
        SUPER_COMBAT_REGEN = builder
            .comment("Fraction of maximum health recovered each second while actively fighting; zero disables recovery.")
            .defineInRange("superCommanderCombatRecoveryFraction", 0.006D, 0.0D, 0.05D);
        ENABLE_SUPER_MUTANTS = builder
            .comment("Requires Mutant Monsters and Mutant More together; one super reinforcement per family per fight.")
            .define("enableSuperMutantReinforcements", true);
        // Files that still held the old defaults of 2.25 or 3.0 are moved to 6.0 by the migration
        // steps.
        SUPER_MUTANT_HEALTH = builder
            .comment("Additional multiplier AFTER ordinary legion-mutant health bonuses.")
            .defineInRange("superMutantHealthMultiplier", 6.0D, 1.0D, 24.0D);
        SUPER_MUTANT_DAMAGE = builder
            .comment("Additional multiplier AFTER ordinary legion-mutant attack bonuses.")
            .defineInRange("superMutantDamageMultiplier", 3.0D, 1.0D, 10.0D);
        SUPER_PLAYER_DAMAGE_SCALE = builder
            .defineInRange("superPlayerDamageMultiplier", 1.0D, 0.01D, 2.0D);
        SUPER_PLAYER_DAMAGE_CAP = builder
            .comment("Raw super-commander damage before player protection; all components share the protected burst budget.")
            .defineInRange("superPlayerRawDamageCap", 96.0D, 1.0D, 200.0D);
        // The upper bound of 0.40 keeps this shared ceiling below half of a player's max health,
        // whatever the server sets.
        ELITE_PLAYER_BURST = builder
            .comment("Shared final damage ceiling from all super army sources per protection window; prevents full-health one-shots.")
            .defineInRange("elitePlayerBurstHealthFraction", 0.18D, 0.01D, 0.40D);
        // Following the description, the default of 0.06 becomes 0.02 for guards and 0.04 for
        // mutants.
        ELITE_ARMORED_PRESSURE = builder
            .comment("Super commander pressure against a complete commander set after mitigation; Advanced Protection further reduces it. Guards use one third, mutants two thirds.")
            .defineInRange("eliteArmoredPressureFraction", 0.06D, 0D, 0.10D);
        // The cooldown, warning and recovery defaults are 7, 1.5 and 1 second.
        SUPER_SKILL_COOLDOWN = builder.defineInRange("superSkillCooldownTicks", 140, 80, 1200);
        SUPER_SKILL_WARNING = builder.defineInRange("superSkillWarningTicks", 30, 15, 100);
        SUPER_SKILL_RECOVERY = builder.defineInRange("superSkillRecoveryTicks", 20, 10, 100);
        REND_DURATION = builder
            .comment("Max-health erosion expires after the last charged hit; never permanently edits base attributes.")
            .defineInRange("supremeBladeRendDurationTicks", 900, 100, 6000);
        // At 0.05 per hit, the 0.60 maximum is reached after 12 charged hits; the accepted range
        // lets a single hit reach at most 0.20.
        REND_PER_HIT = builder.defineInRange("supremeBladeRendPerHit", 0.05D, 0.01D, 0.20D);
        REND_MAXIMUM = builder.defineInRange("supremeBladeRendMaximum", 0.60D, 0.05D, 0.90D);
        // 600 ticks is 30 seconds, and the upper bound of 12000 is ten minutes.
        COMPANION_DURATION = builder
            .comment("The loyal commander lasts 30 seconds by default, including time spent in unloaded chunks.")
            .defineInRange("loyalCommanderDurationTicks", 600, 20, 12000);
        COMPANION_COOLDOWN = builder
            .comment("Per-player cooldown, persisted across death, relog and dimensions; 36000 ticks = 30 minutes.")
            .defineInRange("loyalCommanderCooldownTicks", 36000, 600, 720000);
        builder.pop();

        builder.push("supply");
        ENABLE_SUPPLY = builder.define("enabled", true);
        // 500 ticks is 25 seconds.
        SUPPLY_INTERRUPTION = builder.defineInRange("interruptionTicks", 500, 100, 2400);
        builder.pop();

        builder.push("mutantCooperation");
        ENABLE_MUTANT_COOPERATION = builder.define("enabled", true);
        // 240 ticks is 12 seconds, the same default as the specialist cooldown.
        MUTANT_SUPPORT_COOLDOWN = builder.defineInRange("cooldownTicks", 240, 100, 1200);
        builder.pop();

        builder.push("warOrders");
        ENABLE_WAR_ORDERS = builder.define("enabled", true);
        // Defaults to false, unlike most toggles in this spec.
        LEGACY_BOOK_DROPS = builder
            .comment("True retains four books on ordinary commander kills. False reserves top books for war orders.")
            .define("legacyCommanderBooks", false);
        // With a range of 3 to 24, a configured challenge always has at least three guards.
        CHALLENGE_GUARDS = builder.defineInRange("guardCount", 8, 3, 24);
        // 36000 ticks is 30 minutes, the same default as the loyal commander cooldown.
        CHALLENGE_TIMEOUT = builder
            .comment("Server ticks before an unfinished challenge expires; unloading does not settle rewards.")
            .defineInRange("timeoutTicks", 36000, 1200, 144000);
        SHOW_BATTLE_STATUS = builder.define("showBattleStatus", true);
        builder.pop();

        builder.push("commanderDefense");
        COMMANDER_REMOVAL_PROTECTION = builder
            .comment("Protect live commanders from kill/discard and direct health deletion. Normal death and chunk unloading still work.")
            .define("protectFromRemoval", true);
        // Both reduction settings top out at 0.80, and the low-health default already sits at that
        // ceiling, so it can only be lowered.
        COMMANDER_BASE_REDUCTION = builder
            .defineInRange("baseDamageReduction", 0.15D, 0.0D, 0.80D);
        COMMANDER_MAX_REDUCTION = builder
            .defineInRange("lowHealthDamageReduction", 0.80D, 0.0D, 0.80D);
        // Following the description, a commander with 400 max health takes at most 0.15 × 400 = 60
        // raw damage per hit before adaptive reduction.
        COMMANDER_HIT_CAP = builder
            .comment("Maximum raw damage per hit as a fraction of max health, before adaptive reduction.")
            .defineInRange("maxHealthFractionPerHit", 0.15D, 0.01D, 1.0D);
        // With the default of 2.0, a hit above 800 on that 400-health commander is rejected, as is
        // any non-finite amount.
        COMMANDER_ABNORMAL_MULTIPLE = builder
            .comment("Reject non-finite damage or a hit greater than this multiple of maximum health.")
            .defineInRange("abnormalDamageMultiple", 2.0D, 1.0D, 100.0D);
        SUPER_BASE_REDUCTION = builder
            .defineInRange("superBaseDamageReduction", 0.15D, 0.0D, 0.80D);
        SUPER_MAX_REDUCTION = builder
            .defineInRange("superLowHealthDamageReduction", 0.80D, 0.0D, 0.80D);
        // At the defaults, this per-hit cap of 0.015 sits below the 0.02 burst cap per 10 ticks,
        // so one capped hit does not use up a window on its own.
        SUPER_HIT_CAP = builder
            .defineInRange("superMaxHealthFractionPerHit", 0.015D, 0.001D, 1.0D);
        SUPER_BURST_CAP = builder
            .comment("Final health loss per 10 ticks; Breach preserves this limit. Supreme attacks have separate authority.")
            .defineInRange("superBurstHealthFraction", 0.02D, 0.001D, 1.0D);
        // Following the description, eight guards arriving one every two ticks are all present
        // after 16 ticks, under a second.
        INITIAL_ARMY_SIZE = builder
            .comment("Ordinary newly summoned commanders raise this many nearby guards, one every two ticks.")
            .defineInRange("arrivalArmySize", 8, 0, 24);
        builder.pop();

        builder.push("battlePresentation");
        BOSS_HIGHLIGHT = builder
            .comment("Tracked glowing outlines for commanders and controlled mutant bosses.")
            .define("bossHighlight", true);
        ENABLE_BOSS_MUSIC = builder.define("commanderMusic", true);
        ENABLE_SKILL_TELEGRAPHS = builder.define("groundSkillWarnings", true);
        builder.pop();

        builder.push("mutantAllies");
        ENABLE_MUTANTS = builder.define("enabled", true);
        MUTANT_SUMMON_INTERVAL = builder.defineInRange("summonIntervalTicks", 600, 100, 12000);
        // With a range of only 0 to 1, this setting works as an on/off switch for each family.
        MUTANTS_PER_FAMILY = builder
            .comment("At most one mutant of each family may join a commander.")
            .defineInRange("maxPerFamily", 1, 0, 1);
        // 0.40 picks the variant in about two of five cases.
        MUTANT_MORE_CHANCE = builder
            .comment("Zombie-family support uses Mutant More variants with this chance when both optional mods are present. Wither support is always Mutant More's wither skeleton.")
            .defineInRange("mutantMoreZombieChance", 0.40D, 0.0D, 1.0D);
        MUTANT_HEALTH_MULTIPLIER = builder.defineInRange("healthMultiplier", 2.5D, 1.0D, 10.0D);
        MUTANT_DAMAGE_MULTIPLIER = builder.defineInRange("damageMultiplier", 2.0D, 1.0D, 10.0D);
        // Speed is capped at 2.0, while health and damage can go up to 10.
        MUTANT_SPEED_MULTIPLIER = builder.defineInRange("speedMultiplier", 1.25D, 1.0D, 2.0D);
        builder.pop();

        builder.push("warCry");
        ENABLE_WAR_CRY = builder.define("enabled", true);
        // The 600-tick cooldown is 30 seconds and the 240-tick duration is 12 seconds.
        WAR_CRY_COOLDOWN = builder.defineInRange("cooldownTicks", 600, 200, 7200);
        WAR_CRY_DURATION = builder.defineInRange("durationTicks", 240, 40, 1200);
        WAR_CRY_RADIUS = builder.defineInRange("radius", 64.0D, 8.0D, 96.0D);
        builder.pop();

        builder.push("attributes");
        // Leader health reaches this default through the migrations 60 → 240 → 400 for files that
        // kept each old default.
        LEADER_HEALTH_BONUS = builder.defineInRange("leaderBonusHealth", 400.0D, 0.0D, 1000.0D);
        LEADER_DAMAGE_BONUS = builder.defineInRange("leaderBonusDamage", 16.0D, 0.0D, 100.0D);
        LEADER_ARMOR_BONUS = builder.defineInRange("leaderBonusArmor", 12.0D, 0.0D, 30.0D);
        LEADER_SPEED_BONUS = builder.defineInRange("leaderBonusSpeed", 0.08D, 0.0D, 0.30D);
        LEADER_TOUGHNESS_BONUS = builder.defineInRange("leaderBonusToughness", 8.0D, 0.0D, 30.0D);
        LEADER_KNOCKBACK_BONUS = builder.defineInRange("leaderBonusKnockbackResistance", 0.30D, 0.0D, 1.0D);
        LEADER_ATTACK_KNOCKBACK_BONUS = builder.defineInRange("leaderBonusAttackKnockback", 1.0D, 0.0D, 5.0D);
        LEADER_FOLLOW_BONUS = builder.defineInRange("leaderBonusFollowRange", 16.0D, 0.0D, 80.0D);
        SOLDIER_HEALTH_BONUS = builder.defineInRange("soldierBonusHealth", 18.0D, 0.0D, 200.0D);
        SOLDIER_DAMAGE_BONUS = builder.defineInRange("soldierBonusDamage", 3.0D, 0.0D, 50.0D);
        SOLDIER_ARMOR_BONUS = builder.defineInRange("soldierBonusArmor", 4.0D, 0.0D, 30.0D);
        SOLDIER_SPEED_BONUS = builder.defineInRange("soldierBonusSpeed", 0.03D, 0.0D, 0.30D);
        builder.pop();

        builder.push("commanderSkills");
        ENABLE_COMMANDER_SKILLS = builder.define("enabled", true);
        // The defaults of 200, 240, 160 and 300 ticks are 10, 12, 8 and 15 seconds.
        SUPPORT_COOLDOWN = builder.defineInRange("supportCooldownTicks", 200, 40, 7200);
        CURSE_COOLDOWN = builder.defineInRange("curseCooldownTicks", 240, 40, 7200);
        SHOCKWAVE_COOLDOWN = builder.defineInRange("shockwaveCooldownTicks", 160, 40, 7200);
        STRIKE_COOLDOWN = builder.defineInRange("strikeCooldownTicks", 300, 40, 7200);
        SKILL_RADIUS = builder.defineInRange("radius", 32.0D, 4.0D, 64.0D);
        SHOCKWAVE_DAMAGE = builder.defineInRange("shockwaveDamage", 18.0D, 0.0D, 500.0D);
        STRIKE_DAMAGE = builder.defineInRange("soulStrikeDamage", 32.0D, 0.0D, 500.0D);
        builder.pop();

        builder.push("awaken");
        ENABLE_AWAKEN = builder.define("enabled", true);
        // 600 ticks is 30 seconds, and the upper bound of 72000 ticks is one hour.
        AWAKEN_SUMMON_INTERVAL = builder.defineInRange("summonInterval", 600, 100, 72000);
        builder.pop();

        // Built after the last pop, so every section is closed and the builder is back at the
        // root.
        SPEC = builder.build();
    }


    /**
     * Acts only on this spec and only on files stamped below 5. Once the marker is written, later
     * loads skip the whole block, so the save below happens at most once per file.
     */
    public static void onConfigLoad(final ModConfigEvent event) {
        if (event.getConfig().getSpec() == SPEC
            && BALANCE_REVISION.get() < 5) {
            // The marker is not changed until the end, so each revision test reads the value the
            // file was loaded with.
            if (BALANCE_REVISION.get() < 1) {
                // Migrate only the exact old shipped defaults. Preserve every
                // deliberate server tuning value.
                migrate(VARIANT_SUMMON_CHANCE, 0.25D, 0.40D);
                // An old value of 60 becomes 240 here and then 400 in the next block, so a
                // revision-0 file with every old default reaches the current value in a single
                // load.
                migrate(LEADER_HEALTH_BONUS, 60.0D, 240.0D);
                migrate(LEADER_DAMAGE_BONUS, 8.0D, 16.0D);
                migrate(LEADER_ARMOR_BONUS, 6.0D, 12.0D);
                migrate(LEADER_SPEED_BONUS, 0.04D, 0.08D);
            }
            // Runs for files at revision 0, 1 or 2, after the first block, so a value it changes
            // can be moved again below.
            if (BALANCE_REVISION.get() < 3) {
                migrate(LEADER_HEALTH_BONUS, 240.0D, 400.0D);
                migrate(SUPER_HEALTH_MULTIPLIER, 2.5D, 4.0D);
                migrate(SUPER_MUTANT_HEALTH, 2.25D, 3.0D);
                migrate(SUPER_MUTANT_DAMAGE, 1.5D, 2.0D);
                migrate(SUPER_PLAYER_DAMAGE_SCALE, 0.5D, 0.75D);
                migrate(SUPER_PLAYER_DAMAGE_CAP, 18.0D, 48.0D);
                // These are integer settings, which migrate does not accept, so they are compared
                // directly against their old defaults.
                if (SUPER_SKILL_COOLDOWN.get() == 180) SUPER_SKILL_COOLDOWN.set(140);
                if (SUPER_SKILL_RECOVERY.get() == 25) SUPER_SKILL_RECOVERY.set(20);
            }
            // These run for every file below revision 5, after the gated blocks, so values moved
            // earlier keep going: a super health multiplier of 2.5 becomes 4.0 above and 12.0 on
            // this line.
            migrate(SUPER_HEALTH_MULTIPLIER, 4.0D, 12.0D);
            migrate(SUPER_MUTANT_HEALTH, 3.0D, 6.0D);
            migrate(SUPER_MUTANT_DAMAGE, 2.0D, 3.0D);
            migrate(SUPER_PLAYER_DAMAGE_SCALE, 0.75D, 1.0D);
            migrate(SUPER_PLAYER_DAMAGE_CAP, 48.0D, 96.0D);
            // Lowers the old commander reduction defaults to the current 0.15 base and 0.80
            // low-health values.
            migrate(COMMANDER_BASE_REDUCTION, 0.50D, 0.15D);
            migrate(COMMANDER_MAX_REDUCTION, 0.90D, 0.80D);
            migrate(SUPER_BASE_REDUCTION, 0.80D, 0.15D);
            // Two earlier defaults, 0.80 and 0.90, both map to 0.15; the order does not matter
            // because 0.15 matches neither.
            migrate(SUPER_BASE_REDUCTION, 0.90D, 0.15D);
            migrate(SUPER_MAX_REDUCTION, 0.95D, 0.80D);
            // As with the base reduction, both earlier ceilings, 0.95 and 0.98, map to 0.80.
            migrate(SUPER_MAX_REDUCTION, 0.98D, 0.80D);
            migrate(SUPER_HIT_CAP, 0.05D, 0.015D);
            migrate(SUPER_BURST_CAP, 0.04D, 0.02D);
            // The marker is set before saving, so the written file records revision 5 together
            // with the migrated values.
            BALANCE_REVISION.set(5);
            event.getConfig().save();
        }
    }

    /**
     * Replaces a value only when Double.compare finds it exactly equal to the old default, so 4.0
     * moves while 4.01 or any other tuned value stays; no tolerance is applied.
     */
    private static void migrate(
        final ForgeConfigSpec.DoubleValue value,
        final double oldDefault,
        final double nextDefault
    ) {
        if (Double.compare(value.get(), oldDefault) == 0) {
            value.set(nextDefault);
        }
    }

    private TacticsConfig() {
    }
}
