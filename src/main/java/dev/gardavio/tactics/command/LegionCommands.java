/*
 * Registers the /zlt command tree, whose summon branches each build an entity and whose dismiss
 * branch removes legion units. Each summon helper checks mods or config first and fails with one
 * of the shared command exceptions when a step returns null or false. It grants an advancement
 * only when the source is a ServerPlayer, then sends a translated success message. The solo
 * commander is built step by step: placed, given a team name through a save-and-load round trip,
 * spawned, put on a scoreboard team, and only then started as a duel.
 */
package dev.gardavio.tactics.command;

import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import dev.gardavio.tactics.advancement.LegionAdvancements;
import dev.gardavio.tactics.ai.CommanderDuel;
import dev.gardavio.tactics.ai.CommanderSummons;
import dev.gardavio.tactics.ai.SuperCommander;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.compat.AwakenLegion;
import dev.gardavio.tactics.compat.MutantAllies;
import dev.gardavio.tactics.config.TacticsConfig;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

/** Entry points for summoning the commander, the Mutant More bosses and dismissing legion units. */
public final class LegionCommands {
    /**
     * Each error becomes a translation key of the form command.zombie_legion_tactics.<key>, built
     * by error.
     */
    private static final SimpleCommandExceptionType MISSING_MODS = error("missing_mods");
    private static final SimpleCommandExceptionType MUTANTS_DISABLED = error("mutants_disabled");
    private static final SimpleCommandExceptionType DUEL_DISABLED = error("duel_disabled");
    private static final SimpleCommandExceptionType NO_COMMANDER = error("no_commander");
    private static final SimpleCommandExceptionType SUMMON_FAILED = error("summon_failed");

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // The whole tree is gated by m_6761_(2) on the source.
        event.getDispatcher().register(Commands.m_82127_("zlt")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("summon")
                        .then(Commands.m_82127_("nameless_commander")
                                .executes(context -> summonNameless(context.getSource())))
                        .then(Commands.m_82127_("legion_mutant_wither_skeleton")
                                .executes(context -> summonLegionMutantWither(context.getSource())))
                        .then(Commands.m_82127_("super_legion_mutant_wither_skeleton")
                                .executes(context -> summonStandalone(context.getSource(), true)))
                        .then(Commands.m_82127_("commander")
                                .executes(context -> summonArmyCommander(context.getSource())))
                        .then(Commands.m_82127_("solo_commander")
                                .executes(context -> summonSoloCommander(context.getSource())))
                        .then(Commands.m_82127_("super_commander")
                                .executes(context -> summonSuperCommander(
                                        context.getSource()))))
                .then(Commands.m_82127_("dismiss")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .executes(context -> {
                                    // Leaders go through CommanderSummons.dismiss, other army
                                    // entities are discarded via m_146870_, and anything else is
                                    // skipped without being counted.
                                    int count = 0;
                                    for (Entity entity : EntityArgument.m_91461_(
                                            context, "targets")) {
                                        if (entity instanceof ZombieLeaderEntity leader) {
                                            CommanderSummons.dismiss(leader);
                                            count++;
                                        } else if (ArmyRules.isArmy(entity)) {
                                            entity.m_146870_();
                                            count++;
                                        }
                                    }
                                    // A final copy of the count for the message lambda; the count
                                    // itself is also the command's result.
                                    int result = count;
                                    context.getSource().m_288197_(() -> Component
                                            .m_237110_(
                            "command.zombie_legion_tactics.dismissed",
                            result), true);
                                    return count;
                                }))));
    }

    private static int summonNameless(CommandSourceStack source)
            throws CommandSyntaxException {
        if (!AwakenLegion.enabled())
            throw MISSING_MODS.create();
        Mob boss = AwakenLegion.summonNameless(source.m_81372_(), source.m_81371_());
        if (boss == null)
            throw SUMMON_FAILED.create();
        source.m_288197_(() -> Component.m_237115_("awaken.zombie_legion_tactics.summoned"), true);
        return 1;
    }

    private static int summonSuperCommander(CommandSourceStack source)
            throws CommandSyntaxException {
        // A disabled trial fails with the generic summon error rather than a dedicated one.
        if (!TacticsConfig.ENABLE_SUPER_TRIAL.get())
            throw SUMMON_FAILED.create();
        ZombieLeaderEntity leader = CommanderSummons.create(source.m_81372_(), source.m_81371_());
        if (leader == null)
            throw SUMMON_FAILED.create();
        // Marked before insertion, so the leader enters the world already flagged.
        SuperCommander.mark(leader);
        if (!CommanderSummons.insert(source.m_81372_(), leader))
            throw SUMMON_FAILED.create();
        // The advancement is granted only when the command came from a server player; other
        // sources skip it.
        if (source.m_81373_() instanceof ServerPlayer player)
            LegionAdvancements.summoned(player, leader);
        source.m_288197_(() -> Component.m_237115_(
                "super.zombie_legion_tactics.begin"), true);
        return 1;
    }

    private static int summonLegionMutantWither(CommandSourceStack source)
            throws CommandSyntaxException {
        return summonStandalone(source, false);
    }

    private static int summonStandalone(CommandSourceStack source, boolean supreme)
            throws CommandSyntaxException {
        // Checks that the mod is loaded before reading its config; the super variant additionally
        // needs ENABLE_SUPER_MUTANTS.
        if (!ModList.get().isLoaded("mutantmore"))
            throw MISSING_MODS.create();
        if (!TacticsConfig.ENABLE_MUTANTS.get()
                || supreme && !TacticsConfig.ENABLE_SUPER_MUTANTS.get())
            throw MUTANTS_DISABLED.create();
        // f_82471_ of the source rotation is passed along with the position.
        Mob mutant = MutantAllies.summonStandaloneWither(source.m_81372_(),
                source.m_81371_(), source.m_81376_().f_82471_, supreme);
        if (mutant == null)
            throw SUMMON_FAILED.create();
        source.m_288197_(() -> Component.m_237110_(
                "command.zombie_legion_tactics.standalone_success", mutant.m_5446_()), true);
        return 1;
    }

    private static int summonArmyCommander(CommandSourceStack source)
            throws CommandSyntaxException {
        ZombieLeaderEntity leader = CommanderSummons.create(source.m_81372_(), source.m_81371_());
        if (leader == null)
            throw SUMMON_FAILED.create();
        // Clears these two keys so the army commander enters the world without them.
        leader.getPersistentData().m_128473_("zltDuelStarted");
        leader.getPersistentData().m_128473_("zltHadArmy");
        if (!CommanderSummons.insert(source.m_81372_(), leader))
            throw SUMMON_FAILED.create();
        if (source.m_81373_() instanceof ServerPlayer player)
            LegionAdvancements.summoned(player, leader);
        source.m_288197_(() -> Component.m_237115_("command.zombie_legion_tactics.commander_success"), true);
        return 1;
    }

    private static int summonSoloCommander(CommandSourceStack source)
            throws CommandSyntaxException {
        if (!TacticsConfig.ENABLE_DUEL.get())
            throw DUEL_DISABLED.create();
        ServerLevel level = source.m_81372_();
        ZombieLeaderEntity leader = ModEntities.ZOMBIE_LEADER.get().m_20615_(level);
        if (leader == null)
            throw SUMMON_FAILED.create();
        // Placed at the source position, using f_82471_ of the source rotation and 0 as the two
        // angles.
        leader.m_7678_(source.m_81371_().f_82479_, source.m_81371_().f_82480_,
                source.m_81371_().f_82481_, source.m_81376_().f_82471_, 0F);
        // Uses the first 8 characters of the UUID string, so an id beginning 1a2b3c4d- yields
        // zlt_1a2b3c4d.
        String teamName = "zlt_" + leader.m_20148_().toString().substring(0, 8);
        // Writes the entity's data, sets TeamName and loads it back, so the team name goes through
        // the entity's own loading code.
        CompoundTag data = new CompoundTag();
        leader.m_7380_(data);
        data.m_128359_("TeamName", teamName);
        leader.m_7378_(data);
        leader.m_21530_();
        leader.getPersistentData().m_128379_("zltSoloCommand", true);
        // Team setup and the duel start happen only after the entity is in the level.
        if (!level.m_7967_(leader))
            throw SUMMON_FAILED.create();
        ServerScoreboard scoreboard = level.m_6188_();
        // Reuses a team of that name if one exists, otherwise creates it, so a repeated name does
        // not fail.
        PlayerTeam team = scoreboard.m_83489_(teamName);
        if (team == null)
            team = scoreboard.m_83492_(teamName);
        team.m_83355_(false);
        scoreboard.m_6546_(leader.m_6302_(), team);
        // Started last, once the leader is spawned and on its team.
        CommanderDuel.startSolo(leader);
        if (source.m_81373_() instanceof ServerPlayer player)
            LegionAdvancements.summoned(player, leader);
        source.m_288197_(() -> Component.m_237115_(
                "command.zombie_legion_tactics.solo_success"), true);
        return 1;
    }

    /**
     * Wraps the prefixed translation key in an exception type that the commands above reuse.
     */
    private static SimpleCommandExceptionType error(String key) {
        return new SimpleCommandExceptionType(Component.m_237115_(
                "command.zombie_legion_tactics." + key));
    }
}
