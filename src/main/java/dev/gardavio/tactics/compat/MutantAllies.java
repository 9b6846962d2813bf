/*
 * Lets zombie-leader commanders use undead mutant mobs from the mutantmonsters and mutantmore mods
 * as allies. It maps registry ids to three families, summons or recruits mutants onto the leader's
 * scoreboard team, and then ticks each controlled mutant. Ownership is kept in NBT: a mutant's
 * persistent data holds the zltControlledMutant flag, its family and its commander's UUID, and the
 * leader keeps one string list of mutant UUIDs per family, which familyCount prunes and checks
 * against MUTANTS_PER_FAMILY. Each summoned or recruited mutant passes through install, which
 * applies the attribute boosts and adds a formation goal once per loaded mob. Standalone withers
 * skip the commander and get a team of their own, and two damage hooks scale outgoing hits and
 * adjust the damage controlled withers take.
 */
package dev.gardavio.tactics.compat;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.GardaVioTactics;
import dev.gardavio.tactics.ai.CommanderDuel;
import dev.gardavio.tactics.ai.CommanderSkills;
import dev.gardavio.tactics.ai.FormationMoveGoal;
import dev.gardavio.tactics.ai.MutantSupport;
import dev.gardavio.tactics.ai.SuperCommander;
import dev.gardavio.tactics.ai.TacticalFormations;
import dev.gardavio.tactics.combat.AdvancedDamage;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionVariantEntity;
import dev.gardavio.tactics.presentation.SkillTelegraphs;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A static-only helper; the private constructor at the end prevents instances.
 */
public final class MutantAllies {
    /**
     * The family decides which entity type selectType picks, which roster list a mutant counts
     * against, and which kind of guard must be present: plain guards map to ZOMBIE, and legion
     * variants map to WITHER or SKELETON.
     */
    public enum Family { ZOMBIE, SKELETON, WITHER }
    /**
     * Records mobs whose install step has already run. WeakHashMap entries disappear once their
     * mob is garbage-collected, so a reloaded mob is a new key and is installed again.
     */
    private static final Map<Mob, Boolean> INSTALLED = new WeakHashMap<>();
    /**
     * Fixed modifier UUIDs let modifier find and replace its own attribute modifiers on later
     * calls instead of stacking copies.
     */
    private static final UUID HEALTH = UUID.fromString("e891ff6a-8114-42e4-96d1-6e22b3b24101");
    private static final UUID DAMAGE = UUID.fromString("e891ff6a-8114-42e4-96d1-6e22b3b24102");
    private static final UUID SPEED = UUID.fromString("e891ff6a-8114-42e4-96d1-6e22b3b24103");
    private static final UUID ARMOR = UUID.fromString("e891ff6a-8114-42e4-96d1-6e22b3b24104");
    private static final UUID TOUGHNESS = UUID.fromString("e891ff6a-8114-42e4-96d1-6e22b3b24105");
    private static final UUID FOLLOW = UUID.fromString("e891ff6a-8114-42e4-96d1-6e22b3b24106");

    /**
     * Returns null for non-mobs, for types without a registry key and for every id not listed
     * below, so a null result means the entity is not a mutant this class handles.
     */
    public static Family familyOf(Entity entity) {
        if (!(entity instanceof Mob)) {
            return null;
        }
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (id == null) {
            return null;
        }
        // Switches on the full namespaced id; all four mutantmore zombie kinds share ZOMBIE with
        // the mutantmonsters zombie.
        return switch (id.toString()) {
            case "mutantmonsters:mutant_zombie", "mutantmore:mutant_zombie",
                    "mutantmore:mutant_husk", "mutantmore:mutant_frozen_zombie",
                    "mutantmore:mutant_jungle_zombie" -> Family.ZOMBIE;
            case "mutantmonsters:mutant_skeleton" -> Family.SKELETON;
            case "mutantmore:mutant_wither_skeleton" -> Family.WITHER;
            default -> null;
        };
    }

    public static boolean isUndeadMutant(Entity entity) {
        return familyOf(entity) != null;
    }

    public static boolean isWither(Entity entity) {
        return familyOf(entity) == Family.WITHER;
    }

    /**
     * Skeleton and wither have one candidate type each, and either can be null when the mod
     * providing it is absent.
     */
    public static EntityType<?> selectType(Family family, RandomSource random) {
        if (family == Family.WITHER) return registered("mutantmore:mutant_wither_skeleton");
        if (family == Family.SKELETON) return registered("mutantmonsters:mutant_skeleton");
        // Zombies choose between the mutantmonsters zombie and whichever mutantmore variants are
        // registered.
        EntityType<?> ordinary = registered("mutantmonsters:mutant_zombie");
        List<EntityType<?>> alternatives = new ArrayList<>();
        for (String name : List.of("mutant_husk", "mutant_frozen_zombie", "mutant_jungle_zombie")) {
            EntityType<?> type = registered("mutantmore:" + name);
            if (type != null) alternatives.add(type);
        }
        // Reads as isEmpty, or (ordinary present and roll >= chance). With MUTANT_MORE_CHANCE at
        // 0.3, a roll of 0.5 keeps the ordinary zombie and a roll of 0.1 picks a random variant.
        // If the ordinary type is missing, a variant is always chosen, and if neither kind is
        // registered the result is null.
        if (alternatives.isEmpty() || ordinary != null
                && random.m_188500_() >= TacticsConfig.MUTANT_MORE_CHANCE.get()) return ordinary;
        return alternatives.get(random.m_188503_(alternatives.size()));
    }

    /**
     * Checks containsKey first, so an unknown id yields null instead of whatever getValue returns
     * for a missing key.
     */
    private static EntityType<?> registered(String id) {
        ResourceLocation key = new ResourceLocation(id);
        return ForgeRegistries.ENTITY_TYPES.containsKey(key)
                ? ForgeRegistries.ENTITY_TYPES.getValue(key) : null;
    }

    /**
     * All of these must hold: server side, leader alive, m_21525_ false, mutants enabled, no duel
     * started, the leader's current target passing validTarget, and at least one guard.
     */
    public static void tickCommander(ZombieLeaderEntity leader) {
        if (!(leader.m_9236_() instanceof ServerLevel level) || !leader.m_6084_() || leader.m_21525_()
                || !TacticsConfig.ENABLE_MUTANTS.get() || CommanderDuel.hasStarted(leader)
                || !CommanderDuel.validTarget(leader, leader.m_5448_())
                || !ArmyRules.hasGuards(leader)) return;
        CompoundTag state = leader.getPersistentData();
        // The first qualifying tick only schedules the first summon 100 ticks ahead, so mutants do
        // not appear the moment a fight begins.
        if (!state.m_128441_("zltMutantSummonAt")) {
            state.m_128356_("zltMutantSummonAt", level.m_46467_() + 100L);
            return;
        }
        if (level.m_46467_() < state.m_128454_("zltMutantSummonAt")) return;
        // Reschedules before summoning, so a failed summon still waits a full
        // MUTANT_SUMMON_INTERVAL.
        state.m_128356_("zltMutantSummonAt",
                level.m_46467_() + TacticsConfig.MUTANT_SUMMON_INTERVAL.get());
        // Collects one family per kind of living guard; EnumSet drops duplicates, so ten zombie
        // guards still produce a single ZOMBIE attempt.
        EnumSet<Family> families = EnumSet.noneOf(Family.class);
        for (ArmyZombieEntity troop : ArmyRules.livingGuards(leader)) {
            families.add(troop instanceof LegionVariantEntity variant
                    ? variant.getVariantKind().isWither() ? Family.WITHER : Family.SKELETON
                    : Family.ZOMBIE);
        }
        // summon repeats this cap check and also applies canSummon, so a family can still be
        // refused here; WITHER, for example, needs exactly one guard left.
        for (Family family : families) {
            if (familyCount(leader, family) < TacticsConfig.MUTANTS_PER_FAMILY.get()) {
                summon(leader, family);
            }
        }
    }

    /**
     * Public entry point that keeps the guard-count rule from canSummon.
     */
    public static Mob summon(ZombieLeaderEntity leader, Family family) {
        return summon(leader, family, false);
    }

    /**
     * Bypasses the guard-count rule. The flag makes tickMember reapply permanentRally every 100
     * ticks.
     */
    public static Mob summonWitherForCommand(ZombieLeaderEntity leader) {
        Mob mutant = summon(leader, Family.WITHER, true);
        if (mutant != null) {
            mutant.getPersistentData().m_128379_("zltPermanentCommanderBuff", true);
            CommanderSkills.permanentRally(mutant);
        }
        return mutant;
    }

    /** Creates a wither mutant on its own team, not bound to any commander. */
    public static Mob summonStandaloneWither(ServerLevel level, Vec3 position, float yaw, boolean supreme) {
        // Returns null when mutants are disabled, or when a supreme wither is requested while
        // super mutants are disabled.
        if (!TacticsConfig.ENABLE_MUTANTS.get()
                || (supreme && !TacticsConfig.ENABLE_SUPER_MUTANTS.get())) return null;
        EntityType<?> type = selectType(Family.WITHER, level.f_46441_);
        // Aborts before any placement if m_20615_ gives null or a non-mob.
        if (type == null || !(type.m_20615_(level) instanceof Mob mutant)) return null;
        // The mutant needs a position before placeStandalone records its starting box for the
        // warning log.
        mutant.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, yaw, 0f);
        if (!placeStandalone(level, mutant, position, yaw)) return null;
        // Spawn finalization uses the COMMAND reason and runs after the final spot is chosen, so
        // it reads the difficulty at that spot.
        mutant.m_6518_(level, level.m_6436_(mutant.m_20183_()), MobSpawnType.COMMAND, null, null);
        CompoundTag state = mutant.getPersistentData();
        // No zltCommander is written, so commander returns null for this mob and tickMember takes
        // the standalone branch keyed on zltStandaloneMutant.
        state.m_128379_("zltControlledMutant", true);
        state.m_128379_("zltStandaloneMutant", true);
        state.m_128379_("zltPermanentCommanderBuff", true);
        state.m_128359_("zltMutantFamily", "wither");
        if (supreme) {
            SuperMutants.mark(mutant);
            state.m_128379_("zltSuperMutantNamed", true);
        }
        mutant.m_6593_(Component.m_237115_(supreme
                ? "entity.zombie_legion_tactics.standalone_super_wither"
                : "entity.zombie_legion_tactics.standalone_wither"));
        mutant.m_21530_();
        equipWither(mutant);
        boost(mutant);
        CommanderSkills.permanentRally(mutant);
        // Health is filled here, after boost raises the maximum, and again after install below, so
        // the mutant starts at full under whatever maximum it ends with.
        mutant.m_21153_(mutant.m_21233_());
        // If the level rejects the entity, nothing has been created on the scoreboard yet.
        if (!level.m_7967_(mutant)) return null;
        // The team name is zltm_ plus the first 12 hex digits of the UUID with dashes removed,
        // which gives each standalone wither its own team.
        String name = "zltm_" + mutant.m_20148_().toString().replace("-", "").substring(0, 12);
        PlayerTeam team = level.m_6188_().m_83492_(name);
        team.m_83355_(false);
        level.m_6188_().m_6546_(mutant.m_6302_(), team);
        install(mutant);
        mutant.m_21153_(mutant.m_21233_());
        return mutant;
    }

    /** Searches a widening spiral around the position for solid ground with
     *  room for the mutant; returns false if none is found. */
    private static boolean placeStandalone(ServerLevel level, Mob mutant, Vec3 position, float yaw) {
        // Kept only so the requested box can be reported if every attempt fails.
        AABB original = mutant.m_20191_();
        // Tries 25 candidates: attempt 0 is the requested point, and each later attempt turns by
        // π/4, giving eight compass directions per ring.
        for (int attempt = 0; attempt < 25; attempt++) {
            double angle = attempt * Math.PI / 4.0;
            // Integer division grows the radius slowly: attempts 1–7 use 2 blocks, 8–15 use 3,
            // 16–23 use 4, and attempt 24 uses 5.
            double radius = attempt == 0 ? 0.0 : 2 + attempt / 8;
            double x = position.f_82479_ + Math.cos(angle) * radius;
            double z = position.f_82481_ + Math.sin(angle) * radius;
            // Each column starts 3 blocks above the requested height and is scanned down through
            // seven positions, offsets 0 to 6.
            BlockPos column = BlockPos.m_274561_(x, position.f_82480_ + 3.0, z);
            // Columns that fail the m_46805_ check are skipped without probing their blocks.
            if (!level.m_46805_(column)) continue;
            for (int down = 0; down <= 6; down++) {
                BlockPos feet = column.m_6625_(down);
                // The block under the feet must pass m_60838_; only then is the mutant moved there
                // and its collision box tested.
                if (level.m_8055_(feet.m_7495_()).m_60838_(
                        level, feet.m_7495_())) {
                    // Keeps the unrounded spiral x and z but uses the block's y plus 0.05, lifting
                    // the box just clear of the floor.
                    mutant.m_7678_(
                            x,
                            feet.m_123342_() + 0.05,
                            z,
                            yaw,
                            0f);
                    // Both checks test the moved mob's box, and the first spot that fits wins,
                    // leaving the mutant there. If nothing fits, the mutant keeps the last spot
                    // tried, which the warning logs as the final box.
                    if (level.m_45786_(mutant)
                            && !level.m_46855_(mutant.m_20191_())) {
                        return true;
                    }
                }
            }
        }
        GardaVioTactics.LOGGER.warn(
                "Standalone wither summon has no "
                        + "safe ground near {}; requested box={}, final box={}",
                position,
                original,
                mutant.m_20191_());
        return false;
    }

    /**
     * Returns the living ZombieLeaderEntity whose UUID is stored under zltCommander. It returns
     * null on the client, when the tag is absent, or when that entity is not loaded, is dead or is
     * another type.
     */
    public static ZombieLeaderEntity commander(Mob mutant) {
        if (!(mutant.m_9236_() instanceof ServerLevel level)
                || !mutant.getPersistentData().m_128403_("zltCommander")) return null;
        return level.m_8791_(mutant.getPersistentData().m_128342_("zltCommander"))
                instanceof ZombieLeaderEntity leader && leader.m_6084_() ? leader : null;
    }

    private static Mob summon(ZombieLeaderEntity leader, Family family, boolean bypassGuardThreshold) {
        return summon(leader, family, bypassGuardThreshold, false);
    }

    /** Summons a super mutant for a super commander; skips the guard-count
     *  check and is allowed during a duel. */
    public static Mob summonSuper(ZombieLeaderEntity leader, Family family) {
        // Requires both the super-mutant feature and the leader's super status.
        if (!SuperMutants.available() || !SuperCommander.isSuper(leader)) return null;
        return summon(leader, family, true, true);
    }

    private static Mob summon(ZombieLeaderEntity leader, Family family,
            boolean bypassGuardThreshold, boolean supreme) {
        // Refuses on the client, for a dead leader, once a duel has started (unless supreme), with
        // mutants disabled, for a leader without a team name, when the guard rule fails (unless
        // bypassed), and when the family roster is full. Supreme summons use a cap of min(1,
        // MUTANTS_PER_FAMILY), so with a configured cap of 3 they proceed only while that roster
        // is empty.
        if (!(leader.m_9236_() instanceof ServerLevel level) || !leader.m_6084_()
                || CommanderDuel.hasStarted(leader) && !supreme
                || !TacticsConfig.ENABLE_MUTANTS.get() || leader.getTeamName() == null
                || !bypassGuardThreshold && !canSummon(leader, family)
                || familyCount(leader, family)
                >= (supreme ? Math.min(1, TacticsConfig.MUTANTS_PER_FAMILY.get())
                        : TacticsConfig.MUTANTS_PER_FAMILY.get())) return null;
        // The leader's team must already exist on the scoreboard; this method never creates it.
        PlayerTeam team = level.m_6188_().m_83489_(leader.getTeamName());
        EntityType<?> type = selectType(family, leader.m_217043_());
        if (team == null || type == null) return null;
        // Tries up to 20 random spots, building a fresh entity each time because an unplaced one
        // is simply dropped.
        for (int attempt = 0; attempt < 20; attempt++) {
            Entity created = type.m_20615_(level);
            if (!(created instanceof Mob mutant)) {
                return null;
            }
            // Picks a uniform angle and a radius of 7 to 15 blocks; a roll of 0.5, for example,
            // places the mutant 11 blocks from the leader.
            double angle = leader.m_217043_().m_188500_() * Math.PI * 2.0;
            double radius = 7.0 + leader.m_217043_().m_188500_() * 8.0;
            BlockPos base = BlockPos.m_274561_(
                    leader.m_20185_() + Math.cos(angle) * radius,
                    leader.m_20186_() + 3.0,
                    leader.m_20189_() + Math.sin(angle) * radius);
            // Scan downward for a solid block with free space above it.
            BlockPos standing = null;
            // Checks eight heights, from 3 above to 4 below the leader. The mutant is centred on
            // the block with +0.5 and takes the leader's m_146908_ as its yaw.
            for (int y = 0; y < 8; y++) {
                BlockPos feet = base.m_6625_(y);
                if (level.m_8055_(feet.m_7495_()).m_60838_(level, feet.m_7495_())) {
                    mutant.m_7678_(feet.m_123341_() + 0.5, feet.m_123342_(),
                            feet.m_123343_() + 0.5, leader.m_146908_(), 0f);
                    if (level.m_45786_(mutant)
                            && !level.m_46855_(mutant.m_20191_())) {
                        standing = feet;
                        break;
                    }
                }
            }
            // A column with no fitting spot uses up one of the 20 attempts.
            if (standing == null) continue;
            mutant.m_6518_(level, level.m_6436_(standing), MobSpawnType.MOB_SUMMONED, null, null);
            mutant.getPersistentData().m_128379_("zltControlledMutant", true);
            // zltCommander links the mutant back to its leader for commander, tickMember and the
            // wither nova.
            mutant.getPersistentData().m_128362_("zltCommander", leader.m_20148_());
            mutant.getPersistentData().m_128359_(
                    "zltMutantFamily", family.name().toLowerCase(Locale.ROOT));
            if (supreme) SuperMutants.mark(mutant);
            mutant.m_21530_();
            // Only withers get the fixed gear set; other families keep whatever spawn finalization
            // gave them.
            if (family == Family.WITHER) equipWither(mutant);
            boost(mutant);
            mutant.m_21153_(mutant.m_21233_());
            // If the level refuses the entity, the loop retries; no team, roster or registration
            // change has been made yet.
            if (!level.m_7967_(mutant)) {
                continue;
            }
            level.m_6188_().m_6546_(mutant.m_6302_(), team);
            team.m_83355_(false);
            ArmyRules.registerMember(leader, mutant);
            // The new mutant takes the leader's current target at once.
            mutant.m_6710_(leader.m_5448_());
            install(mutant);
            // Appends the mutant's UUID string to the leader's roster for this family. Putting the
            // list back under the key also creates the roster when the leader had none.
            ListTag ids = leader.getPersistentData().m_128437_(rosterKey(family), Tag.TAG_STRING);
            ids.add(StringTag.m_129297_(mutant.m_20148_().toString()));
            leader.getPersistentData().m_128365_(rosterKey(family), ids);
            level.m_8767_(ParticleTypes.f_123746_, mutant.m_20185_(), mutant.m_20186_() + 2.0,
                    mutant.m_20189_(), 40, 1.5, 2.0, 1.5, 0.03);
            return mutant;
        }
        return null;
    }
    /**
     * Wither summons need exactly one living guard, and other families need between 1 and 10. With
     * 11 guards nothing is allowed; with a single skeleton-variant guard, only SKELETON passes.
     */
    public static boolean canSummon(ZombieLeaderEntity leader, Family family) {
        List<ArmyZombieEntity> guards = ArmyRules.livingGuards(leader);
        int remaining = guards.size();
        if (family == Family.WITHER ? remaining != 1 : remaining < 1 || remaining > 10) {
            return false;
        }
        // Uses the same guard-to-family mapping as tickCommander; at least one guard must match
        // the requested family.
        return guards.stream().anyMatch(guard -> (guard instanceof LegionVariantEntity variant
                ? variant.getVariantKind().isWither() ? Family.WITHER : Family.SKELETON
                : Family.ZOMBIE) == family);
    }

    /** Claims a wild mutant within the recruit radius for the leader's team,
     *  if its family still has room in the roster. */
    public static boolean recruit(ZombieLeaderEntity leader, Mob mutant) {
        // Both entities must be in the same server level. The mutant must be wild and the leader
        // must have a team name.
        if (!(leader.m_9236_() instanceof ServerLevel level) || mutant.m_9236_() != level
                || !leader.m_6084_() || CommanderDuel.hasStarted(leader)
                || !TacticsConfig.ENABLE_MUTANTS.get()
                || !isWild(mutant) || leader.getTeamName() == null) {
            return false;
        }
        // The roster cap applies to recruits exactly as it does to summons.
        Family family = familyOf(mutant);
        if (family == null
                || familyCount(leader, family) >= TacticsConfig.MUTANTS_PER_FAMILY.get()) {
            return false;
        }
        double radius = TacticsConfig.VARIANT_RECRUIT_RADIUS.get();
        // Compares squared distances; a recruit radius of 16 accepts up to 256.
        if (leader.m_20280_(mutant) > radius * radius) {
            return false;
        }
        PlayerTeam team = level.m_6188_().m_83489_(leader.getTeamName());
        if (team == null) {
            return false;
        }
        // Records health as a fraction before install boosts the maximum; Math.max avoids division
        // by zero. For example, 60 of 120 is 0.5, and if the boost doubles the maximum to 240 the
        // mutant is set to 120.
        float healthRatio = mutant.m_21223_() / Math.max(1f, mutant.m_21233_());
        mutant.getPersistentData().m_128379_("zltControlledMutant", true);
        mutant.getPersistentData().m_128362_("zltCommander", leader.m_20148_());
        mutant.getPersistentData().m_128359_(
                "zltMutantFamily", family.name().toLowerCase(Locale.ROOT));
        mutant.m_21530_();
        level.m_6188_().m_6546_(mutant.m_6302_(), team);
        team.m_83355_(false);
        ArmyRules.registerMember(leader, mutant);
        ListTag ids = leader.getPersistentData().m_128437_(rosterKey(family), Tag.TAG_STRING);
        ids.add(StringTag.m_129297_(mutant.m_20148_().toString()));
        leader.getPersistentData().m_128365_(rosterKey(family), ids);
        install(mutant);
        // Health is never set below 1.
        mutant.m_21153_(Math.max(1f, mutant.m_21233_() * healthRatio));
        // With a valid leader target, the recruit joins that fight; otherwise it drops any current
        // target that ArmyRules.protectedTarget rejects.
        if (CommanderDuel.validTarget(leader, leader.m_5448_())) {
            mutant.m_6710_(leader.m_5448_());
        } else if (ArmyRules.protectedTarget(mutant, mutant.m_5448_())) {
            mutant.m_6710_(null);
        }
        return true;
    }

    /**
     * Wild means alive, not removed, on no team, without a zltCommander tag and of a known family;
     * both recruit and recruitNearby rely on this test.
     */
    private static boolean isWild(Mob mutant) {
        return mutant.m_6084_() && !mutant.m_213877_()
                && mutant.m_5647_() == null
                && !mutant.getPersistentData().m_128403_("zltCommander")
                && familyOf(mutant) != null;
    }

    /**
     * Searches a box grown by the recruit radius and keeps only leaders inside the true sphere. It
     * tries them nearest first and stops at the first successful recruit.
     */
    private static void recruitNearby(Mob mutant, ServerLevel level) {
        if (!TacticsConfig.ENABLE_MUTANTS.get() || !isWild(mutant)) {
            return;
        }
        double radius = TacticsConfig.VARIANT_RECRUIT_RADIUS.get();
        List<ZombieLeaderEntity> leaders = level.m_6443_(
                ZombieLeaderEntity.class,
                mutant.m_20191_().m_82400_(radius),
                candidate -> candidate.m_6084_()
                        && candidate.m_20280_(mutant) <= radius * radius);
        leaders.sort(Comparator.comparingDouble(candidate ->
                candidate.m_20280_(mutant)));
        for (ZombieLeaderEntity leader : leaders) {
            if (recruit(leader, mutant)) {
                return;
            }
        }
    }

    /**
     * Prunes and counts one family roster. Entries whose UUID string does not parse are dropped
     * silently, as are entities that are loaded but dead or not living. A dead mutantmonsters
     * zombie that still has lives keeps counting.
     */
    public static int familyCount(ZombieLeaderEntity leader, Family family) {
        if (!(leader.m_9236_() instanceof ServerLevel level)) return 0;
        ListTag ids = leader.getPersistentData().m_128437_(rosterKey(family), Tag.TAG_STRING);
        ListTag retained = new ListTag();
        for (Tag entry : ids) {
            try {
                Entity entity = level.m_8791_(UUID.fromString(entry.m_7916_()));
                // Entries whose entity is not currently loaded are kept.
                if (entity == null || entity instanceof LivingEntity living
                        && (living.m_6084_() || isReviving(living))) retained.add(entry.m_6426_());
            } catch (IllegalArgumentException ignored) {}
        }
        // The pruned list replaces the stored one, so every count also cleans the roster.
        leader.getPersistentData().m_128365_(rosterKey(family), retained);
        return retained.size();
    }

    /**
     * Removes the UUID from every family roster, so the caller does not need to know the family.
     */
    public static void forget(ZombieLeaderEntity leader, UUID id) {
        for (Family family : Family.values()) {
            ListTag list = leader.getPersistentData().m_128437_(rosterKey(family), Tag.TAG_STRING);
            list.removeIf(entry -> entry.m_7916_().equals(id.toString()));
            leader.getPersistentData().m_128365_(rosterKey(family), list);
        }
    }

    /**
     * The keys are zltMutantsZOMBIE, zltMutantsSKELETON and zltMutantsWITHER.
     */
    private static String rosterKey(Family family) { return "zltMutants" + family.name(); }

    /**
     * Installs only controlled mutants, and only once per loaded mob: put returns the previous
     * value, so a second call sees true and returns. boost alone would be harmless to repeat, but
     * the goal would be added again without this guard.
     */
    public static void install(Mob mob) {
        if (!ArmyRules.isControlledMutant(mob) || INSTALLED.put(mob, true) != null) {
            return;
        }
        boost(mob);
        BossCompat.enhance(mob);
        // Adds formation movement as a goal at priority 1.
        GoalAccess.add(mob, 1, new FormationMoveGoal(mob));
    }

    /**
     * Runs for each mob on the server. Uncontrolled mobs only try to join a nearby leader when
     * f_19797_ is a multiple of 20. Controlled mobs reinstall (a no-op after the first time), and
     * every 100 ticks they refresh BossCompat and, if flagged, the permanent rally.
     */
    public static void tickMember(Mob mob) {
        if (!(mob.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (!ArmyRules.isControlledMutant(mob)) {
            if (mob.f_19797_ % 20 == 0) {
                recruitNearby(mob, level);
            }
            return;
        }
        install(mob);
        if (mob.f_19797_ % 100 == 0) {
            BossCompat.enhance(mob);
        }
        if (mob.getPersistentData().m_128471_("zltPermanentCommanderBuff")
                && mob.f_19797_ % 100 == 0) {
            CommanderSkills.permanentRally(mob);
        }
        // Nothing below runs while m_21525_ is true for the mob.
        if (mob.m_21525_()) return;
        // Each warning helper runs only when its mod is loaded.
        if (ModList.get().isLoaded("mutantmore")) MutantNativeWarnings.tick(mob);
        if (ModList.get().isLoaded("mutantmonsters")) MutantMonstersWarnings.tick(mob);
        tickWitherNova(mob, level);
        BossCompat.tickMutantSkill(mob);
        ZombieLeaderEntity leader = commander(mob);
        if (leader != null) {
            SuperMutants.tick(mob, leader);
            MutantSupport.tick(mob, leader);
            // Every 10 ticks, a commanded mutant takes the leader's valid target, or, if there is
            // none, walks back once it is more than 14 blocks away (196 is 14 squared).
            if (mob.f_19797_ % 10 == 0) {
                if (CommanderDuel.validTarget(leader, leader.m_5448_())) {
                    mob.m_6710_(leader.m_5448_());
                } else if (mob.m_20280_(leader) > 196.0) {
                    mob.m_21573_().m_5624_(leader, 1.1);
                }
            }
        } else if (mob.getPersistentData().m_128471_("zltStandaloneMutant")) {
            SuperMutants.tick(mob, null);
            // A standalone wither whose target fails skillTarget picks the nearest visible
            // candidate within 32 blocks (1024 is 32 squared), or null if there is none.
            if (mob.f_19797_ % 10 == 0 && !ArmyRules.skillTarget(mob, mob.m_5448_())) {
                LivingEntity target = level.m_6443_(
                                LivingEntity.class,
                                mob.m_20191_().m_82400_(32.0),
                                enemy -> ArmyRules.skillTarget(mob, enemy)
                                        && mob.m_20280_(enemy) <= 1024.0
                                        && mob.m_142582_(enemy))
                        .stream()
                        .min(Comparator.comparingDouble(mob::m_20280_))
                        .orElse(null);
                mob.m_6710_(target);
            }
        }
        // After every branch, a target that is removed, dead or protected by ArmyRules is cleared.
        if (mob.m_5448_() != null
                && (mob.m_5448_().m_213877_() || !mob.m_5448_().m_6084_()
                        || ArmyRules.protectedTarget(mob, mob.m_5448_()))) {
            mob.m_6710_(null);
        }
    }

    /** Wither mutants mark their target's position, then one second later
     *  detonate a nova there that damages and pulls in nearby enemies. */
    private static void tickWitherNova(Mob mutant, ServerLevel level) {
        // Also needs either a commander or the standalone flag (checked next).
        if (!isWither(mutant) || !TacticsConfig.ENABLE_MUTANT_COOPERATION.get()) return;
        ZombieLeaderEntity leader = commander(mutant);
        if (leader == null && !mutant.getPersistentData().m_128471_("zltStandaloneMutant")) return;
        // Two phases share persistent keys: zltWitherNovaAt decides when a nova may be marked, and
        // zltWitherNovaResolveAt with the saved position describes a pending blast.
        long now = level.m_46467_();
        CompoundTag state = mutant.getPersistentData();
        if (state.m_128441_("zltWitherNovaResolveAt")) {
            // Until the resolve time is reached, nothing else happens, including marking a new
            // nova.
            if (now < state.m_128454_("zltWitherNovaResolveAt")) return;
            Entity marked = state.m_128403_("zltWitherNovaTarget")
                    ? level.m_8791_(state.m_128342_("zltWitherNovaTarget")) : null;
            LivingEntity focus = marked instanceof LivingEntity living ? living : null;
            // Clears the pending keys; the next nova waits MUTANT_SUPPORT_COOLDOWN from this
            // blast.
            state.m_128473_("zltWitherNovaResolveAt");
            state.m_128473_("zltWitherNovaTarget");
            state.m_128356_("zltWitherNovaAt", now + TacticsConfig.MUTANT_SUPPORT_COOLDOWN.get());
            // The blast centres on the position saved when the nova was marked, so a target that
            // moves away during the delay escapes it.
            Vec3 center = new Vec3(state.m_128459_("zltNovaX"), state.m_128459_("zltNovaY"),
                    state.m_128459_("zltNovaZ"));
            level.m_8767_(ParticleTypes.f_123745_, center.f_82479_, center.f_82480_ + 1.0,
                    center.f_82481_, 70, 3.0, 1.0, 3.0, 0.05);
            // Candidates come from a box 4 blocks around the centre and must pass skillTarget. The
            // next line narrows this to a horizontal circle of radius 4 (16 is 4 squared) and
            // requires line of sight from the mutant.
            for (LivingEntity enemy : level.m_6443_(LivingEntity.class,
                    new AABB(center, center).m_82400_(4.0), target -> ArmyRules.skillTarget(mutant, target))) {
                if (enemy.m_20182_().m_82546_(center).m_165925_() > 16.0 || !mutant.m_142582_(enemy)) continue;
                // Hostile mobs take 24 through AdvancedDamage.pierceHostile; everything else takes
                // a plain 24 from the same source.
                if (ArmyRules.hostileMob(mutant, enemy)) AdvancedDamage.pierceHostile(mutant, enemy, mutant.m_269291_().m_269333_(mutant), 24.0f);
                else enemy.m_6469_(mutant.m_269291_().m_269333_(mutant), 24.0f);
                // Knockback has strength 1.2, with direction arguments taken from the mutant's
                // position minus the enemy's.
                enemy.m_147240_(1.2, mutant.m_20185_() - enemy.m_20185_(), mutant.m_20189_() - enemy.m_20189_());
            }
            return;
        }
        LivingEntity focus = mutant.m_5448_();
        // Marking needs a skill-valid target within 18 blocks (324 is 18 squared).
        if (focus == null || !ArmyRules.skillTarget(mutant, focus) || mutant.m_20280_(focus) > 324.0) return;
        // The first qualifying sighting only starts an 80-tick wait before the first nova.
        if (!state.m_128441_("zltWitherNovaAt")) { state.m_128356_("zltWitherNovaAt", now + 80L); return; }
        if (now < state.m_128454_("zltWitherNovaAt")) return;
        // Schedules the blast 20 ticks ahead, matching the duration of the 4-block telegraph disc,
        // and saves the target's UUID and position.
        state.m_128356_("zltWitherNovaResolveAt", now + 20L);
        state.m_128362_("zltWitherNovaTarget", focus.m_20148_());
        state.m_128347_("zltNovaX", focus.m_20185_());
        state.m_128347_("zltNovaY", focus.m_20186_());
        state.m_128347_("zltNovaZ", focus.m_20189_());
        SkillTelegraphs.disc(mutant, "wither_nova", focus.m_20182_(), 4.0,
                20, SkillTelegraphs.WITHER, false);
        level.m_8767_(ParticleTypes.f_123746_, focus.m_20185_(), focus.m_20186_() + 1.0,
                focus.m_20189_(), 24, 2.0, 0.5, 2.0, 0.02);
        // Only commanded withers warn players; standalone ones show the telegraph only.
        if (leader != null) TacticalFormations.notifyPlayers(leader,
                Component.m_237110_("mutant.zombie_legion_tactics.warning.breaker", mutant.m_5446_()));
    }

    /**
     * The three config multipliers are applied as MULTIPLY_BASE with the multiplier minus 1, so
     * 2.0 becomes +1.0 and doubles the base value, while 1.0 adds nothing. The last three are flat
     * ADDITION amounts; the ARMOR one is 45 for withers and 12 otherwise.
     */
    public static void boost(Mob mob) {
        modifier(mob, Attributes.f_22276_, HEALTH,
                TacticsConfig.MUTANT_HEALTH_MULTIPLIER.get() - 1.0, true);
        modifier(mob, Attributes.f_22281_, DAMAGE,
                TacticsConfig.MUTANT_DAMAGE_MULTIPLIER.get() - 1.0, true);
        modifier(mob, Attributes.f_22279_, SPEED,
                TacticsConfig.MUTANT_SPEED_MULTIPLIER.get() - 1.0, true);
        modifier(mob, Attributes.f_22284_, ARMOR, isWither(mob) ? 45.0 : 12.0, false);
        modifier(mob, Attributes.f_22285_, TOUGHNESS, 8.0, false);
        modifier(mob, Attributes.f_22277_, FOLLOW, 24.0, false);
        SuperMutants.boost(mob);
    }

    /**
     * Skips mobs that lack the attribute. An existing modifier with the same amount is left alone,
     * so repeated boost calls change nothing, while a changed config value replaces the old
     * modifier.
     */
    private static void modifier(Mob mob, Attribute attribute, UUID id, double amount,
                                 boolean multiply) {
        AttributeInstance instance = mob.m_21051_(attribute);
        if (instance == null) return;
        AttributeModifier current = instance.m_22111_(id);
        if (current != null && current.m_22218_() == amount) return;
        instance.m_22120_(id);
        instance.m_22125_(new AttributeModifier(id, "zlt_mutant_boost", amount,
                multiply ? AttributeModifier.Operation.MULTIPLY_BASE
                        : AttributeModifier.Operation.ADDITION));
    }

    /**
     * Scales only when the entity from m_7639_ is a controlled mutant and m_7640_ is a different
     * entity; when both are the same entity, the amount is unchanged. With a multiplier of 1.5 and
     * SUPER_MUTANT_DAMAGE of 2.0, a hit of 10 from a super mutant becomes 30.
     */
    public static float scaleDamage(DamageSource source, float amount) {
        return ArmyRules.isControlledMutant(source.m_7639_())
                && source.m_7640_() != source.m_7639_()
                ? amount * TacticsConfig.MUTANT_DAMAGE_MULTIPLIER.get().floatValue()
                * (SuperMutants.isSuper(source.m_7639_())
                ? TacticsConfig.SUPER_MUTANT_DAMAGE.get().floatValue() : 1f) : amount;
    }

    public static float reduceWitherArmor(LivingEntity victim, DamageSource source, float amount) {
        // Leaves the amount unchanged for non-mutants, non-withers, sources in the checked damage
        // tag, and amounts of zero or less.
        if (!(victim instanceof Mob mob) || !ArmyRules.isControlledMutant(mob) || !isWither(mob)
                || source.m_269533_(DamageTypeTags.f_268490_) || amount <= 0f) return amount;
        float toughness = (float) victim.m_21133_(Attributes.f_22285_);
        // Compares the damage left after the mob's real armor with the damage left after a fixed
        // armor of 45 (65 for super mutants) at the same toughness. The ratio is capped at 1, so
        // the amount only ever falls: if real armor leaves 10 of 20 and the fixed value leaves 6,
        // the 20 becomes 12. A vanilla result of zero returns the amount unchanged, avoiding
        // division by zero.
        float vanilla = CombatRules.m_19272_(amount, victim.m_21230_(), toughness);
        float target = CombatRules.m_19272_(amount,
                SuperMutants.isSuper(mob) ? 65f : 45f, toughness);
        return vanilla <= 0f ? amount : amount * Math.min(1f, target / vanilla);
    }

    /** Whether a controlled Mutant Monsters zombie still has lives left to revive. */
    public static boolean isReviving(LivingEntity mob) {
        // Only controlled, non-removed mobs whose registry id is exactly
        // mutantmonsters:mutant_zombie qualify.
        if (!ArmyRules.isControlledMutant(mob) || mob.m_213877_() || !new ResourceLocation(
                "mutantmonsters", "mutant_zombie")
                .equals(ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_()))) return false;
        try {
            // Looks up getLives by reflection on the runtime class, so this code needs no
            // compile-time reference to that mod's classes. A missing or failing method logs a
            // warning and counts as no lives.
            Method lives = mob.getClass().getMethod("getLives");
            return ((Number) lives.invoke(mob)).intValue() > 0;
        } catch (ReflectiveOperationException exception) {
            GardaVioTactics.LOGGER.warn("Unable to inspect Mutant Monsters 8.0.8 zombie revival", exception);
            return false;
        }
    }

    /**
     * Gives four armor pieces two enchantments each at levels 4 and 3, and puts different
     * main-hand and off-hand items in place with enchantments at levels 5 and 3. Every slot's drop
     * chance is set to zero, so the gear is never dropped.
     */
    public static void equipWither(Mob mob) {
        Map<EquipmentSlot, Item> armor = Map.of(
                EquipmentSlot.HEAD, Items.f_42480_,
                EquipmentSlot.CHEST, Items.f_42481_,
                EquipmentSlot.LEGS, Items.f_42482_,
                EquipmentSlot.FEET, Items.f_42483_);
        armor.forEach((armorSlot, item) -> {
            ItemStack stack = new ItemStack(item);
            stack.m_41663_(Enchantments.f_44965_, 4);
            stack.m_41663_(Enchantments.f_44986_, 3);
            mob.m_8061_(armorSlot, stack);
            mob.m_21409_(armorSlot, 0f);
        });
        for (EquipmentSlot slot : List.of(EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND)) {
            ItemStack weapon = new ItemStack(slot == EquipmentSlot.MAINHAND
                    ? Items.f_42393_ : Items.f_42396_);
            weapon.m_41663_(Enchantments.f_44977_, 5);
            weapon.m_41663_(Enchantments.f_44986_, 3);
            mob.m_8061_(slot, weapon);
            mob.m_21409_(slot, 0f);
        }
    }

    private MutantAllies() {}
}
