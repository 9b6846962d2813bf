/*
 * Creates, places and removes leaders outside normal spawning. create builds an unspawned leader,
 * gives it a team name by rewriting its saved data, and marks it as having had an army and a
 * started duel; insert then adds it to the level with a scoreboard team, undoes the team work if
 * the add fails, and installs the duel. findPosition searches two rings around a center for a spot
 * where a probe leader fits, and dismiss removes a leader after clearing its state.
 */
package dev.gardavio.tactics.ai;

import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

/** Creates, places and dismisses persistent Commanders. */
public final class CommanderSummons {
    public static ZombieLeaderEntity create(ServerLevel level, Vec3 position) {
        ZombieLeaderEntity leader = ModEntities.ZOMBIE_LEADER.get().m_20615_(level);
        if (leader == null) return null;
        leader.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, 0.0F, 0.0F);
        // The name is the first 12 characters of m_20148_ with dashes removed; an id starting
        // 1a2b3c4d-5e6f gives zlt_1a2b3c4d5e6f.
        String teamName = "zlt_"
                + leader.m_20148_().toString().replace("-", "").substring(0, 12);
        // TeamName is set by saving the entity to a tag, changing that key and loading it back.
        CompoundTag saved = new CompoundTag();
        leader.m_7380_(saved);
        saved.m_128359_("TeamName", teamName);
        leader.m_7378_(saved);
        leader.getPersistentData().m_128379_("zltHadArmy", true);
        leader.getPersistentData().m_128379_("zltDuelStarted", true);
        // The duel transition ends 60 ticks after creation.
        leader.getPersistentData().m_128356_("zltDuelTransitionUntil", level.m_46467_() + 60L);
        leader.m_21530_();
        return leader;
    }

    public static boolean insert(ServerLevel level, ZombieLeaderEntity leader) {
        // Returns false with no scoreboard changes for null or for a leader that fails either
        // placement check.
        if (leader == null || !level.m_45786_(leader) || level.m_46855_(leader.m_20191_()))
            return false;
        String name = leader.getTeamName();
        ServerScoreboard board = level.m_6188_();
        PlayerTeam team = board.m_83489_(name);
        // Whether the team was new is kept so a failed add removes only a team created by this
        // call.
        boolean created = team == null;
        if (created) team = board.m_83492_(name);
        team.m_83355_(false);
        board.m_6546_(leader.m_6302_(), team);
        if (!level.m_7967_(leader)) {
            board.m_83495_(leader.m_6302_());
            if (created) board.m_83475_(team);
            return false;
        }
        // The duel is installed only after the leader was added to the level.
        CommanderDuel.install(leader);
        return true;
    }

    public static Vec3 findPosition(ServerLevel level, Vec3 center, double minimum, double maximum) {
        ZombieLeaderEntity probe = ModEntities.ZOMBIE_LEADER.get().m_20615_(level);
        if (probe == null) return null;
        // 24 attempts: the first 12 at minimum radius, the next 12 at maximum, both in 30-degree
        // steps so angles repeat; attempt 13 sits at 30 degrees on the outer ring.
        for (int attempt = 0; attempt < 24; attempt++) {
            double angle = attempt * Math.PI * 2.0 / 12.0;
            double radius = attempt < 12 ? minimum : maximum;
            // Each column starts 3 above center height and is scanned 7 blocks down, covering feet
            // from 3 above to 4 below center.
            BlockPos column = BlockPos.m_274561_(center.f_82479_ + Math.cos(angle) * radius,
                    center.f_82480_ + 3.0, center.f_82481_ + Math.sin(angle) * radius);
            if (!level.m_46805_(column)) continue;
            for (int down = 0; down <= 7; down++) {
                BlockPos feet = column.m_6625_(down);
                if (!level.m_8055_(feet.m_7495_()).m_60838_(level, feet.m_7495_())) continue;
                Vec3 point = Vec3.m_82539_(feet);
                // The probe is moved to each candidate and the first point where it fits is
                // returned; null means no point fitted in any attempt.
                probe.m_6027_(point.f_82479_, point.f_82480_, point.f_82481_);
                if (level.m_45786_(probe) && !level.m_46855_(probe.m_20191_())) return point;
            }
        }
        return null;
    }

    public static void dismiss(ZombieLeaderEntity leader) {
        // Followers of a super commander are dismissed before the leader itself is removed.
        if (SuperCommander.isSuper(leader)) SuperLegion.dismissFollowers(leader);
        leader.getPersistentData().m_128379_("zltTransientDespawn", true);
        leader.m_8127_();
        leader.m_20153_();
        leader.m_6710_(null);
        leader.m_21573_().m_26573_();
        leader.m_5810_();
        leader.m_146870_();
    }

    private CommanderSummons() {}
}
