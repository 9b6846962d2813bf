/*
 * Turns a zombie leader into a timed "super commander" trial boss and runs its behaviour and
 * rewards, keeping all of its state in the entity's persistent data under the keys below.
 * startTrial spawns and marks the leader, records the owner and expiry, and registers it with
 * SuperTrialLedger. tick is then called each server tick: it handles expiry, reapplies stats, and
 * runs phases 1–2 (summoning and relic weapon) or, in phase 3, a duel loop. That loop moves one
 * skill at a time through begin (telegraph), preview (particles) and resolve (damage), followed by
 * a recovery window and a cooldown. addDrops settles the ledger and hands out rewards.
 */
package dev.gardavio.tactics.ai;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.advancement.LegionAdvancements;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.combat.CommanderRelics;
import dev.gardavio.tactics.combat.SupremeRelics;
import dev.gardavio.tactics.compat.BossCompat;
import dev.gardavio.tactics.compat.SuperMutants;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.enchantment.LegionEnchantments;
import dev.gardavio.tactics.entity.LegionItems;
import dev.gardavio.tactics.presentation.SkillTelegraphs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SuperCommander {
    private static final String SUPER = "zltSuperCommander", OWNER = "zltSuperTrialOwner",
            EXPIRES = "zltSuperTrialExpires", MOVE = "zltSuperMove", RESOLVE = "zltSuperResolveAt",
            READY = "zltSuperSkillAt", RECOVER = "zltSuperRecoverUntil";
    /**
     * Fixed modifier ids let modifier find and replace its own earlier modifier on each call
     * instead of stacking a new one every tick.
     */
    private static final UUID HEALTH = UUID.fromString("3cdbfbb9-776c-4579-8d7e-f6630f112311"),
            DAMAGE = UUID.fromString("3cdbfbb9-776c-4579-8d7e-f6630f112312"),
            SPEED = UUID.fromString("3cdbfbb9-776c-4579-8d7e-f6630f112313"),
            ARMOR = UUID.fromString("3cdbfbb9-776c-4579-8d7e-f6630f112314"),
            TOUGHNESS = UUID.fromString("3cdbfbb9-776c-4579-8d7e-f6630f112315"),
            FOLLOW = UUID.fromString("3cdbfbb9-776c-4579-8d7e-f6630f112316");

    /**
     * The order of the constants is the skill rotation order used by tick, so reordering them
     * changes which skill is used first.
     */
    public enum Move { CROSS, RING, COUNTER }

    private SuperCommander() {}

    public static boolean isSuper(Entity entity) {
        return entity instanceof ZombieLeaderEntity && entity.getPersistentData().m_128471_(SUPER);
    }

    /**
     * An unset phase reads as 0 and is raised to 1, so a freshly marked leader counts as phase 1.
     */
    public static int phase(ZombieLeaderEntity leader) {
        return Math.max(1, leader.getPersistentData().m_128451_("zltSuperPhase"));
    }

    /**
     * Does nothing when the flag is already set, so SuperLegion.initialize runs only once per
     * leader.
     */
    public static void mark(ZombieLeaderEntity leader) {
        if (isSuper(leader)) return;
        leader.getPersistentData().m_128379_(SUPER, true);
        SuperLegion.initialize(leader);
        leader.m_6593_(Component.m_237115_("entity.zombie_legion_tactics.super_commander"));
    }

    /**
     * Sets the flag without calling SuperLegion.initialize and writes phase 3 with the army and
     * duel already marked complete, so the companion goes straight into the phase-3 duel code in
     * tick.
     */
    public static void markCompanion(ZombieLeaderEntity leader) {
        CompoundTag data = leader.getPersistentData();
        data.m_128379_(SUPER, true);
        data.m_128405_("zltSuperArmyRevision", 1);
        data.m_128379_("zltSuperArmyComplete", true);
        data.m_128379_("zltArrivalComplete", true);
        data.m_128405_("zltSuperPhase", 3);
        data.m_128379_("zltDuelStarted", true);
        data.m_128356_("zltDuelTransitionUntil", leader.m_9236_().m_46467_());
    }

    /**
     * Safe to call every tick, because modifier skips attributes whose amount has not changed.
     * Companions keep their own name; other leaders get the super commander name back if it was
     * changed.
     */
    public static void applyStats(ZombieLeaderEntity leader) {
        if (!isSuper(leader)) return;
        if (!LoyalCommander.isCompanion(leader)) {
            MutableComponent name = Component.m_237115_("entity.zombie_legion_tactics.super_commander");
            if (!name.equals(leader.m_7770_())) leader.m_6593_(name);
        }
        // Max and current health are read before the modifiers are applied so that current health
        // can be scaled to match the new maximum afterwards.
        float oldMax = leader.m_21233_();
        float oldHealth = leader.m_21223_();
        // MULTIPLY_TOTAL multiplies by one plus the amount, so a configured multiplier of 4 gives
        // an amount of 3 and four times the base max health.
        modifier(leader, Attributes.f_22276_, HEALTH, TacticsConfig.SUPER_HEALTH_MULTIPLIER.get() - 1);
        modifier(leader, Attributes.f_22281_, DAMAGE, 3);
        modifier(leader, Attributes.f_22279_, SPEED, 0.5);
        modifier(leader, Attributes.f_22284_, ARMOR, 1);
        modifier(leader, Attributes.f_22285_, TOUGHNESS, 1.5);
        modifier(leader, Attributes.f_22277_, FOLLOW, 1);
        // The first application fills health to the new maximum. Later changes keep the same
        // fraction: for example, 50 of 100 becomes 150 when the maximum rises to 300. Math.max
        // stops a division by zero.
        if (!leader.getPersistentData().m_128471_("zltSuperHealthInitialized")) {
            leader.m_21153_(leader.m_21233_());
            leader.getPersistentData().m_128379_("zltSuperHealthInitialized", true);
        } else if (oldHealth > 0 && oldMax != leader.m_21233_()) {
            leader.m_21153_(leader.m_21233_() * oldHealth / Math.max(1, oldMax));
        }
    }

    /**
     * Runs only on every twentieth tick and only against a target that CommanderDuel accepts. The
     * stored timestamp also limits healing to once per 20 game ticks, even if this is called from
     * more than one place.
     */
    public static void recoverInCombat(ZombieLeaderEntity leader) {
        if (!isSuper(leader) || !leader.m_6084_() || leader.m_21525_() || leader.f_19797_ % 20 != 0
                || !CommanderDuel.validTarget(leader, leader.m_5448_())) return;
        long now = leader.m_9236_().m_46467_();
        if (now < leader.getPersistentData().m_128454_("zltSuperRecoveryAt")) return;
        leader.getPersistentData().m_128356_("zltSuperRecoveryAt", now + 20);
        // Heals a configured fraction of max health, capped at the maximum: with 0.01 and a max of
        // 300, that is 3 health per second.
        leader.m_21153_(Math.min(leader.m_21233_(), leader.m_21223_()
                + leader.m_21233_() * TacticsConfig.SUPER_COMBAT_REGEN.get().floatValue()));
    }

    private static void modifier(LivingEntity entity, Attribute attribute, UUID id, double amount) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null) return;
        AttributeModifier old = instance.m_22111_(id);
        // Leaves an identical modifier in place; any other value is removed and replaced under the
        // same id.
        if (old != null && old.m_22218_() == amount) return;
        instance.m_22120_(id);
        instance.m_22125_(new AttributeModifier(id, "zlt_super_commander", amount, AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    /**
     * Each failed check returns false before anything is recorded in the ledger. The owner and
     * expiry are written before insertion so that they are already on the entity when it enters
     * the world.
     */
    public static boolean startTrial(ServerPlayer player) {
        if (!TacticsConfig.ENABLE_SUPER_TRIAL.get() || player.m_5833_()) {
            return false;
        }
        ServerLevel level = player.m_284548_();
        SuperTrialLedger ledger = SuperTrialLedger.get(level);
        long now = SuperTrialLedger.now(level);
        if (!ledger.canStart(player.m_20148_(), now)) {
            return false;
        }
        // Looks for a spawn point between 10 and 14 blocks from the player; null means none was
        // found.
        Vec3 position = CommanderSummons.findPosition(level, player.m_20182_(), 10, 14);
        if (position == null) {
            return false;
        }
        ZombieLeaderEntity leader = CommanderSummons.create(level, position);
        if (leader == null) {
            return false;
        }
        mark(leader);
        leader.getPersistentData().m_128362_(OWNER, player.m_20148_());
        long expires = now + TacticsConfig.CHALLENGE_TIMEOUT.get();
        leader.getPersistentData().m_128356_(EXPIRES, expires);
        // If insertion fails, ledger.begin is never called, so the player is not charged a trial.
        if (!CommanderSummons.insert(level, leader)) {
            return false;
        }
        ledger.begin(player.m_20148_(), leader.m_20148_(), expires);
        LegionAdvancements.summoned(player, leader);
        leader.m_6710_(player);
        TacticalFormations.notifyPlayers(leader, Component.m_237115_("super.zombie_legion_tactics.begin"));
        return true;
    }

    /**
     * Returns true only between begin and resolve of a COUNTER, while the move tag is still
     * stored.
     */
    public static boolean isBracing(ZombieLeaderEntity leader) {
        return isSuper(leader) && leader.getPersistentData().m_128461_(MOVE)
                .equals(Move.COUNTER.name());
    }

    /**
     * Expiry is checked first, so an expired leader is dismissed before any stats, targeting or
     * skills run. The flag tested by m_21525_ stops the combat steps but still lets
     * SuperLegion.tick run.
     */
    public static void tick(ZombieLeaderEntity leader) {
        if (!(leader.m_9236_() instanceof ServerLevel level) || !isSuper(leader) || !leader.m_6084_()) {
            return;
        }
        CompoundTag data = leader.getPersistentData();
        long now = level.m_46467_();
        // Uses the ledger's clock rather than the level game time, the same clock used when
        // EXPIRES was written in startTrial.
        if (data.m_128441_(EXPIRES) && SuperTrialLedger.now(level)
                >= data.m_128454_(EXPIRES)) {
            // This flag makes addDrops give nothing for a leader that timed out.
            data.m_128379_("zltSuperTrialExpired", true);
            SuperTrialLedger.get(level).settle(leader.m_20148_());
            CommanderSummons.dismiss(leader);
            return;
        }
        applyStats(leader);
        if (!leader.m_21525_()) CommanderDuel.acquireTarget(leader);
        SuperLegion.tick(leader);
        if (leader.m_21525_()) return;
        if (phase(leader) == 3 && leader.m_21223_() <= leader.m_21233_() * 0.10F) {
            data.m_128379_("zltSuperWitherThresholdReached", true);
        }
        recoverInCombat(leader);

        // Phases 1 and 2 only summon and use the relic weapon; the skill rotation below applies
        // only in phase 3.
        if (phase(leader) < 3) {
            SuperMutants.tickSummoner(leader);
            CommanderRelics.tickCommanderWeapon(leader);
            return;
        }
        if (!CommanderDuel.active(leader)) {
            CommanderDuel.fight(leader);
            return;
        }
        LivingEntity target = leader.m_5448_();
        // Losing the target cancels any skill in progress and its telegraph, so a stale move
        // cannot resolve later against nobody.
        if (!CommanderDuel.validTarget(leader, target)) {
            data.m_128473_(MOVE);
            SkillTelegraphs.cancel(leader, "super_commander");
            CommanderDuel.fight(leader);
            return;
        }

        // Summoning is tried only while no skill is pending and no combo is committed. If it
        // reports that it acted, the leader stands still for this tick.
        if (!data.m_128441_(MOVE) && !CommanderCombos.isCommitted(leader)
                && SuperMutants.tickSummoner(leader)) {
            CommanderCombos.reset(leader);
            leader.m_21573_().m_26573_();
            leader.m_5810_();
            return;
        }
        // During recovery after a skill, the leader stops moving and attacking and reports
        // "super_recovery" as its duel action.
        if (now < data.m_128454_(RECOVER)) {
            leader.m_5810_();
            leader.m_21573_().m_26573_();
            leader.m_6858_(false);
            data.m_128359_("zltDuelAction", "super_recovery");
            return;
        }

        // While a skill is pending, the leader stays in place and redraws the warning every fifth
        // tick until the resolve time. An unreadable move name is dropped without resolving.
        if (data.m_128441_(MOVE)) {
            leader.m_21573_().m_26573_();
            leader.m_6858_(false);
            if (now < data.m_128454_(RESOLVE)) {
                if (leader.f_19797_ % 5 == 0) preview(leader);
                return;
            }
            Move move;
            try {
                move = Move.valueOf(data.m_128461_(MOVE));
            } catch (IllegalArgumentException ignored) {
                data.m_128473_(MOVE);
                return;
            }
            data.m_128473_(MOVE);
            leader.m_5810_();
            resolve(leader, move);
            // The cooldown shrinks by 20 ticks per phase but never below 80: a configured 200
            // gives 160 in phase 3.
            data.m_128356_(RECOVER, now + TacticsConfig.SUPER_SKILL_RECOVERY.get());
            data.m_128356_(READY, now + Math.max(80,
                    TacticsConfig.SUPER_SKILL_COOLDOWN.get() - (phase(leader) - 1) * 20));
            return;
        }

        // Without a stored ready time, the first skill comes 80 ticks after the duel loop reaches
        // this point.
        if (!data.m_128441_(READY)) data.m_128356_(READY, now + 80);
        // Skills rotate in enum order once the cooldown is over and the target is within 24 blocks and visible
        if (now >= data.m_128454_(READY) && !CommanderCombos.isCommitted(leader)
                && leader.m_20280_(target) <= 24 * 24 && leader.m_142582_(target)) {
            // The step counter wraps modulo 3, so the skills cycle CROSS, RING, COUNTER, CROSS and
            // so on.
            int index = data.m_128451_("zltSuperSkillStep");
            begin(leader, target, Move.values()[index % Move.values().length]);
            data.m_128405_("zltSuperSkillStep", (index + 1) % Move.values().length);
        } else {
            CommanderDuel.fight(leader);
        }
    }

    /**
     * Stores the move, resolve time, centre and flat facing direction, which preview and resolve
     * later read back. The telegraph sizes match the hit tests in resolve: cross arms 4 long, a
     * ring from 3 to 7, and a 6-block cone with cosine 0.55.
     */
    public static void begin(ZombieLeaderEntity leader, LivingEntity target, Move move) {
        if (!CommanderDuel.validTarget(leader, target)) return;
        CompoundTag data = leader.getPersistentData();
        CommanderCombos.reset(leader);
        leader.m_5810_();
        data.m_128359_(MOVE, move.name());
        data.m_128356_(RESOLVE, leader.m_9236_().m_46467_() + TacticsConfig.SUPER_SKILL_WARNING.get());
        // CROSS is aimed at where the target stands now; RING and COUNTER are centred on the
        // leader.
        Vec3 center = move == Move.CROSS ? target.m_20182_() : leader.m_20182_();
        data.m_128347_("zltSuperX", center.f_82479_);
        data.m_128347_("zltSuperY", center.f_82480_);
        data.m_128347_("zltSuperZ", center.f_82481_);
        // The y component is zeroed before normalising, so the facing is horizontal only.
        Vec3 direction = target.m_20182_().m_82546_(leader.m_20182_()).m_82542_(1, 0, 1).m_82541_();
        data.m_128347_("zltSuperDX", direction.f_82479_);
        data.m_128347_("zltSuperDZ", direction.f_82481_);
        SkillTelegraphs.begin(leader, "super_commander", move == Move.CROSS ? SkillTelegraphs.Shape.CROSS
                        : move == Move.RING ? SkillTelegraphs.Shape.RING : SkillTelegraphs.Shape.CONE,
                center, move == Move.CROSS ? 4.0D : move == Move.RING ? 7.0D : 6.0D,
                move == Move.RING ? 3.0D : move == Move.COUNTER ? 0.55D : 0.0D, 1.1D,
                Math.atan2(direction.f_82481_, direction.f_82479_), TacticsConfig.SUPER_SKILL_WARNING.get(), SkillTelegraphs.DANGER, false);
        data.m_128359_("zltDuelAction", "super_" + move.name().toLowerCase(Locale.ROOT));
        TacticalFormations.notifyPlayers(leader, Component.m_237115_("super.zombie_legion_tactics.warning."
                + move.name().toLowerCase(Locale.ROOT)));
        leader.m_5496_(SoundEvents.f_11867_, 0.8F, 0.65F);
        preview(leader);
    }

    /**
     * Reads back the centre written by begin; before any begin it is the origin.
     */
    private static Vec3 center(ZombieLeaderEntity leader) {
        CompoundTag d = leader.getPersistentData();
        return new Vec3(d.m_128459_("zltSuperX"), d.m_128459_("zltSuperY"), d.m_128459_("zltSuperZ"));
    }

    private static void preview(ZombieLeaderEntity leader) {
        if (!(leader.m_9236_() instanceof ServerLevel level)) return;
        Vec3 c = center(leader);
        if (leader.getPersistentData().m_128461_(MOVE).equals(Move.CROSS.name())) {
            // Draws two parallel lines along each axis, 1.1 blocks either side of the centre, with
            // 17 points spaced 0.5 apart covering −4 to +4. This matches the CROSS hit band in
            // resolve.
            for (int i = -8; i <= 8; i++) {
                for (int s : new int[]{-1, 1}) {
                    level.m_8767_(ParticleTypes.f_123746_, c.f_82479_ + i * 0.5, c.f_82480_ + 0.15, c.f_82481_ + s * 1.1,
                            1, 0, 0, 0, 0);
                    level.m_8767_(ParticleTypes.f_123746_, c.f_82479_ + s * 1.1, c.f_82480_ + 0.15, c.f_82481_ + i * 0.5,
                            1, 0, 0, 0, 0);
                }
            }
        } else if (leader.getPersistentData().m_128461_(MOVE).equals(Move.COUNTER.name())) {
            double direction = Math.atan2(leader.getPersistentData().m_128459_("zltSuperDZ"),
                    leader.getPersistentData().m_128459_("zltSuperDX"));
            // Draws an arc at radius 6 through ±acos(0.55), about ±56.6 degrees around the stored
            // direction, which is the edge of the COUNTER cone.
            for (int i = 0; i <= 16; i++) {
                double angle = direction - Math.acos(0.55) + 2 * Math.acos(0.55) * i / 16.0;
                level.m_8767_(ParticleTypes.f_123797_, c.f_82479_ + Math.cos(angle) * 6, c.f_82480_ + 0.15,
                        c.f_82481_ + Math.sin(angle) * 6, 1, 0, 0, 0, 0);
            }
        } else {
            // For RING, the outer circle is at radius 7 and the inner markers at radius 3, the
            // bounds of the safe gap and the hit zone.
            boolean ring = leader.getPersistentData().m_128461_(MOVE).equals(Move.RING.name());
            for (int i = 0; i < 24; i++) {
                double a = Math.PI * 2 * i / 24, r = ring ? 7.0 : 2.5;
                level.m_8767_(ParticleTypes.f_123746_, c.f_82479_ + Math.cos(a) * r, c.f_82480_ + 0.15, c.f_82481_ + Math.sin(a) * r, 1, 0, 0, 0, 0);
            }
            if (ring) {
                for (int i = 0; i < 12; i++) {
                    double a = Math.PI * 2 * i / 12;
                    level.m_8767_(ParticleTypes.f_123810_, c.f_82479_ + Math.cos(a) * 3, c.f_82480_ + 0.15, c.f_82481_ + Math.sin(a) * 3, 1, 0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Candidates come from a box ±8 blocks horizontally and −2 to +4 vertically around the centre,
     * large enough for the 7-block ring. Each hit also needs line of sight and a successful
     * skillDamage call.
     */
    private static void resolve(ZombieLeaderEntity leader, Move move) {
        ServerLevel level = (ServerLevel) leader.m_9236_();
        Vec3 c = center(leader);
        Vec3 direction = new Vec3(leader.getPersistentData().m_128459_("zltSuperDX"), 0,
                leader.getPersistentData().m_128459_("zltSuperDZ"));
        AABB box = new AABB(c.f_82479_ - 8, c.f_82480_ - 2, c.f_82481_ - 8, c.f_82479_ + 8, c.f_82480_ + 4, c.f_82481_ + 8);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, box,
                entity -> ArmyRules.skillTarget(leader, entity))) {
            Vec3 relative = target.m_20182_().m_82546_(c);
            double distance = relative.m_165925_();
            boolean hit = switch (move) {
                case CROSS -> Math.abs(relative.f_82479_) <= 1.1 && Math.abs(relative.f_82481_) <= 4
                        || Math.abs(relative.f_82481_) <= 1.1 && Math.abs(relative.f_82479_) <= 4;
                // The distance value is compared in squared units, so 9 and 49 are the 3 and 7
                // block radii: standing within 3 blocks of the leader avoids the ring.
                case RING -> distance >= 9 && distance <= 49;
                // A dot product of at least 0.55 with the stored facing puts the target inside the
                // cone drawn by preview, and a squared distance of 36 limits it to 6 blocks.
                case COUNTER -> distance <= 36 && relative.m_82542_(1, 0, 1).m_82541_().m_82526_(direction) >= 0.55;
            };
            if (hit && leader.m_142582_(target)
                    && CommanderSkills.skillDamage(leader, target, 48 + phase(leader) * 16)) {
                // A COUNTER hit on a player for whom m_21254_ holds also calls m_36384_(true) on
                // that player.
                if (move == Move.COUNTER && target instanceof Player player && player.m_21254_()) {
                    player.m_36384_(true);
                }
                BossCompat.randomDebuff(leader, target);
            }
        }
        level.m_8767_(ParticleTypes.f_123745_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 35, 2, 0.5, 2, 0.02);
        leader.m_5496_(SoundEvents.f_12558_, 0.7F, 0.8F);
    }

    /**
     * Nothing is given for an expired trial. Rewards need settle on the ledger to succeed and a
     * player or companion to have taken part.
     */
    public static void addDrops(ZombieLeaderEntity leader, DamageSource source, Collection<ItemEntity> drops) {
        if (!(leader.m_9236_() instanceof ServerLevel level) || !isSuper(leader)
                || leader.getPersistentData().m_128471_("zltSuperTrialExpired")) return;
        LivingEntity attackingPlayer = leader.m_21232_();
        Entity directPlayer = source.m_7639_();
        boolean defeatedByPlayer = directPlayer instanceof Player || attackingPlayer instanceof Player
                || LoyalCommander.isCompanion(directPlayer);
        if (!SuperTrialLedger.get(level).settle(leader.m_20148_()) || !defeatedByPlayer) return;
        // The reward list is built fresh on each call: supreme books, supreme relics, one
        // sovereign charm and one loyal standard.
        var rewards = new ArrayList<ItemStack>(LegionEnchantments.supremeBooks());
        rewards.addAll(SupremeRelics.rewards());
        rewards.add(new ItemStack(LegionItems.SOVEREIGN_CHARM.get()));
        rewards.add(new ItemStack(LegionItems.LOYAL_STANDARD.get()));
        CompoundTag data = leader.getPersistentData();
        // Owned trials send rewards to the pending queue for the owner instead of dropping them,
        // and deliver at once if the owner is online. Otherwise they wait in the queue. The return
        // keeps them from also dropping into the world.
        if (data.m_128403_(OWNER)) {
            WarOrderRewards pending = WarOrderRewards.get(level);
            UUID ownerId = data.m_128342_(OWNER);
            rewards.forEach(reward -> pending.queue(ownerId, reward));
            ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(ownerId);
            if (owner != null) {
                pending.deliver(owner);
                owner.m_5661_(Component.m_237115_("super.zombie_legion_tactics.completed"), false);
            }
            return;
        }
        // Trials with no owner drop every reward at the leader's position.
        for (var reward : rewards) {
            drops.add(new ItemEntity(level, leader.m_20185_(), leader.m_20186_(), leader.m_20189_(), reward));
        }
    }
}
