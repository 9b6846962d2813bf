/*
 * Chooses one shared target for a commander and its army, favouring anyone who recently struck the
 * leader. rememberAttack stores attacker UUIDs with an expiry 200 ticks ahead in a per-leader map.
 * decide prunes expired entries and collects enemies inside the leader's box grown by 48, 16 and
 * 48. It then ranks them with threatScore and gives the top one to the leader and every living
 * member.
 */
package dev.gardavio.tactics.ai;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.combat.ArmyRules;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

public final class TacticalDirector {
    /**
     * Weak keys let a leader's memory go once nothing else references that entity.
     */
    private static final Map<ZombieLeaderEntity, Map<UUID, Long>> RECENT_ATTACKERS = new WeakHashMap<>();

    public static void rememberAttack(ZombieLeaderEntity leader, LivingEntity attacker) {
        RECENT_ATTACKERS.computeIfAbsent(leader, ignored -> new HashMap<>())
                .put(attacker.m_20148_(), leader.m_9236_().m_46467_() + 200L);
    }

    public static void decide(ZombieLeaderEntity leader) {
        // A started duel with a valid target keeps that target, and the director does not override
        // it.
        if (CommanderDuel.hasStarted(leader) && CommanderDuel.validTarget(leader, leader.m_5448_())) return;

        ServerLevel level = (ServerLevel) leader.m_9236_();
        Map<UUID, Long> memory = RECENT_ATTACKERS.computeIfAbsent(leader, ignored -> new HashMap<>());
        // An entry expires once the current tick is strictly past its stored tick.
        memory.values().removeIf(expiry -> expiry < level.m_46467_());

        List<LivingEntity> candidates = new ArrayList<>(level.m_6443_(LivingEntity.class,
                leader.m_20191_().m_82377_(48, 16, 48), target -> isEnemy(leader, target, memory)));

        if (candidates.isEmpty()) return;

        // Sorting is descending, so index 0 is the highest score. Ties keep the order m_6443_
        // returned.
        candidates.sort(Comparator.comparingDouble((LivingEntity target) ->
                threatScore(leader, target, memory)).reversed());

        LivingEntity primary = candidates.get(0);
        leader.m_6710_(primary);
        leader.reportAggro(primary);

        for (Mob member : ArmyRules.livingMembers(leader)) member.m_6710_(primary);
    }

    private static boolean isEnemy(ZombieLeaderEntity leader, LivingEntity target, Map<UUID, Long> memory) {
        if (target == leader || !target.m_6084_() || ArmyRules.protectedTarget(leader, target)) return false;
        // Entities of type f_20501_ are ignored unless they are in the memory.
        if (target.m_6095_() == EntityType.f_20501_ && !memory.containsKey(target.m_20148_())) return false;
        if (target instanceof Player player) return !player.m_7500_() && !player.m_5833_();
        // Non-players qualify if they are a Monster or recently struck the leader.
        return target instanceof Monster || memory.containsKey(target.m_20148_());
    }

    private static double threatScore(ZombieLeaderEntity leader, LivingEntity target, Map<UUID, Long> memory) {
        // The base score falls with the square root of m_20280_, so a value of 100 gives 50. For
        // example, a remembered player at 100 with attack 5 scores 50+15+55+5 = 125, minus 35 if
        // the m_148306_ check fails.
        double score = 60.0 - Math.sqrt(leader.m_20280_(target));

        if (target instanceof Player) score += 15.0;
        if (memory.containsKey(target.m_20148_())) score += 55.0;
        if (target.m_21205_().m_150930_(Items.f_42411_)
                || target.m_21205_().m_150930_(Items.f_42717_)) score += 18.0;

        AttributeInstance attack = target.m_21051_(Attributes.f_22281_);

        // The attack attribute adds at most 20, so very strong targets cannot outweigh the memory
        // bonus alone.
        if (attack != null) score += Math.min(20.0, attack.m_22135_());
        if (!leader.m_21574_().m_148306_(target)) score -= 35.0;

        return score;
    }

    private TacticalDirector() {}
}
