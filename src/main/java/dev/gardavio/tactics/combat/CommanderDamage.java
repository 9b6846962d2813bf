/*
 * Adjusts the damage that commanders and elite entities deal to players. scale applies a
 * configured multiplier and cap per hit. finalDamage then enforces an armored minimum and a
 * per-player burst budget. The budget window start and the damage spent within it are stored in
 * the player's persistent data.
 */
package dev.gardavio.tactics.combat;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.ai.CommanderDuel;
import dev.gardavio.tactics.ai.SuperCommander;
import dev.gardavio.tactics.ai.SuperLegion;
import dev.gardavio.tactics.compat.SuperMutants;
import dev.gardavio.tactics.config.TacticsConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class CommanderDamage {
    public static float scale(Entity attacker, LivingEntity target, float amount) {
        // Elite attackers use the super scale and cap against any player, whether or not a duel
        // has started.
        if (target instanceof Player && elite(attacker))
            return RelicMath.commanderDamage(amount,
                    (float) (double) TacticsConfig.SUPER_PLAYER_DAMAGE_SCALE.get(),
                    (float) (double) TacticsConfig.SUPER_PLAYER_DAMAGE_CAP.get());
        if (!(attacker instanceof ZombieLeaderEntity commander)) return amount;
        // A plain commander is scaled only against players once its duel has started; the super or
        // duel config pair is picked by rank.
        if (!(target instanceof Player) || !CommanderDuel.hasStarted(commander)) return amount;
        boolean supreme = SuperCommander.isSuper(commander);
        return RelicMath.commanderDamage(amount,
                (float) (double) (supreme ? TacticsConfig.SUPER_PLAYER_DAMAGE_SCALE
                        : TacticsConfig.DUEL_PLAYER_DAMAGE_SCALE).get(),
                (float) (double) (supreme ? TacticsConfig.SUPER_PLAYER_DAMAGE_CAP
                        : TacticsConfig.DUEL_PLAYER_DAMAGE_CAP).get());
    }

    public static boolean elite(Entity entity) {
        return SuperCommander.isSuper(entity) || SuperLegion.isGuard(entity)
                || SuperLegion.isQuartermaster(entity) || SuperMutants.isSuper(entity);
    }

    public static float finalDamage(Player player, DamageSource source, float amount) {
        Entity attacker = source.m_7639_();
        // Exempt players and non-elite sources get the raw amount, before any window bookkeeping.
        if (!elite(attacker) || player.m_7500_() || player.m_5833_()
                || CommanderHeart.equipped(player) || ArmyRules.protectedTarget(attacker, player)
                || SupremeWard.revivalWard(player)) return amount;
        // Non-finite or negative amounts deal nothing and leave the budget untouched.
        if (!Float.isFinite(amount) || amount < 0f) return 0f;
        float pool = 0f;
        // A full relic set gives a minimum damage per hit. Example: max health 20, pressure 0.3
        // and rank 1/3 give 2, which is then scaled by the square root of the protection factor
        // and halved for the supreme set.
        if (CommanderRelics.hasFullSet(player) || SupremeRelics.fullSet(player)) {
            float rank = SuperCommander.isSuper(attacker) ? 1f
                    : SuperMutants.isSuper(attacker) ? 2f / 3f : 1f / 3f;
            pool = player.m_21233_()
                    * (float) (double) TacticsConfig.ELITE_ARMORED_PRESSURE.get() * rank;
            pool *= (float) Math.sqrt(RelicMath.protectionFactor(
                    AdvancedProtection.level(player),
                    AdvancedProtection.supremeLevel(player)));
            if (SupremeRelics.fullSet(player)) pool *= .5f;
        }
        CompoundTag state = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        long started = state.m_128454_("zltEliteBurstStart");
        // Start a fresh burst window when none is stored, time went backwards, or the window expired.
        if (!state.m_128441_("zltEliteBurstStart") || now < started
                || now - started >= TacticsConfig.PROTECTION_BURST_WINDOW.get()) {
            state.m_128356_("zltEliteBurstStart", now);
            state.m_128350_("zltEliteBurstSpent", 0f);
        }
        float spent = state.m_128457_("zltEliteBurstSpent");
        // The remaining budget is a fraction of max health minus what was already spent. Example:
        // budget 10 with 8 spent and a 5 hit accepts 2, and further hits in the window deal 0.
        float span = Math.max(0f, player.m_21233_()
                * (float) (double) TacticsConfig.ELITE_PLAYER_BURST.get() - spent);
        float accepted = Math.min(Math.max(amount, pool), span);
        state.m_128350_("zltEliteBurstSpent", spent + accepted);
        return accepted;
    }

    private CommanderDamage() {}
}
