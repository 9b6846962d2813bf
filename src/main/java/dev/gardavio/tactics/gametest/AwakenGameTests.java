/*
 * Game tests that run the legion commander and the Awaken compatibility layer inside a live test
 * level. They cover leader health during construction, stat boosts and NBT reload, the
 * health-scaled damage reduction, the commander blade's attack path and soul-edge cycle, and the
 * spawning, ownership, targeting and cleanup of Awaken summons. Each test builds its entities
 * through the LegionGameTests and ExpansionGameTests helpers or direct construction, checks them
 * with messaged assertions, discards them and then marks success. The two Awaken tests pass at
 * once when the goetyawaken mod is not loaded.
 */
package dev.gardavio.tactics.gametest;

import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.ai.StatBoosts;
import dev.gardavio.tactics.ai.SuperCommander;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.combat.CombatEvents;
import dev.gardavio.tactics.combat.CommanderDefense;
import dev.gardavio.tactics.combat.SoulEdge;
import dev.gardavio.tactics.compat.AwakenCompat;
import dev.gardavio.tactics.compat.AwakenLegion;
import dev.gardavio.tactics.entity.LegionItems;
import dev.gardavio.tactics.entity.SkeletonFamilies;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * With template prefixing off, the "arena" and "battlefield" template names are used exactly as
 * written, not prefixed with the class name.
 */
@GameTestHolder("zombie_legion_tactics")
@PrefixGameTestTemplate(false)
public final class AwakenGameTests {
    /**
     * Checks that zombie construction never reaches the overridden health getter, and that boosted
     * elite health survives both stat application and a save/load round trip.
     */
    @GameTest(m_177046_ = "arena", m_177043_ = "awaken")
    public static void constructorDoesNotReadHealthAndPrejoinEliteLoadKeepsHealth(GameTestHelper helper) {
        ConstructionProbe probe = new ConstructionProbe(helper.m_177100_());
        // If the base constructor had called the getter, ready would still be false and the probe
        // would have thrown, so reaching this line already shows the constructor is clear.
        helper.m_246336_(probe.m_21223_() > 0.0F, "Constructor must finish without reading health through our setHealth hook");
        ZombieLeaderEntity leader = LegionGameTests.leader(helper);
        StatBoosts.apply(leader);
        SuperCommander.mark(leader);
        SuperCommander.applyStats(leader);
        float maximum = leader.m_21233_();
        // After the boosts and super-commander stats, the maximum must exceed 1024 and current
        // health must equal that full maximum, so nothing clamped it during application.
        helper.m_246336_(maximum > 1024.0F && leader.m_21223_() == maximum, "Prejoin elite health must not be clamped to vanilla maximum");
        // Setting health to 60% means a reload that reset health to full, or to some default,
        // would fail the check below. With a maximum of 2000, for example, 1200 must come back
        // within 1.0.
        leader.m_21153_(maximum * 0.6F);
        CompoundTag saved = new CompoundTag();
        leader.m_20240_(saved);
        // A fresh leader that never joins the level, so the health is loaded before any join logic
        // runs.
        ZombieLeaderEntity loaded = ModEntities.ZOMBIE_LEADER.get().m_20615_(helper.m_177100_());
        loaded.m_20258_(saved);
        helper.m_246336_(Math.abs(loaded.m_21223_() - maximum * 0.6F) < 1.0F, "NBT reload must preserve prejoin elite health");
        loaded.m_146870_();
        leader.m_146870_();
        probe.m_146870_();
        helper.m_177412_();
    }

    /**
     * ready is assigned only after super returns. Any health read made from inside the superclass
     * constructor sees false and throws.
     */
    private static final class ConstructionProbe extends Zombie {
        private boolean ready;

        ConstructionProbe(Level level) {
            super(EntityType.f_20501_, level);
            ready = true;
        }

        @Override
        public float m_21223_() {
            if (!ready) {
                throw new IllegalStateException("getHealth called before constructor returned");
            }
            return super.m_21223_();
        }
    }

    /**
     * The expected values fit a linear rise from 0.15 at full health to 0.80 at zero. At half
     * health that gives 0.15 + 0.5 × 0.65 = 0.475. At 0.1% it gives about 0.799, which lies inside
     * the (0.79, 0.80] window.
     */
    @GameTest(m_177046_ = "arena", m_177043_ = "awaken")
    public static void defenseStartsAtFifteenAndScalesTowardEighty(GameTestHelper helper) {
        ZombieLeaderEntity leader = LegionGameTests.leader(helper);
        // Pass 0 uses the plain leader and pass 1 the super-commander, showing the reduction
        // follows the health fraction and not the absolute maximum.
        for (int tier = 0; tier < 2; tier++) {
            if (tier == 1) {
                SuperCommander.mark(leader);
                SuperCommander.applyStats(leader);
            }
            leader.m_21153_(leader.m_21233_());
            helper.m_246336_(Math.abs(CommanderDefense.reduction(leader) - 0.15F) < 0.001F, "Full health reduction must be 15%");
            leader.m_21153_(leader.m_21233_() * 0.5F);
            helper.m_246336_(Math.abs(CommanderDefense.reduction(leader) - 0.475F) < 0.001F, "Half health reduction must be linear");
            leader.m_21153_(leader.m_21233_() * 0.001F);
            helper.m_246336_(CommanderDefense.reduction(leader) > 0.79F && CommanderDefense.reduction(leader) <= 0.80F, "Low health reduction must cap at 80%");
        }
        leader.m_146870_();
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "arena", m_177043_ = "awaken")
    public static void normalBladeUsesActualAttackEntryAndSoulCycleExpires(GameTestHelper helper) {
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        Zombie victim = new Zombie(helper.m_177100_());
        // Raising the maximum before setting health lets the victim really hold 1000, so later
        // drops below 1000 are measurable.
        victim.m_21051_(Attributes.f_22276_).m_22100_(1000.0D);
        victim.m_21153_(1000.0F);
        victim.m_21557_(true);
        victim.m_6027_(player.m_20185_() + 2.0D, player.m_20186_(), player.m_20189_());
        helper.m_177100_().m_7967_(victim);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(LegionItems.COMMANDER_BLADE.get()));
        try {
            AttackEntityEvent attack = new AttackEntityEvent(player, victim);
            new CombatEvents().playerAttack(attack);
            // The event must end up cancelled with the victim already damaged, meaning
            // CombatEvents applied the hit itself.
            helper.m_246336_(attack.isCanceled() && victim.m_21223_() < 1000.0F, "Unenchanted normal blade must use the shared attack path");
            // Removing zltEdgeReady and zeroing zltEdgeCycle starts the charged-hit sequence from
            // its first step, whatever the earlier attack left behind.
            player.getPersistentData().m_128473_("zltEdgeReady");
            player.getPersistentData().m_128405_("zltEdgeCycle", 0);
            // A 0.4 charge is below full and must neither hit nor advance the cycle.
            helper.m_246336_(!SoulEdge.chargedHit(player, victim, 20.0F, 0.4F), "Partial charge must not trigger a cycle");
            helper.m_246336_(SoulEdge.chargedHit(player, victim, 20.0F, 1.0F), "Echo must hit");
            // An immediate repeat is refused. Removing zltEdgeReady before each later step is what
            // lets that step fire.
            helper.m_246336_(!SoulEdge.chargedHit(player, victim, 20.0F, 1.0F), "Cooldown must prevent repeat triggering");
            player.getPersistentData().m_128473_("zltEdgeReady");
            helper.m_246336_(SoulEdge.chargedHit(player, victim, 20.0F, 1.0F), "Vitality cut must hit");
            helper.m_246336_(victim.m_21233_() < 1000.0F, "Vitality cut must lower maximum health");
            // Setting zltEdgeRendUntil to the current game time makes the erosion count as
            // expired, so the next tick must restore the full 1000 maximum.
            victim.getPersistentData().m_128356_("zltEdgeRendUntil", helper.m_177100_().m_46467_());
            SoulEdge.tick(victim);
            helper.m_246336_(victim.m_21233_() == 1000.0F, "Expired erosion must restore maximum health");
            player.getPersistentData().m_128473_("zltEdgeReady");
            helper.m_246336_(SoulEdge.chargedHit(player, victim, 20.0F, 1.0F), "Third hit must apply curse/weakness");
        } finally {
            player.m_146870_();
            victim.m_146870_();
        }
        helper.m_177412_();
    }

    /**
     * Summons every Awaken troop and boss for a player-owned leader, then checks ownership,
     * friendly-fire rules, NBT persistence, target following and dismissal.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "awaken")
    public static void actualAwakenTroopsBossesOwnershipAndCleanup(GameTestHelper helper) {
        if (!ModList.get().isLoaded("goetyawaken")) {
            helper.m_177412_();
            return;
        }
        ZombieLeaderEntity leader = ExpansionGameTests.placedLeader(helper, new BlockPos(4, 2, 4));
        leader.m_21557_(true);
        SuperCommander.mark(leader);
        Zombie target = helper.m_177176_(EntityType.f_20501_, new BlockPos(18, 2, 18));
        target.m_21557_(true);
        FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
        try {
            // Making the player the leader's loyal owner sets up the chain player → leader →
            // summon that the friendly-fire checks rely on.
            leader.getPersistentData().m_128362_("zltLoyalOwner", player.m_20148_());
            List<Mob> members = new ArrayList<>();
            int index = 0;
            for (String id : Stream.concat(AwakenLegion.TROOPS.stream(), AwakenLegion.BOSSES.stream()).toList()) {
                // Places the summons in a grid of three columns 5 blocks apart and rows 6 blocks
                // apart. Index 4, for example, lands at (4 + 1×5, 2, 10 + 1×6) = (9, 2, 16).
                Vec3 point = Vec3.m_82539_(helper.m_177449_(new BlockPos(4 + index % 3 * 5, 2, 10 + index / 3 * 6)));
                Mob mob = AwakenLegion.summon(leader, id, point);
                helper.m_246336_(mob != null, "Awaken registered summon must spawn: " + id);
                helper.m_246336_(AwakenLegion.isMember(mob) && leader.m_20148_().equals(AwakenCompat.owner(mob)), "Summon must retain native and army ownership");
                helper.m_246336_(ArmyRules.protectedTarget(mob, leader) && ArmyRules.protectedTarget(mob, player) && ArmyRules.protectedTarget(player, mob),
                        "Army, owner and servant must reject friendly fire");
                mob.m_21557_(true);
                members.add(mob);
                index++;
            }
            // The roster count after summoning must be exactly 6.
            helper.m_246336_(AwakenLegion.count(leader) == 6, "Roster must contain actual troops and both bosses");
            CompoundTag saved = new CompoundTag();
            members.get(0).m_20240_(saved);
            helper.m_246336_(saved.toString().contains("zltAwakenMaster"), "Ownership must survive NBT persistence");
            leader.m_6710_(target);
            // A single tick of the first member must copy the leader's current target onto it.
            AwakenLegion.tick(new LivingEvent.LivingTickEvent(members.get(0)));
            helper.m_246336_(members.get(0).m_5448_() == target, "Reinforcements must follow the commanders enemy target");
            Zombie distraction = helper.m_177176_(EntityType.f_20501_, new BlockPos(20, 2, 18));
            distraction.m_21557_(true);
            members.get(0).m_6710_(distraction);
            // This is checked right after the direct retarget with no tick in between, so the
            // member must refuse the switch at the moment it is set.
            helper.m_246336_(members.get(0).m_5448_() == target, "Native retaliation must not override the commanders selected target");
            distraction.m_146870_();
            // Aiming the leader at its own owner must make the next member tick clear the target
            // rather than copy it.
            leader.m_6710_(player);
            AwakenLegion.tick(new LivingEvent.LivingTickEvent(members.get(0)));
            helper.m_246336_(members.get(0).m_5448_() == null, "Owner target must be rejected");
            AwakenLegion.dismiss(leader);
            helper.m_246336_(members.stream().allMatch(Entity::m_213877_) && AwakenLegion.count(leader) == 0, "Dismiss must clean up all loaded troops and bosses");
        } finally {
            // Dismissing again in finally removes the summons even when an assertion above has
            // thrown.
            AwakenLegion.dismiss(leader);
            leader.m_146870_();
            player.m_146870_();
            target.m_146870_();
        }
        helper.m_177412_();
    }

    /**
     * Checks that the Nameless boss spawns as a leader with a limit of 16, and that a servant
     * owned by an absent player keeps that owner and is not pulled into the legion.
     */
    @GameTest(m_177046_ = "battlefield", m_177043_ = "awaken")
    public static void namelessIsDistinctCommanderAndNativePlayerServantIsNotCaptured(GameTestHelper helper) throws Exception {
        if (!ModList.get().isLoaded("goetyawaken")) {
            helper.m_177412_();
            return;
        }
        Vec3 point = Vec3.m_82539_(helper.m_177449_(new BlockPos(12, 2, 12)));
        Mob boss = AwakenLegion.summonNameless(helper.m_177100_(), point);
        helper.m_246336_(boss != null && AwakenLegion.isLeader(boss) && AwakenLegion.limit(boss) == 16,
                "Nameless must be an actual Awaken entity with the new commander role");
        boss.m_21557_(true);
        ResourceLocation key = new ResourceLocation("goetyawaken", "parched_servant");
        // The servant type is looked up in the entity registry by key and created without joining
        // the level, so its owner can be set before it spawns.
        Mob nativeServant = (Mob) ForgeRegistries.ENTITY_TYPES.getValue(key).m_20615_(helper.m_177100_());
        // The random UUID belongs to no player in the level, so the servant's owner is offline.
        UUID offlineOwner = UUID.randomUUID();
        // setOwnerId is called reflectively. If the method is missing, the exception escapes
        // through the declared throws clause and fails the test.
        nativeServant.getClass().getMethod("setOwnerId", UUID.class).invoke(nativeServant, offlineOwner);
        nativeServant.m_6027_(point.f_82479_ + 5.0D, point.f_82480_, point.f_82481_);
        nativeServant.m_21557_(true);
        helper.m_177100_().m_7967_(nativeServant);
        // The servant must still report the offline owner, must not count as a legion member, and
        // must not be classed as a skeleton.
        helper.m_246336_(offlineOwner.equals(AwakenCompat.owner(nativeServant))
                        && !AwakenLegion.isMember(nativeServant)
                        && !SkeletonFamilies.isSkeleton(nativeServant),
                "Offline player's native servant must not be recruited");
        nativeServant.m_146870_();
        AwakenLegion.dismiss(boss);
        boss.m_146870_();
        helper.m_177412_();
    }
}
