/*
 * Plans a zombie leader's formation and turns it into per-troop movement orders. When tick is
 * called for a leader on the server and ownsCommands holds, it picks a desired formation from the
 * target distance, announces a pending change, and applies it once the warning delay has passed.
 * Every tenth tick it also calls issueOrders and draws a particle marker. issueOrders splits
 * nearby troops into a melee line and a ranged line, and issueLine computes a slot for each troop
 * and stores it in a weak map with a 40-tick expiry. orderFor reads that map, and formation state
 * lives in the leader's persistent data under the zltFormation keys.
 */
package dev.gardavio.tactics.ai;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionVariantEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public final class TacticalFormations {
    /**
     * The constant's name, not key, is what gets stored in persistent data and parsed back by
     * current; key only selects the translation entry used by label.
     */
    public enum Formation {
        ADVANCE("advance", "➜", ChatFormatting.GOLD),
        ENCIRCLE("encircle", "◎", ChatFormatting.RED),
        HOLD("hold", "▣", ChatFormatting.AQUA);

        final String key;
        final String symbol;
        final ChatFormatting color;

        Formation(String key, String symbol, ChatFormatting color) {
            this.key = key;
            this.symbol = symbol;
            this.color = color;
        }

        public Component label() {
            return Component.m_237113_(this.symbol + " ")
                    .m_7220_(Component.m_237115_("formation.zombie_legion_tactics." + this.key))
                    .m_130940_(this.color);
        }
    }

    /**
     * expiresAt is an absolute game time, and ranged records which line the slot was computed for.
     */
    public record Order(UUID commander, Vec3 position, boolean ranged, long expiresAt) {
    }

    /**
     * With weak keys, an order is dropped once its troop is no longer referenced elsewhere;
     * issueLine overwrites entries instead of removing them.
     */
    private static final Map<Mob, Order> ORDERS = new WeakHashMap<>();

    public static Order orderFor(Mob troop) {
        Order order = ORDERS.get(troop);
        // An order is still valid on the exact expiresAt tick and lapses only once game time
        // passes it.
        if (order == null || order.expiresAt < troop.m_9236_().m_46467_()) {
            return null;
        }
        // The commander is looked up by UUID in the troop's server level, so an order is ignored
        // before expiry if that UUID no longer resolves to a leader or the leader fails
        // ownsCommands.
        return troop.m_9236_() instanceof ServerLevel level
                && level.m_8791_(order.commander) instanceof ZombieLeaderEntity commander
                && ownsCommands(commander)
                ? order
                : null;
    }

    /**
     * Every condition must hold: the level's client-side flag is off, AI is enabled, the commander
     * is alive, no duel has started, a target is set and accepted by skillTarget, and guards
     * exist. Callers rely on this to guarantee a non-null target.
     */
    public static boolean ownsCommands(ZombieLeaderEntity commander) {
        return !commander.m_9236_().f_46443_ && TacticsConfig.ENABLE_AI.get() && commander.m_6084_()
                && !CommanderDuel.hasStarted(commander) && commander.m_5448_() != null
                && ArmyRules.skillTarget(commander, commander.m_5448_()) && ArmyRules.hasGuards(commander);
    }

    public static Formation current(ZombieLeaderEntity commander) {
        try {
            // A missing or unrecognised stored name makes valueOf throw, so the formation falls
            // back to HOLD.
            return Formation.valueOf(commander.getPersistentData().m_128461_("zltFormation"));
        } catch (IllegalArgumentException ignored) {
            return Formation.HOLD;
        }
    }

    public static Formation desired(ZombieLeaderEntity commander, double targetDistance) {
        Formation current = current(commander);
        double near = TacticsConfig.FORMATION_NEAR_DISTANCE.get();
        double far = TacticsConfig.FORMATION_FAR_DISTANCE.get();
        // Health below 30% of max, or a target within the near distance, forces HOLD before any
        // other rule.
        if (commander.m_21223_() < commander.m_21233_() * 0.30F
                || targetDistance <= near) return Formation.HOLD;
        if (targetDistance >= far) return Formation.ADVANCE;
        // Two-block bands keep the current formation near each threshold, so a target hovering
        // there does not flip it. With near 6 and far 20, a holding leader stays in HOLD until the
        // target is 8 away, and an advancing one keeps ADVANCE down to just above 18.
        if (current == Formation.HOLD && targetDistance < near + 2.0) return Formation.HOLD;
        if (current == Formation.ADVANCE && targetDistance > far - 2.0) return Formation.ADVANCE;
        return Formation.ENCIRCLE;
    }

    public static void tick(ZombieLeaderEntity commander) {
        if (!(commander.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        CompoundTag data = commander.getPersistentData();
        // Losing command control discards a pending change but keeps the applied formation.
        if (!ownsCommands(commander)) {
            data.m_128473_("zltFormationPending");
            return;
        }
        long now = level.m_46467_();
        // A formation change is announced first and only applied once the warning delay has passed.
        if (data.m_128441_("zltFormationPending")) {
            // While a change is pending, desired is not re-evaluated, so the announced formation
            // is applied even if the distance changed during the warning.
            if (now >= data.m_128454_("zltFormationApplyAt")) {
                data.m_128359_("zltFormation", data.m_128461_("zltFormationPending"));
                data.m_128473_("zltFormationPending");
                notifyPlayers(commander, Component.m_237110_(
                        "formation.zombie_legion_tactics.active", current(commander).label()));
            }
        } else {
            Formation desired = desired(commander, commander.m_20270_(commander.m_5448_()));
            // A leader with no stored formation gets an announcement even when desired matches the
            // HOLD fallback. zltFormationNextAt allows at most one announcement per
            // FORMATION_INTERVAL ticks.
            if ((!data.m_128441_("zltFormation") || current(commander) != desired)
                    && now >= data.m_128454_("zltFormationNextAt")) {
                data.m_128359_("zltFormationPending", desired.name());
                data.m_128356_("zltFormationApplyAt",
                        now + TacticsConfig.FORMATION_WARNING.get());
                data.m_128356_("zltFormationNextAt",
                        now + TacticsConfig.FORMATION_INTERVAL.get());
                // Pitch rises with the ordinal: ADVANCE 0.85, ENCIRCLE 1.0, HOLD 1.15.
                level.m_5594_(null, commander.m_20183_(), SoundEvents.f_12355_.m_203334_(),
                        SoundSource.HOSTILE, 1.2F, 0.85F + desired.ordinal() * 0.15F);
                // The warning is shown in seconds by dividing ticks by 20, so a 60-tick warning
                // prints 3.0.
                notifyPlayers(commander, Component.m_237110_(
                        "formation.zombie_legion_tactics.warning", desired.label(),
                        String.format(Locale.ROOT, "%.1f",
                                TacticsConfig.FORMATION_WARNING.get() / 20.0)));
            }
        }
        // Refreshing every 10 ticks keeps troops inside the 40-tick order lifetime for as long as
        // the leader stays in command.
        if (commander.f_19797_ % 10 == 0) {
            issueOrders(commander);
            showMarker(commander, data.m_128441_("zltFormationPending")
                    ? Formation.valueOf(data.m_128461_("zltFormationPending")) : current(commander));
        }
    }

    public static void issueOrders(ZombieLeaderEntity commander) {
        if (!ownsCommands(commander)) {
            return;
        }
        ArrayList<Mob> troops = new ArrayList<>(ArmyRules.livingMembers(commander));
        // Sorting by UUID string keeps each troop's index, and so its slot, stable between passes.
        troops.sort(Comparator.comparing(troop -> troop.m_20148_().toString()));
        List<Mob> melee = new ArrayList<>();
        List<Mob> ranged = new ArrayList<>();
        for (Mob troop : troops) {
            // Troops beyond 96 blocks get no new order, and their last one lapses after 40 ticks.
            if (commander.m_20280_(troop) > 96.0 * 96.0) {
                continue;
            }
            (isRanged(troop) ? ranged : melee).add(troop);
        }
        Vec3 forward = commander.m_5448_().m_20182_().m_82546_(commander.m_20182_())
                .m_82542_(1.0, 0.0, 1.0).m_82541_();
        // If the target is straight above or below the leader, the flattened vector is near zero
        // and forward falls back to +Z.
        if (forward.m_82556_() < 0.01) {
            forward = new Vec3(0.0, 0.0, 1.0);
        }
        // side is forward turned 90 degrees horizontally: a forward of (1,0,0) gives a side of
        // (0,0,1).
        Vec3 side = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_);
        issueLine(commander, melee, false, forward, side);
        issueLine(commander, ranged, true, forward, side);
    }

    private static void issueLine(ZombieLeaderEntity commander, List<Mob> troops,
                                  boolean ranged, Vec3 forward, Vec3 side) {
        Formation formation = current(commander);
        Vec3 enemy = commander.m_5448_().m_20182_();
        double targetDistance = commander.m_20270_(commander.m_5448_());
        for (int index = 0; index < troops.size(); index++) {
            Mob troop = troops.get(index);
            // Even indices take the -1 wing and odd ones the +1 wing; row counts pairs, so index 5
            // is wing +1, row 2.
            int wing = index % 2 == 0 ? -1 : 1;
            int row = index / 2;
            Vec3 slot;
            if (ranged) {
                // Ranged troops form four columns per side, 5 to 11.6 blocks out, with each
                // further group of four rows 2.5 farther back. Index 9 is wing +1, row 4, so it
                // sits 5.0 to the side and 2.5 back.
                double lateral = wing * (5.0 + (row % 4) * 2.2);
                Vec3 center = formation == Formation.HOLD
                        ? commander.m_20182_().m_82546_(forward.m_82490_(2.5))
                        : enemy.m_82546_(forward.m_82490_(formation == Formation.ADVANCE ? 12.0 : 9.0));
                slot = center.m_82549_(side.m_82490_(lateral)).m_82546_(forward.m_82490_((row / 4) * 2.5));
            } else if (formation == Formation.ENCIRCLE) {
                // Melee troops in ENCIRCLE sit on a radius-3 circle around the enemy, mirrored per
                // wing. Row 0 is at pi/3, which puts it 1.5 toward the leader and about 2.6 to the
                // side.
                double angle = wing * (Math.PI / 3.0 + (row % 5) * Math.PI / 5.0);
                slot = enemy.m_82546_(forward.m_82490_(Math.cos(angle) * 3.0))
                        .m_82549_(side.m_82490_(Math.sin(angle) * 3.0));
            } else {
                // In HOLD the line stays 1 to 3.5 blocks ahead of the leader, so a target 10 away
                // gives 3.5. In ADVANCE it reaches to 2.5 short of the target, so a target 10 away
                // gives 7.5.
                double advanceDistance = formation == Formation.HOLD
                        ? Math.min(3.5, Math.max(1.0, targetDistance - 2.0))
                        : Math.max(2.0, targetDistance - 2.5);
                slot = commander.m_20182_().m_82549_(forward.m_82490_(
                        advanceDistance - (row / 4) * 1.6))
                        .m_82549_(side.m_82490_(wing * (0.9 + (row % 4) * 1.8)));
            }
            // Armorers keep to the rear flank of the leader.
            if (SupplyLines.isArmorer(troop)) {
                // This replaces whatever slot was computed: 5 blocks behind the leader and 3
                // toward the +side.
                slot = commander.m_20182_().m_82546_(forward.m_82490_(5.0))
                        .m_82549_(side.m_82490_(3.0));
            }
            // Keeping the troop's own height means the order only steers it horizontally.
            slot = new Vec3(slot.f_82479_, troop.m_20186_(), slot.f_82481_);
            troop.m_6710_(commander.m_5448_());
            ORDERS.put(troop, new Order(commander.m_20148_(), slot, ranged,
                    commander.m_9236_().m_46467_() + 40));
            if (troop instanceof ArmyZombieEntity soldier) {
                soldier.receiveCommand(slot, enemy.m_82546_(slot));
                // Only melee troops block, and only in HOLD.
                soldier.setShouldBlock(formation == Formation.HOLD && !ranged);
            }
        }
    }

    public static boolean isRanged(Mob troop) {
        // A variant decides by its kind. Otherwise a JAVELIN army zombie counts as ranged, and so
        // does any mob whose zltMutantFamily is "skeleton".
        return troop instanceof LegionVariantEntity variant
                ? variant.getVariantKind().ranged()
                : troop instanceof ArmyZombieEntity army
                        && army.getRole() == ArmyZombieEntity.Role.JAVELIN
                        || troop.getPersistentData().m_128461_("zltMutantFamily")
                                .equals("skeleton");
    }

    private static void showMarker(ZombieLeaderEntity commander, Formation formation) {
        // The cast holds because tick calls this only after confirming a ServerLevel.
        ServerLevel level = (ServerLevel) commander.m_9236_();
        for (int index = 0; index < 12; index++) {
            double angle = index * Math.PI / 6.0;
            double x = Math.cos(angle);
            double z = Math.sin(angle);
            // Twelve points are drawn 3.2 above the leader. ENCIRCLE keeps a radius-1 ring,
            // ADVANCE lays a 3-wide, 4-deep grid along world +Z, and HOLD pushes the ring points
            // out to a 2-wide square.
            if (formation == Formation.ADVANCE) {
                x = ((index % 3) - 1) * 0.45;
                z = index / 3 * 0.35;
            }
            if (formation == Formation.HOLD) {
                x = Math.signum(x);
                z = Math.signum(z);
            }
            level.m_8767_(formation == Formation.HOLD
                            ? ParticleTypes.f_123745_ : ParticleTypes.f_123744_,
                    commander.m_20185_() + x, commander.m_20186_() + 3.2, commander.m_20189_() + z,
                    1, 0, 0, 0, 0);
        }
    }

    public static void notifyPlayers(ZombieLeaderEntity commander, Component text) {
        if (!(commander.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Each player in the leader's level within 64 blocks gets the text as an overlay message.
        for (ServerPlayer player : level.m_6907_()) {
            if (commander.m_20280_(player) <= 64.0 * 64.0) {
                player.m_5661_(text, true);
            }
        }
    }

    private TacticalFormations() {}
}
