/*
 * Grants the mod's legion advancements on the server. award completes every remaining criterion of
 * an advancement found under legion/ in the mod namespace, while summoned and onDrops choose which
 * name to grant. onDrops works out the responsible player and picks an award by the kind of
 * victim. Super quartermaster and guard kills also feed recordArmyKill, which counts kills on the
 * commander's persistent data. At 19 kills it queues defeat_super_army for each recorded slayer
 * and delivers it to online players.
 */
package dev.gardavio.tactics.advancement;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.GardaVioTactics;
import dev.gardavio.tactics.ai.LoyalCommander;
import dev.gardavio.tactics.ai.SuperCommander;
import dev.gardavio.tactics.ai.SuperLegion;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.compat.MutantAllies;
import dev.gardavio.tactics.compat.SuperMutants;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Server-side awarding of the mod's legion advancements. */
public final class LegionAdvancements {

    /** Grants every remaining criterion of the named legion advancement. */
    public static void award(ServerPlayer player, String path) {
        Advancement advancement = player.f_8924_.m_129889_()
                .m_136041_(new ResourceLocation(GardaVioTactics.MOD_ID, "legion/" + path));
        // An unknown name returns silently, so a path with no matching advancement grants nothing.
        if (advancement == null) return;
        AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
        // Criteria are copied into a list before granting, so the loop does not walk the progress
        // object's own collection while m_135988_ acts on it.
        ArrayList<String> required = new ArrayList<>();
        progress.m_8219_().forEach(required::add);
        for (String criterion : required) player.m_8960_().m_135988_(advancement, criterion);
    }

    public static void summoned(ServerPlayer player, ZombieLeaderEntity leader) {
        award(player, SuperCommander.isSuper(leader) ? "summon_super_commander" : "summon_commander");
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onDrops(LivingDropsEvent event) {
        LivingEntity victim = event.getEntity();
        // Deaths flagged zltTransientDespawn earn no advancements.
        if (!(victim.m_9236_() instanceof ServerLevel level)
                || victim.getPersistentData().m_128471_("zltTransientDespawn")) return;
        Entity source = event.getSource().m_7639_();
        // A direct player source takes precedence; otherwise the victim's m_21232_ result is used
        // if it is a player.
        ServerPlayer killer = source instanceof ServerPlayer player ? player : victim.m_21232_() instanceof ServerPlayer credited ? credited : null;
        // A kill by a loyal companion is credited to the UUID in its zltLoyalOwner, looked up
        // through m_11259_; a null result ends handling below.
        if (killer == null && LoyalCommander.isCompanion(source) && source.getPersistentData().m_128403_("zltLoyalOwner")) {
            killer = level.m_7654_().m_6846_().m_11259_(source.getPersistentData().m_128342_("zltLoyalOwner"));
        }
        if (killer == null) return;
        // Companion commanders are excluded. A hostile commander gives a commander award, a super
        // one also has its followers dismissed, and handling stops there.
        if (victim instanceof ZombieLeaderEntity commander && !LoyalCommander.isCompanion(commander)) {
            award(killer, SuperCommander.isSuper(commander) ? "defeat_super_commander" : "defeat_commander");
            if (SuperCommander.isSuper(commander)) SuperLegion.dismissFollowers(commander);
            return;
        }
        // Quartermaster is tested before guard, and each branch returns after recording the kill,
        // so neither reaches the mutant check.
        if (SuperLegion.isQuartermaster(victim)) { award(killer, "defeat_super_quartermaster"); recordArmyKill(killer, victim); return; }
        if (SuperLegion.isGuard(victim)) { award(killer, "defeat_super_guard"); recordArmyKill(killer, victim); return; }
        if (ArmyRules.isControlledMutant(victim)) {
            award(killer, SuperMutants.isSuper(victim) ? "defeat_super_mutant" : "defeat_legion_mutant");
            // A super mutant that is also a wither earns a second, separate advancement alongside
            // defeat_super_mutant.
            if (SuperMutants.isSuper(victim) && MutantAllies.isWither(victim)) award(killer, "defeat_super_mutant_wither");
        }
    }

    /** Counts player kills of a commander's army; once enough have fallen, every slayer is rewarded once. */
    public static void recordArmyKill(ServerPlayer killer, LivingEntity army) {
        // Only army members carrying a zltCommander UUID that resolves in this level to a
        // ZombieLeaderEntity are counted.
        if (!(army.m_9236_() instanceof ServerLevel level)
                || !army.getPersistentData().m_128403_("zltCommander")) return;
        if (!(level.m_8791_(army.getPersistentData().m_128342_("zltCommander"))
                instanceof ZombieLeaderEntity commander)) return;
        // This flag on the victim keeps a repeated call for the same death from counting twice.
        if (army.getPersistentData().m_128471_("zltSuperArmyKillRecorded")) return;
        army.getPersistentData().m_128379_("zltSuperArmyKillRecorded", true);
        CompoundTag data = commander.getPersistentData();
        ListTag slayers = data.m_128437_("zltSuperArmySlayers", Tag.TAG_STRING);
        String id = killer.m_20148_().toString();
        // Each slayer's UUID string is stored once, however many army members that player kills.
        if (slayers.stream().noneMatch(tag -> id.equals(tag.m_7916_()))) slayers.add(StringTag.m_129297_(id));
        data.m_128365_("zltSuperArmySlayers", slayers);
        int kills = data.m_128451_("zltSuperArmyPlayerKills") + 1;
        data.m_128405_("zltSuperArmyPlayerKills", kills);
        // Example: the 19th recorded kill sets kills to 19 and settles the reward. Kills 20 and
        // later stop here because the settled flag is set, so the reward is queued once per
        // commander.
        if (kills < 19 || data.m_128471_("zltSuperArmyAchievementSettled")) return;
        data.m_128379_("zltSuperArmyAchievementSettled", true);
        AdvancementRewards rewards = AdvancementRewards.get(level);
        for (Tag tag : slayers) {
            // A malformed UUID string is skipped instead of aborting the loop.
            try { rewards.queue(UUID.fromString(tag.m_7916_()), "defeat_super_army"); }
            catch (IllegalArgumentException ignored) {}
        }
        // Delivers to every online player; a slayer who is offline keeps the award queued in
        // AdvancementRewards.
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) rewards.deliver(player);
    }
}
