/*
 * Raises and runs the guard army of a super leader: one quartermaster plus up to SIZE guards,
 * spawned a few at a time and tracked by UUID in the leader's persistent data. tick drives
 * spawning, phase changes and defense orders, while tickMember and boost run for each follower.
 * lost and refresh keep the guard list in step with deaths, including deaths recorded in
 * SuperLegionLosses while the leader could not be found. Once phase 3 starts a solo duel,
 * intercept lets a nearby super mutant take half of each hit.
 */
package dev.gardavio.tactics.ai;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.combat.AdvancedDamage;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.compat.SquadBridge;
import dev.gardavio.tactics.compat.SuperMutants;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionEntities;
import dev.gardavio.tactics.entity.LegionVariantEntity;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public final class SuperLegion {
    /**
     * Number of guards; the quartermaster spawns in slot SIZE, so it uses the same spiral without
     * clashing with guard slots 0 to 17.
     */
    public static final int SIZE = 18;
    private static final String GUARDS = "zltSuperGuardIds", OFFICER = "zltSuperQuartermaster";
    /**
     * Fixed UUIDs let modifier find and replace these boosts instead of stacking a new copy on
     * every call.
     */
    private static final UUID HEALTH = UUID.fromString("bd40c4f2-10dc-42cb-a8a1-59b47a0d6501");
    private static final UUID ARMOR = UUID.fromString("bd40c4f2-10dc-42cb-a8a1-59b47a0d6502");
    private static final UUID DAMAGE = UUID.fromString("bd40c4f2-10dc-42cb-a8a1-59b47a0d6503");
    private static final UUID SPEED = UUID.fromString("bd40c4f2-10dc-42cb-a8a1-59b47a0d6504");

    public static boolean isGuard(Entity e) { return e instanceof ArmyZombieEntity &&
            e.getPersistentData().m_128471_("zltSuperGuard"); }
    public static boolean isQuartermaster(Entity e) { return e instanceof ArmyZombieEntity &&
            e.getPersistentData().m_128471_("zltSuperQuartermasterUnit"); }
    /**
     * Writing the revision here makes migrate leave a freshly made leader at phase 1.
     */
    public static void initialize(ZombieLeaderEntity s) {
        CompoundTag d = s.getPersistentData();
        d.m_128405_("zltSuperArmyRevision", 1); d.m_128405_("zltSuperPhase", 1);
        d.m_128473_("zltDuelStarted"); d.m_128473_("zltDuelTransitionUntil");
        d.m_128379_("zltHadArmy", true);
    }
    /**
     * A leader saved without a revision is treated as past its army: complete, phase 3, duel
     * started. The revision is written first, so this runs at most once per leader.
     */
    public static void migrate(ZombieLeaderEntity s) {
        CompoundTag d = s.getPersistentData();
        if (d.m_128441_("zltSuperArmyRevision")) return;
        d.m_128405_("zltSuperArmyRevision", 1);
        d.m_128379_("zltSuperArmyComplete", true);
        d.m_128405_("zltSuperPhase", 3); d.m_128379_("zltDuelStarted", true);
    }
    /**
     * refresh runs first, so the count leaves out guards lost while the leader was unloaded and
     * guards found dead.
     */
    public static int remainingGuards(ZombieLeaderEntity s) { refresh(s);
        return s.getPersistentData().m_128437_(GUARDS, Tag.TAG_STRING).size(); }
    public static int remainingArmy(ZombieLeaderEntity s) { return remainingGuards(s) +
            (officerAliveOrUnloaded(s) ? 1 : 0); }
    /**
     * Protection holds below phase 3 while the army is still being raised or any member remains.
     * Example: phase 2, army complete, no guards left and the quartermaster dead gives false.
     */
    public static boolean protects(ZombieLeaderEntity s) { migrate(s);
        return SuperCommander.phase(s) < 3 && (!s.getPersistentData().m_128471_("zltSuperArmyComplete") ||
                remainingArmy(s) > 0); }
    /**
     * A stored UUID that resolves to no entity counts as alive, because the quartermaster may
     * simply be unloaded; only the dead flag or a loaded, dead or removed entity rules it out.
     */
    private static boolean officerAliveOrUnloaded(ZombieLeaderEntity s) {
        CompoundTag d = s.getPersistentData(); if (!d.m_128403_(OFFICER) ||
            d.m_128471_("zltSuperQuartermasterDead")) return false;
        Entity e = ((ServerLevel) s.m_9236_()).m_8791_(d.m_128342_(OFFICER));
        return e == null || e.m_6084_() && !e.m_213877_();
    }
    // Applies losses recorded while the leader was unloaded and drops guards found dead.
    private static void refresh(ZombieLeaderEntity s) {
        // take removes the pending set, so each recorded loss is applied only once.
        if (!(s.m_9236_() instanceof ServerLevel sl)) return; var losses = SuperLegionLosses.get(sl).take(s.m_20148_());
        CompoundTag d = s.getPersistentData(); if (d.m_128403_(OFFICER) && losses.contains(d.m_128342_(OFFICER)))
            d.m_128379_("zltSuperQuartermasterDead", true); ListTag valid = new ListTag();
        // The list is rebuilt: strings that fail to parse are dropped, and unresolved UUIDs are
        // kept as possibly unloaded.
        for (Tag t : s.getPersistentData().m_128437_(GUARDS, Tag.TAG_STRING)) try { UUID id = UUID.fromString(t.m_7916_());
            if (losses.contains(id)) continue; Entity e = sl.m_8791_(id); if (e == null ||
                e.m_6084_() && !e.m_213877_()) valid.add(t.m_6426_()); } catch (IllegalArgumentException ignored) {}
        s.getPersistentData().m_128365_(GUARDS, valid);
    }
    /**
     * If the leader resolves, its data is updated at once; otherwise the loss is recorded under
     * the commander UUID so refresh can apply it later.
     */
    public static void lost(LivingEntity e) { if (!(e.m_9236_() instanceof ServerLevel sl) ||
            !e.getPersistentData().m_128403_("zltCommander")) return; if (sl.m_8791_(e.getPersistentData()
            .m_128342_("zltCommander")) instanceof ZombieLeaderEntity s) { if (isQuartermaster(e))
                s.getPersistentData().m_128379_("zltSuperQuartermasterDead", true);
            if (isGuard(e)) { ListTag valid = new ListTag();
                for (Tag t : s.getPersistentData().m_128437_(GUARDS, Tag.TAG_STRING)) if (!t.m_7916_().equals(e.m_20148_().toString()))
                    valid.add(t.m_6426_()); s.getPersistentData().m_128365_(GUARDS, valid); } return; }
        if (isGuard(e) || isQuartermaster(e)) SuperLegionLosses.get(sl)
                .record(e.getPersistentData().m_128342_("zltCommander"), e.m_20148_());
    }
    public static void tick(ZombieLeaderEntity s) {
        if (!(s.m_9236_() instanceof ServerLevel sl) || !SuperCommander.isSuper(s) || !s.m_6084_()) return; migrate(s);
        CompoundTag d = s.getPersistentData();
        // Spawning runs on even ticks with at most three units per pass, quartermaster first. A
        // failed spawn delays the next try by 20 game ticks, and after 30 failures the build ends
        // early with a notice to players.
        if (!s.m_21525_() && !d.m_128471_("zltSuperArmyComplete") && s.f_19797_ % 2 == 0 &&
                sl.m_46467_() >= d.m_128454_("zltSuperArmyRetryAt")) { ArrivalArmy.ensureTeam(s, sl);
            // The quartermaster always comes first; guard slots then follow the spawned count,
            // which only advances on success, so a failed slot is tried again.
            for (int i = 0; i < 3; i++) { boolean boss = !d.m_128471_("zltSuperOfficerSpawned"); if
                (!boss && d.m_128451_("zltSuperGuardsSpawned") >= SIZE) { d.m_128379_("zltSuperArmyComplete",
                true); break; } int slot = boss ? SIZE : d.m_128451_("zltSuperGuardsSpawned"); if
                (!spawn(s, slot, boss)) { d.m_128405_("zltSuperArmyFailures",
                    d.m_128451_("zltSuperArmyFailures") + 1); d.m_128356_("zltSuperArmyRetryAt",
                    sl.m_46467_() + 20); if (d.m_128451_("zltSuperArmyFailures") >= 30) {
                        d.m_128379_("zltSuperArmyComplete", true); TacticalFormations.notifyPlayers(s,
                        Component.m_237115_("super.zombie_legion_tactics.arrival_limited")); } break; } } }
        // The phase is updated even when AI is off; the orders below stop at phase 3, where the
        // duel takes over.
        updatePhase(s); if (s.m_21525_() || SuperCommander.phase(s) >= 3) return;
        if (s.f_19797_ % TacticsConfig.DECISION_INTERVAL.get() == 0)
            TacticalDirector.decide(s);
        TacticalFormations.tick(s); CommanderGear.tickShield(s);
        CommanderSkills.tick(s); if (s.f_19797_ % 10 == 0) defend(s);
    }
    public static void updatePhase(ZombieLeaderEntity s) {
        migrate(s); CompoundTag d = s.getPersistentData(); int wanted = SuperCommander.phase(s);
        // Phase 2 is forced once the quartermaster is dead or any living guard has reached armor
        // tier 4.
        if (d.m_128471_("zltSuperQuartermasterDead") || ArmyRules.livingGuards(s).stream()
                .anyMatch(m -> isGuard(m) && m.getPersistentData().m_128451_("zltArmorTier") >= 4))
            wanted = Math.max(2, wanted); if (d.m_128471_("zltSuperArmyComplete") &&
                remainingArmy(s) == 0) wanted = 3; if (wanted <= SuperCommander.phase(s)) return;
        // Reached only when the phase goes up. Pitch rises with the phase: 1.0 for phase 2, 1.1
        // for phase 3.
        d.m_128405_("zltSuperPhase", wanted); CommanderCombos.reset(s);
        TacticalFormations.notifyPlayers(s, Component.m_237110_(
                "super.zombie_legion_tactics.phase", wanted)); s.m_5496_(SoundEvents.f_12554_,
                .7F, .8F + wanted * .1F); if (wanted == 3) CommanderDuel.startSolo(s);
        else { s.m_8127_(); s.m_21573_().m_26573_(); }
    }
    private static boolean spawn(ZombieLeaderEntity s, int slot, boolean boss) {
        // Guard type follows slot % 6: slots 0, 6 and 12 are plain army zombies, 1, 7 and 13
        // wither legionnaires, and so on up to 5, 11 and 17 as wither gunners.
        ServerLevel sl = (ServerLevel) s.m_9236_(); ArmyZombieEntity z = boss ? ModEntities.ARMY_ZOMBIE.get().m_20615_(sl) :
            switch (slot % 6) { case 0 -> ModEntities.ARMY_ZOMBIE.get().m_20615_(sl);
                case 1 -> LegionEntities.WITHER_LEGIONNAIRE.get().m_20615_(sl);
                case 2 -> LegionEntities.BONE_SHIELD_GUARD.get().m_20615_(sl);
                case 3 -> LegionEntities.STRAY_FROST_ARCHER.get().m_20615_(sl);
                case 4 -> LegionEntities.VENOM_SKELETON.get().m_20615_(sl);
                default -> LegionEntities.WITHER_GUNNER.get().m_20615_(sl); }; if (z == null) return false;
        // Spread spawn points around the leader on a golden-angle spiral.
        for (int a = 0; a < 16; a++) { double ang = slot * 2.399963 + a * .7, dist = 4 + slot % 3 * 2 + a / 4.0;
            BlockPos pos = BlockPos.m_274561_(s.m_20185_() + Math.cos(ang) * dist, s.m_20186_() + 3,
                s.m_20189_() + Math.sin(ang) * dist); if (!sl.m_46805_(pos)) continue;
            // Scans down up to 12 blocks from 3 above the leader for a spot whose block below
            // passes the check and where the unit passes the level's placement checks.
            for (int down = 0; down < 12; down++) { BlockPos p = pos.m_6625_(down); if
                (!sl.m_8055_(p.m_7495_()).m_60838_(sl, p.m_7495_())) continue;
                z.m_7678_(p.m_123341_() + .5, p.m_123342_(), p.m_123343_() + .5, s.m_146908_(), 0);
                if (!sl.m_45786_(z) || sl.m_46855_(z.m_20191_())) continue;
                z.m_6518_(sl, sl.m_6436_(p), MobSpawnType.MOB_SUMMONED, null, null);
                if (z instanceof LegionVariantEntity variant) variant.initializeLoadout(); CompoundTag zd = z.getPersistentData();
                zd.m_128379_(boss ? "zltSuperQuartermasterUnit" : "zltSuperGuard", true);
                // Guards start at armor tier 3 and the quartermaster at 4, with the upgrade timer
                // preset to the interval times that tier.
                zd.m_128405_("zltSuperGuardSlot", slot); zd.m_128405_("zltArmorTier", boss ? 4 : 3);
                zd.m_128405_("zltArmorNearTicks", TacticsConfig.ARMOR_UPGRADE_INTERVAL.get() * (boss ? 4 : 3));
                LegionEquipment.equip(z, boss ? 4 : 3); boost(z); z.setCommander(s.m_20148_()); z.m_21530_();
                z.m_6593_(Component.m_237110_(boss ? "entity.zombie_legion_tactics.super_quartermaster" :
                    "entity.zombie_legion_tactics.super_guard", z.m_6095_().m_20676_())); z.m_20340_(true);
                // If the level refuses the entity, the spawn counts as a failure.
                if (!sl.m_7967_(z)) return false;
                // A unit the squad bridge rejects is removed and counts as a failure; an accepted
                // one joins the leader's team and is healed to full after boost has raised its
                // maximum health.
                if (!SquadBridge.assign(s, z)) { z.m_146870_(); return false; } sl.m_6188_()
                    .m_6546_(z.m_6302_(), sl.m_6188_().m_83489_(s.getTeamName())); ArmyRules.registerGuard(s, z); z.m_21153_(z.m_21233_());
                // The quartermaster is also stored as the armorer; guards are appended to the ID
                // list and advance the spawned count past their slot.
                CompoundTag sd = s.getPersistentData(); if (boss) { sd.m_128379_("zltSuperOfficerSpawned", true);
                    sd.m_128362_(OFFICER, z.m_20148_()); sd.m_128362_("zltArmorer", z.m_20148_());
                    zd.m_128379_("zltIsArmorer", true); }
                else { ListTag list = sd.m_128437_(GUARDS, Tag.TAG_STRING); list.add(StringTag .m_129297_(z.m_20148_().toString()));
                    sd.m_128365_(GUARDS, list); sd.m_128405_("zltSuperGuardsSpawned", slot + 1); } z.m_6710_(s.m_5448_());
                sl.m_8767_(ParticleTypes.f_123745_, z.m_20185_(), z.m_20186_() + 1, z.m_20189_(), 12, .4, .8, .4, .01);
                return true; } }
        return false;
    }
    /**
     * The target is the last attacker, else the current target, but the nearest valid target in
     * sight within 8 blocks overrides both. Melee army zombies move to 55% of the way from leader
     * to target and start blocking, but only while the target is within 8 blocks (squared distance
     * 64).
     */
    private static void defend(ZombieLeaderEntity s) { LivingEntity target = s.m_21188_();
        if (!CommanderDuel.validTarget(s, target)) target = s.m_5448_();
        LivingEntity focused = s.m_9236_().m_6443_(LivingEntity.class, s.m_20191_().m_82400_(8), t ->
            CommanderDuel.validTarget(s, t) && s.m_142582_(t)).stream().min(Comparator.comparingDouble(s::m_20280_)).orElse(null);
        if (focused != null) target = focused;
        if (!CommanderDuel.validTarget(s, target)) return;
        for (var unit : ArmyRules.livingMembers(s)) { unit.m_6710_(target); if (unit instanceof ArmyZombieEntity z &&
                !TacticalFormations.isRanged(z) && s.m_20280_(target) < 64) { Vec3 spot =
                    s.m_20182_().m_82549_(target.m_20182_().m_82546_(s.m_20182_()).m_82490_(.55));
                z.receiveCommand(spot, target.m_20182_().m_82546_(spot)); z.setShouldBlock(true); } }
    }
    /**
     * The dismissal check comes first, so a dismissed member is removed at its scheduled tick
     * whatever else holds.
     */
    public static void tickMember(Mob m) { CompoundTag d = m.getPersistentData();
        if (!(m.m_9236_() instanceof ServerLevel sl)) return; if (d.m_128441_("zltSuperDismissAt")) {
            if (sl.m_46467_() >= d.m_128454_("zltSuperDismissAt")) { m.m_8127_(); m.m_20153_();
                m.m_6710_(null); m.m_146870_(); } return; }
        if (!(isGuard(m) || isQuartermaster(m) || SuperMutants.isSuper(m)) ||
                !d.m_128403_("zltCommander") || m.m_21525_() || !m.m_6084_()) return;
        // boost is reapplied every 100 ticks; modifier makes this cheap when nothing changed.
        // Followers farther than 24 blocks (squared distance 576) path back to the leader at speed
        // 1.3.
        if (m.f_19797_ % 100 == 0) boost(m); if (!(sl.m_8791_(d.m_128342_("zltCommander")) instanceof ZombieLeaderEntity s) ||
                !s.m_6084_() || !SuperCommander.isSuper(s)) return; if (isGuard(m) &&
                m instanceof ArmyZombieEntity z && !(m instanceof LegionVariantEntity)) LegionEquipment.tick(z); if (m.f_19797_ % 10 == 0) {
            LivingEntity target = s.m_21188_(); if (!CommanderDuel.validTarget(s, target)) target = s.m_5448_();
            if (CommanderDuel.validTarget(s, target)) m.m_6710_(target); if (m.m_20280_(s) > 576)
                m.m_21573_().m_5624_(s, 1.3); }
        // Every 100 ticks the quartermaster heals members within 16 blocks (squared distance 256)
        // by 8% of their max health and gives a 120-tick effect at amplifier 1.
        if (isQuartermaster(m) && TacticsConfig.ENABLE_SUPPLY.get() && m.f_19797_ % 100 == 0) {
            for (Mob unit : ArmyRules.livingMembers(s)) if (m.m_20280_(unit) <= 256) { unit.m_5634_(unit.m_21233_() * .08F);
                    unit.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 120, 1)); }
            sl.m_8767_(ParticleTypes.f_123748_, m.m_20185_(), m.m_20186_() + 2, m.m_20189_(), 8, .6, .5, .6, 0); }
    }
    /**
     * MULTIPLY_TOTAL multiplies by one plus the value: guards get 3.25 times health, the
     * quartermaster 4.5 times, all get 1.75 times damage and 1.2 times speed, plus flat armor of
     * 14 or 20.
     */
    public static void boost(Mob m) { if (!(isGuard(m) || isQuartermaster(m))) return; boolean boss = isQuartermaster(m);
        modifier(m, Attributes.f_22276_, HEALTH, boss ? 3.5 : 2.25, AttributeModifier.Operation.MULTIPLY_TOTAL);
        modifier(m, Attributes.f_22284_, ARMOR, boss ? 20 : 14, AttributeModifier.Operation.ADDITION);
        modifier(m, Attributes.f_22281_, DAMAGE, .75, AttributeModifier.Operation.MULTIPLY_TOTAL);
        modifier(m, Attributes.f_22279_, SPEED, .2, AttributeModifier.Operation.MULTIPLY_TOTAL); }
    private static void modifier(Mob m, Attribute a, UUID id, double val, AttributeModifier.Operation op) {
        // An existing modifier with the same amount and operation is left alone; otherwise it is
        // removed and re-added, so changed values replace the old one.
        AttributeInstance inst = m.m_21051_(a); if (inst == null) return; AttributeModifier old = inst.m_22111_(id);
        if (old != null && old.m_22218_() == val && old.m_22217_() == op) return; inst.m_22120_(id);
        inst.m_22125_(new AttributeModifier(id, "zlt_super_guard", val, op)); }
    /**
     * Only in phase 3, against living attackers, and not while the commander's defense is open:
     * the nearest super mutant within 8 blocks of the leader that sees the attacker takes half.
     * Example: 10 damage sends 5 to the mutant and 5 to the leader, or all 10 to the leader if the
     * mutant's hurt call returns false.
     */
    public static float intercept(ZombieLeaderEntity s, DamageSource source, float amount) {
        if (amount <= 0 || !SuperCommander.isSuper(s) || SuperCommander.phase(s) < 3 ||
                AdvancedDamage.opensCommanderDefense(s) || !(source.m_7639_() instanceof LivingEntity attacker)) return amount;
        Mob mutant = ArmyRules.livingMembers(s).stream().filter(SuperMutants::isSuper).filter(m ->
                m.m_6084_() && m.m_20280_(s) <= 64 && m.m_142582_(attacker)).min(Comparator.comparingDouble(s::m_20280_)).orElse(null);
        if (mutant == null) return amount; float blocked = amount * .5f;
        return mutant.m_6469_(source, blocked) ? amount - blocked : amount; }
    // Staggers removal so that three followers leave per tick.
    public static void dismissFollowers(ZombieLeaderEntity s) { int index = 0;
        for (var member : ArmyRules.livingMembers(s)) if (isGuard(member) || isQuartermaster(member) ||
                SuperMutants.isSuper(member)) { member.getPersistentData().m_128356_("zltSuperDismissAt", s.m_9236_().m_46467_() + index++ / 3);
            member.m_6710_(null); member.m_21573_().m_26573_(); } }
    private SuperLegion() {}
}
