/*
 * Drops a five-piece relic set once when a leader dies, buffs wearers of all four armor pieces,
 * and runs the blade's forward slash for players and leaders alike. Players fire it at once
 * through unleash, with an item cooldown. Leaders go through tickCommanderWeapon, which stores an
 * aim direction and a charge deadline in persistent data and, once the deadline passes, fires
 * through unleashCommander, which sets the READY time. Both paths share slash, which picks the
 * nearest valid targets in front of the caster and strikes them.
 */
package dev.gardavio.tactics.combat;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.ai.TacticalFormations;
import dev.gardavio.tactics.entity.LegionItems;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;

public final class CommanderRelics {
    /**
     * Persistent-data keys: READY and CHARGE hold game-time values, and the three AIM entries hold
     * the normalized direction captured when a charge starts.
     */
    private static final String DROPPED = "zltCommanderRelicsDropped";
    private static final String READY = "zltRelicBladeReadyAt";
    private static final String CHARGE = "zltRelicBladeChargeUntil";
    private static final String AIM_X = "zltRelicBladeAimX";
    private static final String AIM_Y = "zltRelicBladeAimY";
    private static final String AIM_Z = "zltRelicBladeAimZ";

    public static void addDrops(ZombieLeaderEntity leader, Collection<ItemEntity> drops) {
        // The DROPPED flag limits the relic drop to one per leader, even if this runs again; calls
        // outside a ServerLevel add nothing.
        if (!(leader.m_9236_() instanceof ServerLevel) || leader.getPersistentData().m_128471_(DROPPED)) return;
        leader.getPersistentData().m_128379_(DROPPED, true);
        for (var item : List.of(LegionItems.COMMANDER_BLADE, LegionItems.COMMANDER_HELM, LegionItems.COMMANDER_CHESTPLATE,
                LegionItems.COMMANDER_LEGGINGS, LegionItems.COMMANDER_BOOTS)) {
            ItemStack stack = new ItemStack(item.get());
            // Each of the five stacks gets the same two enchantments, at levels 5 and 1, and
            // spawns at the leader's position.
            stack.m_41663_(Enchantments.f_44986_, 5);
            stack.m_41663_(Enchantments.f_44962_, 1);
            drops.add(new ItemEntity(leader.m_9236_(), leader.m_20185_(), leader.m_20186_(), leader.m_20189_(), stack));
        }
    }

    public static boolean hasFullSet(LivingEntity wearer) {
        return wearer.m_6844_(EquipmentSlot.HEAD).m_150930_(LegionItems.COMMANDER_HELM.get())
                && wearer.m_6844_(EquipmentSlot.CHEST).m_150930_(LegionItems.COMMANDER_CHESTPLATE.get())
                && wearer.m_6844_(EquipmentSlot.LEGS).m_150930_(LegionItems.COMMANDER_LEGGINGS.get())
                && wearer.m_6844_(EquipmentSlot.FEET).m_150930_(LegionItems.COMMANDER_BOOTS.get());
    }

    public static void tick(LivingEntity wearer) {
        // Runs on the server once every 40 ticks; the 100-tick effects are renewed before they run
        // out, so they stay on as long as the full set is worn.
        if (!wearer.m_9236_().f_46443_ && wearer.f_19797_ % 40 == 0 && hasFullSet(wearer)) {
            wearer.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 2, true, false, true));
            wearer.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, 3, true, false, true));
            wearer.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 1, true, false, true));
            wearer.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 100, 0, true, false, true));
        }
    }

    public static boolean unleash(ServerPlayer player) {
        if (SuppressionSilence.isSilenced(player) || player.m_36335_().m_41519_(LegionItems.COMMANDER_BLADE.get())) return false;
        if (!slash(player, player.m_20154_().m_82541_())) return false;
        // The cooldown starts only after a slash that found targets: 120 ticks with the full set,
        // 200 without; silence or an active cooldown returns false first.
        player.m_36335_().m_41524_(LegionItems.COMMANDER_BLADE.get(), hasFullSet(player) ? 120 : 200);
        return true;
    }

    public static boolean unleash(ZombieLeaderEntity leader) {
        LivingEntity target = leader.m_5448_();
        // Aims at the target's eye when it is a valid skill target, otherwise along the leader's
        // look direction.
        Vec3 forward = ArmyRules.skillTarget(leader, target) ? target.m_146892_().m_82546_(leader.m_146892_()).m_82541_()
                : leader.m_20154_().m_82541_();
        return unleashCommander(leader, forward);
    }

    private static boolean unleashCommander(ZombieLeaderEntity leader, Vec3 forward) {
        if (!(leader.m_9236_() instanceof ServerLevel level) || !leader.m_6084_() || leader.m_21525_()
                || SuppressionSilence.isSilenced(leader) || !leader.m_21205_().m_150930_(LegionItems.COMMANDER_BLADE.get())
                || level.m_46467_() < leader.getPersistentData().m_128454_(READY)) return false;
        if (!slash(leader, forward)) return false;
        // Clearing CHARGE here stops the tick loop from firing a second time from the same
        // wind-up.
        leader.getPersistentData().m_128356_(READY, level.m_46467_() + (hasFullSet(leader) ? 120 : 200));
        leader.getPersistentData().m_128473_(CHARGE);
        leader.m_6674_(InteractionHand.MAIN_HAND);
        return true;
    }

    public static void tickCommanderWeapon(ZombieLeaderEntity leader) {
        if (!(leader.m_9236_() instanceof ServerLevel level)) return;
        CompoundTag state = leader.getPersistentData();
        // Any of these states cancels a pending charge, so an interrupted wind-up never fires
        // later.
        if (!leader.m_6084_() || leader.m_21525_() || SuppressionSilence.isSilenced(leader) || leader.isHoveringRitual() || leader.isFlattening()
                || !leader.m_21205_().m_150930_(LegionItems.COMMANDER_BLADE.get())) {
            state.m_128473_(CHARGE);
            return;
        }
        long now = level.m_46467_();
        // While charging, the method only shows particles every 5 ticks; once the deadline passes,
        // the charge is consumed and the stored aim is used instead of the target's current
        // position.
        if (state.m_128441_(CHARGE)) {
            if (now < state.m_128454_(CHARGE)) {
                if (leader.f_19797_ % 5 == 0) level.m_8767_(ParticleTypes.f_123809_, leader.m_20185_(), leader.m_20188_(), leader.m_20189_(), 6, 0.35, 0.2, 0.35, 0.02);
                return;
            }
            state.m_128473_(CHARGE);
            Vec3 aim = new Vec3(state.m_128459_(AIM_X), state.m_128459_(AIM_Y), state.m_128459_(AIM_Z));
            // A charged slash that fails, because no targets were found or a gate is closed,
            // retries after 20 ticks rather than waiting the full cooldown.
            if (!unleashCommander(leader, aim)) state.m_128356_(READY, now + 20);
            return;
        }
        LivingEntity target = leader.m_5448_();
        // The full set widens the trigger range from 8 to 10, matching slash's own range.
        double range = hasFullSet(leader) ? 10.0 : 8.0;
        if (now < state.m_128454_(READY) || leader.m_6117_() || !ArmyRules.skillTarget(leader, target)
                || leader.m_20280_(target) > range * range || !leader.m_142582_(target)) return;
        Vec3 aim = target.m_146892_().m_82546_(leader.m_146892_()).m_82541_();
        state.m_128347_(AIM_X, aim.f_82479_);
        state.m_128347_(AIM_Y, aim.f_82480_);
        state.m_128347_(AIM_Z, aim.f_82481_);
        // The strike lands 20 ticks after the charge starts; the message and sound warn players
        // during that window.
        state.m_128356_(CHARGE, now + 20);
        TacticalFormations.notifyPlayers(leader, Component.m_237115_("skill.zombie_legion_tactics.relic_slash"));
        leader.m_5496_(SoundEvents.f_11677_, 0.8f, 0.7f);
    }

    private static boolean slash(LivingEntity caster, Vec3 forward) {
        if (!(caster.m_9236_() instanceof ServerLevel level)) return false;
        boolean full = hasFullSet(caster);
        // With the full set the range is 10 and up to 5 targets are hit; otherwise the range is 8
        // and up to 3.
        double range = full ? 10 : 8;
        int limit = full ? 5 : 3;
        // Candidates come from the caster's box grown by range. They are filtered by distance
        // against range squared, by a 0.55 threshold on the direction to the target scored against
        // forward, and by line of sight. The rest are sorted nearest first and capped at limit.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, caster.m_20191_().m_82400_(range),
                target -> validTarget(caster, target) && caster.m_20280_(target) <= range * range
                        && target.m_146892_().m_82546_(caster.m_146892_()).m_82541_().m_82526_(forward) >= 0.55
                        && caster.m_142582_(target)).stream().sorted(Comparator.comparingDouble(caster::m_20280_)).limit(limit).toList();
        if (targets.isEmpty()) return false;
        float base = (float) caster.m_21133_(Attributes.f_22281_);
        // Damage scales from the attack attribute: a base of 8 gives 8 × 12.5 = 100, or 120 with
        // the full set; the last strike argument is base × 0.04, which is 0.32 here.
        float damage = base * 12.5f * (full ? 1.2f : 1f);
        for (LivingEntity target : targets)
            if (AdvancedDamage.strike(caster, target, damage, base * 0.04f)) {
                // Knockback and particles apply only to targets that strike reports as hit; the
                // caster-to-target offset is passed negated.
                Vec3 knockback = target.m_20182_().m_82546_(caster.m_20182_());
                target.m_147240_(1.0, -knockback.f_82479_, -knockback.f_82481_);
                level.m_8767_(ParticleTypes.f_123766_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 3, 0.3, 0.3, 0.3, 0);
            }
        // The sound plays even if every strike missed, and the method still returns true because
        // targets were found.
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_12317_,
                caster instanceof Player ? SoundSource.PLAYERS : SoundSource.HOSTILE, 1f, full ? 0.8f : 1f);
        return true;
    }

    private static boolean validTarget(LivingEntity caster, LivingEntity target) {
        // Rejects the caster itself, removed or dead entities and allies; leaders then defer to
        // ArmyRules, and player-on-player hits need the other player not spectating plus both
        // remaining checks.
        if (target == caster || target.m_213877_() || !target.m_6084_() || caster.m_7307_(target)) return false;
        if (caster instanceof ZombieLeaderEntity leader) return ArmyRules.skillTarget(leader, target);
        if (caster instanceof ServerPlayer player && target instanceof Player other)
            return !other.m_5833_() && player.f_8924_.m_129799_() && player.m_7099_(other);
        return true;
    }

    private CommanderRelics() {}
}
