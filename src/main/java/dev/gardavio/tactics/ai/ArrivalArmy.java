/*
 * Builds the starting army of an ordinary commander over time, one call per tick. The first
 * eligible call fixes an arrival goal, the configured initial size capped by MAX_ARMY_SIZE, and
 * puts the commander on a scoreboard team. After that, each even f_19797_ tries to place one
 * recruit in a ring around the commander. This repeats until the living army reaches the goal or
 * the cap, or 80 attempts are used, which sets zltArrivalComplete. Each placed recruit is linked
 * to the commander, squad, team and guard list, and takes the commander's target.
 */
package dev.gardavio.tactics.ai;

import com.example.ModConfig;
import com.example.entity.ArmyZombieEntity;
import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.compat.SquadBridge;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionEntities;
import dev.gardavio.tactics.entity.LegionVariantEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Gradually spawns a newly arrived commander's starting army around it, one recruit
 * every other tick, until the arrival goal or the attempt limit is reached.
 */
public final class ArrivalArmy {

    public static void tick(ZombieLeaderEntity commander) {
        // Super, loyal-companion, solo and challenge commanders never receive an arrival army.
        if (!(commander.m_9236_() instanceof ServerLevel level)
                || commander.m_21525_() || !commander.m_6084_()
                || SuperCommander.isSuper(commander)
                || LoyalCommander.isCompanion(commander)
                || commander.getPersistentData().m_128471_("zltSoloCommand")
                || WarOrderChallenges.isChallenge(commander)) return;
        CompoundTag data = commander.getPersistentData();
        if (data.m_128471_("zltArrivalComplete")) return;
        // A commander whose duel started before an arrival goal was set gets no arrival army.
        if (CommanderDuel.hasStarted(commander) && !data.m_128441_("zltArrivalGoal")) return;
        if (!data.m_128441_("zltArrivalGoal")) {
            data.m_128405_("zltArrivalGoal", Math.min(ModConfig.MAX_ARMY_SIZE,
                    TacticsConfig.INITIAL_ARMY_SIZE.get()));
            data.m_128379_("zltHadArmy", true);
            ensureTeam(commander, level);
        }
        // Goal setup sits before this parity check, so it happens on the first eligible tick even
        // when that tick is odd.
        if (commander.f_19797_ % 2 != 0) return;
        int living = ArmyRules.livingMembers(commander).size();
        int goal = data.m_128451_("zltArrivalGoal");
        // Attempts count calls that pass the checks, not successful spawns. At one try per even
        // tick, 80 attempts span about 160 ticks.
        if (living >= goal || living >= ModConfig.MAX_ARMY_SIZE || data.m_128451_("zltArrivalAttempts") >= 80) {
            data.m_128379_("zltArrivalComplete", true);
            return;
        }
        // Counted before the team lookup, so a missing team still uses up an attempt.
        data.m_128405_("zltArrivalAttempts", data.m_128451_("zltArrivalAttempts") + 1);
        PlayerTeam team = level.m_6188_().m_83489_(commander.getTeamName());
        if (team == null) return;
        ArmyZombieEntity recruit;
        // Example with variants on: living counts 2, 10 and 18 give a wither legionnaire, 6 and 14
        // a stray frost archer, and every other count an army zombie.
        if (TacticsConfig.ENABLE_VARIANTS.get() && living % 4 == 2) {
            recruit = (living % 8 == 2
                    ? LegionEntities.WITHER_LEGIONNAIRE
                    : LegionEntities.STRAY_FROST_ARCHER).get().m_20615_(level);
        } else {
            recruit = ModEntities.ARMY_ZOMBIE.get().m_20615_(level);
        }
        if (recruit == null) return;
        // Tries ten columns at angle (living + 0.35·radius)·π/4 and distance 4 + 0.45·radius. For
        // example, living 3 at radius 0 gives angle 3π/4 at distance 4. Each column starts 2
        // blocks above the commander and steps down as far as 23 blocks.
        for (int radius = 0; radius < 10; radius++) {
            double angle = (living + radius * 0.35) * Math.PI / 4.0;
            double distance = 4.0 + radius * 0.45;
            BlockPos base = BlockPos.m_274561_(commander.m_20185_() + Math.cos(angle) * distance,
                    commander.m_20186_() + 2, commander.m_20189_() + Math.sin(angle) * distance);
            // Columns failing the m_46805_ check are skipped.
            if (!level.m_46805_(base)) continue;
            for (int drop = 0; drop < 24; drop++) {
                BlockPos feet = base.m_6625_(drop);
                // A spot is used only when the block under the feet passes the m_60838_ test.
                if (!level.m_8055_(feet.m_7495_()).m_60838_(level, feet.m_7495_())) continue;
                recruit.m_7678_(feet.m_123341_() + 0.5, feet.m_123342_(), feet.m_123343_() + 0.5,
                        commander.m_146908_(), 0);
                // The same recruit is moved to each candidate spot until m_45786_ passes and
                // m_46855_ reports nothing for its box.
                if (!level.m_45786_(recruit) || level.m_46855_(recruit.m_20191_())) continue;
                recruit.m_6518_(level, level.m_6436_(feet), MobSpawnType.MOB_SUMMONED, null, null);
                if (recruit instanceof LegionVariantEntity variant) variant.initializeLoadout();
                recruit.setCommander(commander.m_20148_());
                recruit.m_21530_();
                // If adding the recruit fails, nothing more is tried this call, and the attempt
                // still counts.
                if (!level.m_7967_(recruit)) return;
                // A recruit that SquadBridge rejects is already in the level, so m_146870_ removes
                // it again.
                if (!SquadBridge.assign(commander, recruit)) { recruit.m_146870_(); return; }
                level.m_6188_().m_6546_(recruit.m_6302_(), team);
                ArmyRules.registerGuard(commander, recruit);
                recruit.m_6710_(commander.m_5448_());
                level.m_8767_(ParticleTypes.f_123746_, recruit.m_20185_(), recruit.m_20186_() + 1,
                        recruit.m_20189_(), 12, 0.4, 0.8, 0.4, 0.02);
                return;
            }
        }
    }

    /**
     * A commander without a team name gets zlt_ plus the first 12 hex digits of its UUID with the
     * dashes removed. The name is applied by saving the commander's data, setting TeamName and
     * loading it back, and the team is created when missing.
     */
    public static void ensureTeam(ZombieLeaderEntity commander, ServerLevel level) {
        String teamName = commander.getTeamName();
        if (teamName == null || teamName.isEmpty()) {
            teamName = "zlt_" + commander.m_20148_().toString().replace("-", "").substring(0, 12);
            CompoundTag data = new CompoundTag();
            commander.m_7380_(data);
            data.m_128359_("TeamName", teamName);
            commander.m_7378_(data);
        }
        var scoreboard = level.m_6188_();
        PlayerTeam team = scoreboard.m_83489_(teamName);
        if (team == null) team = scoreboard.m_83492_(teamName);
        // Applied whether the team was found or just created.
        team.m_83355_(false);
        scoreboard.m_6546_(commander.m_6302_(), team);
    }

    private ArrivalArmy() {}
}
