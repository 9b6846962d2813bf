/*
 * Gives a player for whom CommanderHeart.equipped is true a set of passive and cast powers, run
 * from Forge event handlers and from tick(Player) and use(ServerPlayer, boolean), which outside
 * code calls. State lives in persistent data tags on players and mobs: mana, chosen spell,
 * per-spell cooldown stamps, ward and aura deadlines, and curse, spasm and provoker marks that one
 * handler writes and another reads. Casting tags each projectile with its spell name so that
 * spellImpact can resolve it as an area strike. Damage goes through AdvancedDamage.supremeStrike,
 * and HeartStasis is refreshed at the start of every server tick.
 */
package dev.gardavio.tactics.combat;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.entity.LegionItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "zombie_legion_tactics")
public final class HeartAscendancy {
    /**
     * Cycle order for casting; the ordinal is stored in "zltHeartSpell", so reordering the
     * constants changes what existing saved players have selected.
     */
    public enum Spell { FIRE, LAVA, STAR, BARRIER, STASIS }
    /**
     * Per-level value read at the start of a level tick while the world is stopped and written
     * back at the end of that tick; entries live for one tick only.
     */
    private static final Map<ResourceKey<Level>, Long> DAY_TIMES = new HashMap<>();

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.START) HeartStasis.refresh(event.getServer());
    }

    @SubscribeEvent
    public static void levelTick(TickEvent.LevelTickEvent event) {
        if (!(event.level instanceof ServerLevel level)) return;
        // Records only while HeartStasis.worldStopped(), so levels tick normally otherwise.
        if (event.phase == TickEvent.Phase.START && HeartStasis.worldStopped()) DAY_TIMES.put(level.m_46472_(), level.m_46468_());
        else if (event.phase == TickEvent.Phase.END) {
            // remove both fetches and clears the entry, so a value is restored at most once and
            // only for a tick whose START recorded it.
            Long day = DAY_TIMES.remove(level.m_46472_());
            if (day != null) level.m_8615_(day);
        }
    }

    /**
     * Clears stasis runtime and saved values so nothing carries into the next server start.
     */
    @SubscribeEvent public static void stopped(ServerStoppedEvent event) { HeartStasis.clearRuntime(); DAY_TIMES.clear(); }

    /**
     * True when the source matches any of five damage type tags or nine damage type keys; protect
     * cancels such attacks outright for heart wearers.
     */
    public static boolean environmental(DamageSource source) {
        return source.m_269533_(DamageTypeTags.f_268745_) || source.m_269533_(DamageTypeTags.f_268415_)
            || source.m_269533_(DamageTypeTags.f_268549_) || source.m_269533_(DamageTypeTags.f_268581_)
            || source.m_269533_(DamageTypeTags.f_268419_) || source.m_276093_(DamageTypes.f_268515_)
            || source.m_276093_(DamageTypes.f_268530_) || source.m_276093_(DamageTypes.f_268585_)
            || source.m_276093_(DamageTypes.f_268450_) || source.m_276093_(DamageTypes.f_268612_)
            || source.m_276093_(DamageTypes.f_268613_) || source.m_276093_(DamageTypes.f_268526_)
            || source.m_276093_(DamageTypes.f_268659_) || source.m_276093_(DamageTypes.f_268576_);
    }

    public static void tick(Player player) {
        // Runs only on the server side, for a wearer for whom m_6084_() is true; cleanup below
        // runs every tick, the rest is gated on the tick counter.
        if (!CommanderHeart.equipped(player) || !player.m_6084_() || player.m_9236_().f_46443_) return;
        // Strip every harmful effect and any neutral effect that does not come from vanilla.
        for (var effect : new ArrayList<>(player.m_21220_())) {
            var type = effect.m_19544_();
            var id = ForgeRegistries.MOB_EFFECTS.getKey(type);
            if (type.m_19483_() == MobEffectCategory.HARMFUL
                || (type.m_19483_() == MobEffectCategory.NEUTRAL && id != null && !id.m_135827_().equals("minecraft")))
                ArmyEffects.remove(player, type);
        }
        // Every 5 ticks; together with the 2-tick reset in accelerateCooldowns, any non-excluded
        // item cooldown lasts only a few ticks.
        if (player.f_19797_ % 5 == 0) accelerateCooldowns(player);
        // Everything below runs once per 20 ticks.
        if (player.f_19797_ % 20 != 0) return;
        var data = player.getPersistentData();
        // Mana regenerates 4 per second up to a cap of 20, so an empty pool refills in 5 seconds.
        data.m_128405_("zltHeartMana", Math.min(20, data.m_128451_("zltHeartMana") + 4));
        Level level = player.m_9236_();
        if (level.m_46472_() == Level.f_46428_) {
            // Buffs last 240 ticks but are reapplied every 20, so they do not lapse while the
            // heart stays equipped; which set applies depends on the level key and m_46461_().
            if (level.m_46461_()) { buff(player, MobEffects.f_19618_, 1); buff(player, MobEffects.f_19606_, 4); buff(player, MobEffects.f_19605_, 7); }
            else { buff(player, MobEffects.f_19611_, 0); buff(player, MobEffects.f_19596_, 3); buff(player, MobEffects.f_19598_, 4); buff(player, MobEffects.f_19619_, 0); }
        } else if (level.m_46472_() == Level.f_46429_) {
            buff(player, MobEffects.f_19600_, 9);
            // Calls m_147240_ with strength .9 and the player-minus-target offset on X and Z for
            // each enemy within 6.
            for (LivingEntity target : enemies(player, 6)) target.m_147240_(.9, player.m_20185_() - target.m_20185_(), player.m_20189_() - target.m_20189_());
        } else if (level.m_46472_() == Level.f_46430_) {
            // Each target gets two effects at amplifier 3 for 80 ticks plus curse, owner and spasm
            // tags that freeze() reads; at 20-tick refresh they stay active while the target
            // remains in range.
            for (LivingEntity target : enemies(player, 6)) {
                ArmyEffects.apply(player, target, new MobEffectInstance(MobEffects.f_19597_, 80, 3));
                ArmyEffects.apply(player, target, new MobEffectInstance(MobEffects.f_19613_, 80, 3));
                target.getPersistentData().m_128356_("zltHeartCurseUntil", level.m_46467_() + 80);
                target.getPersistentData().m_128362_("zltHeartCurseOwner", player.m_20148_());
                target.getPersistentData().m_128356_("zltHeartSpasmUntil", level.m_46467_()+80); target.m_5810_();
            }
        }
        // Aura window is set by revive() to 12000 ticks; each pass strikes enemies within 3 for
        // 10.
        if (level.m_46467_() < data.m_128454_("zltHeartRevivalAuraUntil")) {
            for (LivingEntity target : enemies(player, 3)) AdvancedDamage.supremeStrike(player, target, 10, 0, false);
            ((ServerLevel) level).m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + .5, player.m_20189_(), 6, 1.5, .25, 1.5, .01);
        }
    }
    /**
     * The inflated box is a cube, so the squared distance check trims its corners to a true
     * sphere; targets must also be Enemy, harmable and pass m_142582_.
     */
    private static List<LivingEntity> enemies(Player player, double range) {
        return player.m_9236_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(range),
            target -> target instanceof Enemy
                && AdvancedDamage.canHarm(player, target) && player.m_20280_(target) <= range * range && player.m_142582_(target));
    }
    /**
     * Reapplied through ArmyEffects with the final true flag; the three booleans on the instance
     * are passed as given.
     */
    private static void buff(Player player, MobEffect effect, int amp) {
        ArmyEffects.apply(player, player, new MobEffectInstance(effect, 240, amp, true, false, true), true);
    }
    /**
     * A set ensures each item has its cooldown reset once even if it sits in several slots.
     */
    private static void accelerateCooldowns(Player player) {
        var items = new HashSet<Item>();
        for (ItemStack stack : player.m_150109_().f_35974_) if (!stack.m_41619_()) items.add(stack.m_41720_());
        for (ItemStack stack : player.m_6168_()) if (!stack.m_41619_()) items.add(stack.m_41720_());
        items.add(player.m_21206_().m_41720_());
        for (Item item : items) {
            // Items.f_41852_ and the four legion items keep their normal cooldowns.
            if (item == Items.f_41852_ || item == LegionItems.SUPREME_COMMANDER_HEART.get()
                || item == LegionItems.LOYAL_STANDARD.get() || item == LegionItems.SUPER_TRIAL.get()
                || item == LegionItems.WAR_ORDER.get()) continue;
            // Replaces any active cooldown with a fresh 2-tick one.
            if (player.m_36335_().m_41519_(item)) { player.m_36335_().m_41527_(item); player.m_36335_().m_41524_(item, 2); }
        }
    }

    public static Spell selected(Player player) {
        var spells = Spell.values();
        // floorMod keeps the index in range even for negative or large stored values, e.g. -1 maps
        // to STASIS and 7 to STAR.
        return spells[Math.floorMod(player.getPersistentData().m_128451_("zltHeartSpell"), spells.length)];
    }

    /**
     * With cycle true only the selection advances; otherwise the selected spell is cast. Returns
     * whether anything happened.
     */
    public static boolean use(ServerPlayer player, boolean cycle) {
        if (!player.m_6084_() || player.m_5833_() || !CommanderHeart.equipped(player)) return false;
        var data = player.getPersistentData();
        long gameTime = player.m_284548_().m_46467_();
        // One input per game tick; a second call in the same tick is ignored, which stops a double
        // trigger from spending mana twice.
        if (data.m_128441_("zltHeartInputAt") && data.m_128454_("zltHeartInputAt") == gameTime) return false;
        data.m_128356_("zltHeartInputAt", gameTime);
        if (cycle) {
            var spells = Spell.values();
            // Wraps from STASIS back to FIRE.
            data.m_128405_("zltHeartSpell", (selected(player).ordinal() + 1) % spells.length);
            player.m_5661_(Component.m_237110_("heart.zombie_legion_tactics.selected", Component.m_237115_(
                "heart.zombie_legion_tactics.spell." + selected(player).name().toLowerCase(Locale.ROOT))), true);
            return true;
        }
        Spell spell = selected(player);
        // Each spell has its own cooldown tag, e.g. "zltHeartSpellFIREAt".
        String key = "zltHeartSpell" + spell.name() + "At";
        // Cooldowns are measured on the game time of the level from f_8924_.m_129783_(), while the
        // input stamp uses the player's own level.
        long now = player.f_8924_.m_129783_().m_46467_();
        if (now < data.m_128454_(key)) return false;
        // A player with no mana tag yet starts full at 20.
        if (!data.m_128441_("zltHeartMana")) data.m_128405_("zltHeartMana", 20);
        if (data.m_128451_("zltHeartMana") < 1) return false; data.m_128405_("zltHeartMana", data.m_128451_("zltHeartMana") - 1);
        // Sets the next allowed time: STASIS 12000 ticks, BARRIER 200, the others 2; e.g. FIRE
        // cast at 1000 is ready again at 1002.
        data.m_128356_(key, now + (spell == Spell.STASIS ? 12000 : spell == Spell.BARRIER ? 200 : 2));
        // BARRIER calls m_7911_ with at least 160 and extends the revival ward to at least 100
        // ticks ahead, never shortening a longer ward already set.
        if (spell == Spell.STASIS) HeartStasis.get(player.f_8924_).begin(player, 300);
        else if (spell == Spell.BARRIER) { player.m_7911_(Math.max(160, player.m_6103_())); data.m_128356_("zltSupremeRevivalWardUntil", Math.max(data.m_128454_("zltSupremeRevivalWardUntil"), gameTime + 100)); }
        else {
            var direction = player.m_20154_();
            Projectile projectile;
            // STAR fires a non-pickup arrow at speed 4 with no spread; FIRE and LAVA both spawn a
            // LargeFireball placed 1.3 blocks along the look direction from m_146892_().
            if (spell == Spell.STAR) { Arrow arrow = new Arrow(player.m_284548_(), player); arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED; arrow.m_36781_(20); arrow.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, 4.0F, 0.0F); projectile = arrow; }
            else { projectile = new LargeFireball(player.m_284548_(), player, direction.f_82479_, direction.f_82480_, direction.f_82481_, 0); projectile.m_146884_(player.m_146892_().m_82549_(direction.m_82490_(1.3))); }
            // This tag is what spellImpact checks; projectiles without it are ignored there.
            projectile.getPersistentData().m_128359_("zltHeartProjectile", spell.name());
            player.m_284548_().m_7967_(projectile);
        }
        player.m_5496_(spell == Spell.STASIS ? SoundEvents.f_11736_ : SoundEvents.f_11862_, .6F, .8F);
        return true;
    }

    /**
     * Grants a 1200-tick revival ward, a 12000-tick damage aura read by tick(), a 300-tick stasis,
     * and broadcasts entity event 35.
     */
    public static void revive(Player player) {
        long until = player.m_9236_().m_46467_() + 1200;
        player.getPersistentData().m_128356_("zltSupremeRevivalWardUntil", until);
        player.getPersistentData().m_128356_("zltHeartRevivalAuraUntil", player.m_9236_().m_46467_() + 12000);
        HeartStasis.get(player.m_20194_()).begin(player, 300);
        player.m_9236_().m_7605_(player, (byte) 35);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void protect(LivingAttackEvent event) {
        // HIGHEST priority so the cancel happens before other handlers act on the attack.
        if (!(event.getEntity() instanceof Player player) || !CommanderHeart.equipped(player)) return;
        long now = player.m_9236_().m_46467_();
        // Cancels environmental damage, any attack inside the 30-tick hurt ward set by
        // acceptedHit, and attacks while SupremeWard.revivalWard holds.
        if (environmental(event.getSource()) || now < player.getPersistentData().m_128454_("zltHeartHurtWardUntil")
            || SupremeWard.revivalWard(player)) event.setCanceled(true);
    }
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void acceptedHit(LivingDamageEvent event) {
        if (event.getAmount() <= 0 || !(event.getEntity() instanceof Player player) || !CommanderHeart.equipped(player)) return;
        player.getPersistentData().m_128356_("zltHeartHurtWardUntil", player.m_9236_().m_46467_() + 30);
    }
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void imbueAttack(LivingAttackEvent event) {
        // Skipped while AdvancedDamage.isActive() is true, so attacks raised during a strike are
        // left alone; receiveCanceled lets it run even if others cancelled the attack.
        if (AdvancedDamage.isActive() || event.getEntity().m_9236_().f_46443_
            || !(event.getSource().m_7639_() instanceof Player player) || !CommanderHeart.equipped(player)) return;
        // Replace the ordinary hit with a supreme strike and mark the player as the provoker.
        event.setCanceled(true);
        event.getEntity().getPersistentData().m_128362_("zltHeartProvoker", player.m_20148_());
        // Scales the hit by 50 with a floor of 1 first, e.g. 0.4 becomes 50 and 6 becomes 300.
        AdvancedDamage.supremeStrike(player, event.getEntity(), Math.max(event.getAmount(), 1) * 50,
            12, false);
    }
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void heal(LivingHealEvent event) {
        // Undoes any cancellation by earlier handlers so positive healing always reaches a heart
        // wearer.
        if (event.getAmount() > 0 && CommanderHeart.equipped(event.getEntity())) event.setCanceled(false);
    }
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void freeze(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Once per 20 ticks a cursed mob whose owner still wears the heart takes a strike of 2, so
        // an 80-tick curse gives up to four strikes.
        if (!entity.m_9236_().f_46443_ && entity instanceof Mob && entity.f_19797_ % 20 == 0
            && entity.m_9236_().m_46467_() < entity.getPersistentData().m_128454_("zltHeartCurseUntil")
            && entity.getPersistentData().m_128403_("zltHeartCurseOwner")) {
            Player owner = entity.m_9236_().m_46003_(entity.getPersistentData().m_128342_("zltHeartCurseOwner"));
            if (owner != null && CommanderHeart.equipped(owner) && AdvancedDamage.canHarm(owner, entity))
                AdvancedDamage.supremeStrike(owner, entity, 2, 0, false);
        }
        // Frozen entities skip every tick; a spasming mob skips ticks whose game time is a
        // multiple of 5, one in five.
        if (HeartStasis.frozen(entity) || (!entity.m_9236_().f_46443_ && entity instanceof Mob
            && entity.m_9236_().m_46467_() < entity.getPersistentData().m_128454_("zltHeartSpasmUntil")
            && entity.m_9236_().m_46467_() % 5 == 0)) event.setCanceled(true);
    }
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void consume(LivingDeathEvent event) {
        // Heart wearers who kill an Enemy in level f_46429_ recover the larger of 10 and a tenth
        // of m_21233_(), e.g. 300 gives 30 and 50 gives 10.
        if (!event.getEntity().m_9236_().f_46443_ && event.getEntity() instanceof Enemy
            && event.getSource().m_7639_() instanceof Player player && CommanderHeart.equipped(player)
            && player.m_9236_().m_46472_() == Level.f_46429_) SupremeWard.recover(player, Math.max(10, player.m_21233_() * 0.1F));
    }
    @SubscribeEvent public static void rememberAttack(AttackEntityEvent event) {
        // Marks the wearer as provoker on the victim; deterrence reads this mark.
        if (!CommanderHeart.equipped(event.getEntity()) || !(event.getTarget() instanceof LivingEntity victim)) return;
        victim.getPersistentData().m_128362_("zltHeartProvoker", event.getEntity().m_20148_());
    }
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void deterrence(LivingChangeTargetEvent event) {
        if (!(event.getNewTarget() instanceof Player player) || !CommanderHeart.equipped(player)) return;
        LivingEntity source = event.getEntity();
        // Only bosses (the BOSSES tag, ZombieLeaderEntity or a controlled mutant) can target the
        // wearer, and only after this same player provoked them; every other retarget to the
        // wearer is cleared.
        boolean boss = source.m_6095_().m_204039_(Tags.EntityTypes.BOSSES)
            || source instanceof ZombieLeaderEntity || ArmyRules.isControlledMutant(source);
        boolean attacked = source.getPersistentData().m_128403_("zltHeartProvoker")
            && player.m_20148_().equals(source.getPersistentData().m_128342_("zltHeartProvoker"));
        if (!boss || !attacked) event.setNewTarget(null);
    }

    @SubscribeEvent(priority=EventPriority.HIGHEST) public static void spellImpact(ProjectileImpactEvent event) {
        // An empty id means the projectile was not cast from the heart.
        var projectile = event.getProjectile(); String id = projectile.getPersistentData().m_128461_("zltHeartProjectile");
        if (id.isEmpty() || !(projectile.m_9236_() instanceof ServerLevel level) || !(projectile.m_19749_() instanceof Player player)) return;
        // Impact radius is 1.5 for STAR, 5 for LAVA and 4 for FIRE; targets must be within that
        // many blocks of the hit point and pass m_142582_.
        Vec3 point = event.getRayTraceResult().m_82450_(); double radius = id.equals("STAR") ? 1.5 : id.equals("LAVA") ? 5 : 4;
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, new AABB(point, point).m_82400_(radius), target ->
            AdvancedDamage.canHarm(player, target) && target.m_20238_(point) <= radius * radius && player.m_142582_(target));
        for (LivingEntity target : targets) { target.getPersistentData().m_128362_("zltHeartProvoker", player.m_20148_());
            // Damage is the player's f_22281_ attribute times 50, and each target is marked as
            // provoked by the caster.
            AdvancedDamage.supremeStrike(player, target, (float) player.m_21133_(Attributes.f_22281_) * 50, 12, false);
            if (id.equals("LAVA") && target.m_6084_()) target.m_20254_(8); }
        level.m_8767_(id.equals("STAR") ? ParticleTypes.f_123810_ : ParticleTypes.f_123745_, point.f_82479_, point.f_82480_, point.f_82481_, 35, radius/2, .8, radius/2, .03);
        // Cancelling and calling m_146870_ replaces the projectile's own impact with the strike
        // above.
        event.setCanceled(true); projectile.m_146870_();
    }
    private HeartAscendancy() {}
}
