/*
 * Adds skeleton- and wither-style legion variants to a leader's army, either by spawning one near
 * the leader or by converting a wild skeleton in place. When tick is called for a leader, it runs
 * on an interval and tries recruit on qualifying mobs nearest first, stopping at the first
 * success. trySummonVariant and recruit share their gates: variants enabled, no duel, an existing
 * scoreboard team, an army below MAX_ARMY_SIZE, and fewer allied variants within 96 blocks than
 * VARIANTS_PER_LEADER. A new troop is added to the level, then assigned through SquadBridge,
 * joined to the team and registered with ArmyRules, in that order.
 */
package dev.gardavio.tactics.ai;

import com.example.ModConfig;
import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.compat.SquadBridge;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionEntities;
import dev.gardavio.tactics.entity.LegionVariantEntity;
import dev.gardavio.tactics.entity.SkeletonFamilies;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.registries.RegistryObject;

public final class VariantSpawner {
    /**
     * Wither types are picked for wither sources or on a coin flip; skeleton types are picked
     * otherwise.
     */
    private static final List<RegistryObject<EntityType<LegionVariantEntity>>> WITHER_TYPES =
            List.of(LegionEntities.WITHER_LEGIONNAIRE, LegionEntities.WITHER_GUNNER);
    private static final List<RegistryObject<EntityType<LegionVariantEntity>>> SKELETON_TYPES =
            List.of(LegionEntities.BONE_SHIELD_GUARD, LegionEntities.STRAY_FROST_ARCHER,
                    LegionEntities.VENOM_SKELETON);

    public static boolean trySummonVariant(ZombieLeaderEntity commander) {
        if (!(commander.m_9236_() instanceof ServerLevel level) || !TacticsConfig.ENABLE_VARIANTS.get()
                || CommanderDuel.hasStarted(commander)
                || commander.getTeamName() == null
                || commander.getTotalArmySize() >= ModConfig.MAX_ARMY_SIZE
                || commander.m_217043_().m_188500_() >= TacticsConfig.VARIANT_SUMMON_CHANCE.get()) {
            return false;
        }
        PlayerTeam team = level.m_6188_().m_83489_(commander.getTeamName());
        if (team == null) {
            return false;
        }
        int variants = level.m_6443_(LegionVariantEntity.class,
                commander.m_20191_().m_82400_(96.0),
                troop -> troop.m_6084_() && troop.m_7307_(commander)).size();
        if (variants >= TacticsConfig.VARIANTS_PER_LEADER.get()) {
            return false;
        }
        List<RegistryObject<EntityType<LegionVariantEntity>>> types =
                commander.m_217043_().m_188499_() ? WITHER_TYPES : SKELETON_TYPES;
        // Try a few random spots around the leader until one is free of blocks and liquid.
        for (int attempt = 0; attempt < 8; attempt++) {
            // Each attempt creates a fresh entity of a random type from the chosen list; a
            // rejected one is never added to the level.
            LegionVariantEntity troop = types.get(commander.m_217043_().m_188503_(types.size())).get()
                    .m_20615_(level);
            if (troop == null) {
                return false;
            }
            double angle = commander.m_217043_().m_188500_() * Math.PI * 2.0;
            // The spot is 4 to 12 blocks away in a random direction, then lifted to the top
            // motion-blocking, non-leaf surface.
            double distance = 4.0 + commander.m_217043_().m_188500_() * 8.0;
            BlockPos ground = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    BlockPos.m_274561_(commander.m_20185_() + Math.cos(angle) * distance,
                            commander.m_20186_(), commander.m_20189_() + Math.sin(angle) * distance));
            troop.m_7678_(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5,
                    commander.m_146908_(), 0.0F);
            if (!level.m_45786_(troop) || level.m_46855_(troop.m_20191_())) {
                // After eight rejected spots the method returns false.
                continue;
            }
            troop.initializeLoadout();
            troop.m_21153_(troop.m_21233_());
            troop.setCommander(commander.m_20148_());
            troop.m_21530_();
            if (!level.m_7967_(troop)) {
                continue;
            }
            // If SquadBridge refuses, the troop already in the level is removed and the whole call
            // fails without trying another spot.
            if (!SquadBridge.assign(commander, troop)) {
                troop.m_146870_();
                return false;
            }
            level.m_6188_().m_6546_(troop.m_6302_(), team);
            ArmyRules.registerMember(commander, troop);
            return true;
        }
        return false;
    }

    public static void tick(ZombieLeaderEntity commander) {
        if (!(commander.m_9236_() instanceof ServerLevel level) || !TacticsConfig.ENABLE_VARIANTS.get()
                || CommanderDuel.hasStarted(commander) || !commander.m_6084_()
                || commander.getTeamName() == null || commander.f_19797_ == 0) {
            return;
        }
        // RECRUIT mode halves the interval with a floor of 100 ticks: 600 becomes 300, while 150
        // becomes 100.
        int interval = WarOrderChallenges.isMode(commander, WarOrderChallenges.Mode.RECRUIT)
                ? Math.max(100, TacticsConfig.VARIANT_SPAWN_INTERVAL.get() / 2)
                : TacticsConfig.VARIANT_SPAWN_INTERVAL.get();
        if (commander.f_19797_ % interval != 0) {
            return;
        }
        double radius = TacticsConfig.VARIANT_RECRUIT_RADIUS.get();
        List<Mob> candidates = level.m_6443_(Mob.class,
                commander.m_20191_().m_82400_(radius),
                source -> isWildRecruit(source) && commander.m_20280_(source) <= radius * radius);
        candidates.sort(Comparator.comparingDouble(commander::m_20280_));
        for (Mob source : candidates) {
            if (recruit(commander, source) != null) {
                return;
            }
        }
    }

    public static boolean isWildRecruit(Mob source) {
        // Only a living skeleton with no team, which fails each of the remaining per-mob checks,
        // qualifies.
        return SkeletonFamilies.isSkeleton(source) && source.m_6084_() && !source.m_213877_()
                && source.m_5647_() == null && !source.m_8077_() && !source.m_21532_()
                && !source.m_20159_() && !source.m_20160_() && !source.m_21523_();
    }

    public static LegionVariantEntity recruit(ZombieLeaderEntity commander, Mob source) {
        if (!(commander.m_9236_() instanceof ServerLevel level) || source.m_9236_() != level
                || !TacticsConfig.ENABLE_VARIANTS.get() || !commander.m_6084_()
                || !isWildRecruit(source) || CommanderDuel.hasStarted(commander)
                || commander.getTeamName() == null
                || commander.getTotalArmySize() >= ModConfig.MAX_ARMY_SIZE) {
            return null;
        }
        double radius = TacticsConfig.VARIANT_RECRUIT_RADIUS.get();
        if (commander.m_20280_(source) > radius * radius
                || !commander.m_142582_(source)) {
            return null;
        }
        PlayerTeam team = level.m_6188_().m_83489_(commander.getTeamName());
        if (team == null) {
            return null;
        }
        int variants = level.m_6443_(LegionVariantEntity.class,
                commander.m_20191_().m_82400_(96.0),
                troop -> troop.m_6084_() && troop.m_7307_(commander)).size();
        if (variants >= TacticsConfig.VARIANTS_PER_LEADER.get()) {
            return null;
        }
        List<RegistryObject<EntityType<LegionVariantEntity>>> types =
                SkeletonFamilies.isWither(source) ? WITHER_TYPES : SKELETON_TYPES;
        LegionVariantEntity troop = types.get(commander.m_217043_().m_188503_(types.size())).get()
                .m_20615_(level);
        if (troop == null) {
            return null;
        }
        troop.m_7678_(source.m_20185_(), source.m_20186_(), source.m_20189_(), source.m_146908_(),
                source.m_146909_());
        troop.m_5616_(source.m_6080_());
        // Any block collision at the source's position aborts before anything changes.
        if (level.m_186434_(troop, troop.m_20191_()).iterator().hasNext()) {
            return null;
        }
        // The recruit replaces the wild skeleton in place, keeping its armor, health ratio and effects.
        LegionSpecialists.setOrigin(troop, source);
        troop.initializeLoadout();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR && !source.m_6844_(slot).m_41619_()) {
                troop.m_8061_(slot, source.m_6844_(slot).m_41777_());
            }
        }
        troop.setCommander(commander.m_20148_());
        troop.m_21530_();
        // The health ratio carries over and is capped at full: a source at 10 of 20 gives a troop
        // at half of its own max.
        troop.m_21153_(troop.m_21233_() * Math.min(1.0F,
                source.m_21223_() / source.m_21233_()));
        for (MobEffectInstance effect : source.m_21220_()) {
            // Each effect is copied as a new instance rather than shared with the source.
            troop.m_7292_(new MobEffectInstance(effect));
        }
        if (!level.m_7967_(troop)) {
            return null;
        }
        if (!SquadBridge.assign(commander, troop)) {
            troop.m_146870_();
            return null;
        }
        level.m_6188_().m_6546_(troop.m_6302_(), team);
        ArmyRules.registerMember(commander, troop);
        // The source is removed only after the troop is fully registered, so any earlier failure
        // leaves the wild skeleton in place.
        source.m_146870_();
        return troop;
    }

    private VariantSpawner() {}
}
