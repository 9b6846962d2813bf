/*
 * Defines an army unit built on ArmyZombieEntity in five kinds, each fixing four base stats and
 * whether it fights with arrows or in melee. The two wither kinds fight in melee and have their
 * own sounds, eye height and effect rules, and the other three shoot. The loadout is applied on
 * the first m_8119_ pass rather than in the constructor. A saved flag stops it from being applied
 * again after a reload. Every attack path checks ArmyRules.protectedTarget. Shots share one
 * cooldown field, so performAttack and the bow goal cannot fire faster than m_6504_ allows.
 */
package dev.gardavio.tactics.entity;

import com.example.entity.ArmyZombieEntity;

import dev.gardavio.tactics.ai.FormationMoveGoal;
import dev.gardavio.tactics.ai.LegionEquipment;
import dev.gardavio.tactics.ai.LegionSpecialists;
import dev.gardavio.tactics.combat.ArmyEffects;
import dev.gardavio.tactics.combat.ArmyRules;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FleeSunGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.ai.goal.RestrictSunGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LegionVariantEntity extends ArmyZombieEntity implements RangedAttackMob {
    /**
     * The four constructor values are health, damage, armor and speed in that order, and
     * initializeLoadout writes them as the base values of the matching attributes.
     */
    public enum Kind {
        WITHER_LEGIONNAIRE(140D, 22D, 18D, 0.34D),
        WITHER_GUNNER(120D, 20D, 16D, 0.34D),
        BONE_SHIELD_GUARD(120D, 16D, 20D, 0.32D),
        STRAY_FROST_ARCHER(100D, 18D, 12D, 0.34D),
        VENOM_SKELETON(100D, 18D, 12D, 0.34D);
        private final double health, damage, armor, speed;
        Kind(double h, double d, double a, double s) { this.health = h; this.damage = d; this.armor = a; this.speed = s; }
        public double health() { return health; }
        public double damage() { return damage; }
        public double armor() { return armor; }
        public double speed() { return speed; }
        /**
         * ranged is exactly the opposite of isWither, so WITHER_GUNNER counts as melee and only
         * the last three constants shoot.
         */
        public boolean ranged() { return !isWither(); }
        public boolean isWither() { return this == WITHER_LEGIONNAIRE || this == WITHER_GUNNER; }
    }
    /**
     * Java assigns this field only after the superclass constructor returns, so any override
     * called from that constructor sees null; that is why many methods below test kind for null
     * first.
     */
    private final Kind kind;
    /**
     * Stays false until initializeLoadout finishes; it is written to and read from the saved tag,
     * so a reloaded entity is not given its stats and gear again.
     */
    private boolean initialized;
    /**
     * Holds the f_19797_ value at which the next arrow may leave; it starts at 0, so the first
     * shot is never delayed, and it is not saved, so it resets on reload.
     */
    private int arrowReadyTick;
    public LegionVariantEntity(EntityType<? extends Zombie> type, Level level, Kind kind) {
        super((EntityType) type, level);
        this.kind = kind;
        m_21553_(false);
    }
    public Kind getVariantKind() { return kind; }
    @Override
    protected void m_8099_() {
        // The bow goal and the melee goal share priority 2, but their start checks are exclusive
        // through ranged and isWither, so a given kind only ever starts one of them.
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(1, new FormationMoveGoal(this));
        // The bow goal may try to shoot every 30 ticks within 24 blocks, but m_6504_ drops any
        // call made before arrowReadyTick, so the real interval is 40 ticks, or 20 on difficulty
        // id 3.
        f_21345_.m_25352_(2, new RangedBowAttackGoal<>(this, 1.0D, 30, 24F) { @Override public boolean m_8036_() { return kind != null && kind.ranged() && super.m_8036_(); } });
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2D, false) { @Override public boolean m_8036_() { return kind != null && kind.isWither() && super.m_8036_(); } });
        f_21345_.m_25352_(3, new RestrictSunGoal(this));
        f_21345_.m_25352_(4, new FleeSunGoal(this, 1.0D));
        f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8F));
        f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        // Target goals rank retaliation first, then players, then iron golems; m_6779_ and m_8119_
        // later reject or clear protected targets.
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }
    @Override
    public void m_8119_() {
        // The superclass step runs first; everything after the early return runs only while
        // m_9236_().f_46443_ is false.
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        // Loadout runs before LegionEquipment.tick, so equipment logic always sees the kind's
        // stats and weapon in place.
        if (!initialized) initializeLoadout();
        LegionEquipment.tick(this);
        // A protected target is cleared here, before LegionSpecialists.tick and the
        // return-to-command check below read m_5448_.
        if (m_5448_() != null && ArmyRules.protectedTarget(this, m_5448_())) m_6710_(null);
        LegionSpecialists.tick(this);
        // Without a target, walk back to the command point once more than two blocks away.
        if (m_5448_() == null && getCommandPos() != null && f_19797_ % 10 == 0 && m_20182_().m_82557_(getCommandPos()) > 4.0D) m_21573_().m_26519_(getCommandPos().f_82479_, getCommandPos().f_82480_, getCommandPos().f_82481_, 1.10D);
    }
    /**
     * Sets the role, stats and gear once; it can also be called directly, and each call re-runs
     * the same steps.
     */
    public void initializeLoadout() {
        setRole(kind.ranged() ? Role.JAVELIN : Role.INFANTRY);
        // The health fraction is taken before the base values change, so the unit keeps it: a
        // ratio of 0.5 with a new m_21233_ of 140 passes 70 to m_21153_.
        float ratio = m_21223_() / m_21233_();
        m_21051_(Attributes.f_22276_).m_22100_(kind.health());
        m_21051_(Attributes.f_22281_).m_22100_(kind.damage());
        m_21051_(Attributes.f_22284_).m_22100_(kind.armor());
        m_21051_(Attributes.f_22279_).m_22100_(kind.speed());
        m_21153_(m_21233_() * ratio);
        // The main-hand item depends only on ranged, and the off hand is overwritten with
        // ItemStack.f_41583_ before LegionEquipment adds tier gear.
        m_8061_(EquipmentSlot.MAINHAND, new ItemStack(kind.ranged() ? Items.f_42411_ : Items.f_42425_));
        m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        LegionEquipment.equip(this, getEquipmentTier());
        // This runs after LegionEquipment.equip, so the 0 reaches every slot, including those that
        // equip just filled.
        for (EquipmentSlot slot : EquipmentSlot.values()) m_21409_(slot, 0F);
        initialized = true;
    }

    /**
     * Clamps the stored tier to 0..4, so a stored 7 gives 4 and a stored -2 gives 0.
     */
    public int getEquipmentTier() { return Math.max(0, Math.min(4, getPersistentData().m_128451_("zltArmorTier"))); }
    /**
     * The key name must match m_7378_, which reads the flag back.
     */
    @Override
    public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128379_("zltVariantInitialized", initialized); }
    @Override
    public void m_7378_(CompoundTag tag) { super.m_7378_(tag); initialized = tag.m_128471_("zltVariantInitialized"); }
    @Override
    public boolean m_7327_(Entity entity) {
        // Non-living and protected entities are refused before super runs, so they take no hit and
        // get no effects.
        if (!(entity instanceof LivingEntity living) || ArmyRules.protectedTarget(this, living)) return false;
        boolean hit = super.m_7327_(entity);
        // Only a landed hit from a wither kind applies MobEffects.f_19615_ for 200 ticks at
        // amplifier 0 and then notifies LegionSpecialists.
        if (hit && kind.isWither()) { ArmyEffects.apply(this, living, new MobEffectInstance(MobEffects.f_19615_, 200, 0)); LegionSpecialists.onMeleeHit(this, living); }
        return hit;
    }
    /**
     * For ranged kinds the cooldown and protection are checked first, so false means no shot was
     * attempted; true means m_6504_ was called, which can still return early on its own f_46443_
     * check.
     */
    public boolean performAttack(LivingEntity target) { if (kind.ranged()) { if (f_19797_ < arrowReadyTick || ArmyRules.protectedTarget(this, target)) return false; m_6504_(target, 1.0F); return true; } return m_7327_(target); }
    /**
     * Keeps protected entities from being accepted as targets at all, on top of the later checks
     * in m_8119_, m_7327_ and m_6504_.
     */
    @Override
    public boolean m_6779_(LivingEntity target) { return !ArmyRules.protectedTarget(this, target) && super.m_6779_(target); }
    @Override
    public void m_6504_(LivingEntity target, float power) {
        // This repeats the cooldown and protection checks because RangedBowAttackGoal calls this
        // method directly and never goes through performAttack.
        if (m_9236_().f_46443_ || f_19797_ < arrowReadyTick || ArmyRules.protectedTarget(this, target)) return;
        AbstractArrow arrow = ProjectileUtil.m_37300_(this, new ItemStack(Items.f_42412_), power);
        double dx = target.m_20185_() - m_20185_(), dz = target.m_20189_() - m_20189_(), dy = target.m_20227_(0.333333333D) - arrow.m_20186_();
        // Arrow base damage follows the damage attribute divided by 1.6, so a value of 18 gives
        // 11.25.
        arrow.m_36781_(m_21133_(Attributes.f_22281_) / 1.6D);
        // The arrow is marked before it is aimed and added to the level, so LegionSpecialists sees
        // it before it exists in the world.
        LegionSpecialists.markArrow(this, arrow, target);
        // The vertical aim is raised by 0.2 times the horizontal distance to arc the shot: dx 3
        // and dz 4 give a distance of 5 and add 1.0. The spread is 14 minus 4 times the difficulty
        // id, so id 3 gives 2.
        arrow.m_6686_(dx, dy + Math.sqrt(dx * dx + dz * dz) * 0.2D, dz, 1.6F, 14 - m_9236_().m_46791_().m_19028_() * 4);
        // Pickup is disallowed, so fired arrows cannot be collected. The cooldown is set only
        // after the arrow spawns, so skipped calls never start a reload.
        arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED; m_9236_().m_7967_(arrow); m_5496_(SoundEvents.f_12382_, 1.0F, 1.0F / (m_217043_().m_188501_() * 0.4F + 0.8F));
        // Hard difficulty (id 3) halves the reload time.
        arrowReadyTick = f_19797_ + (m_9236_().m_46791_().m_19028_() == 3 ? 20 : 40);
    }
    @Override
    protected boolean m_7593_() { return false; }
    /**
     * Returns false only for the wither kinds; it returns true for the ranged kinds and while kind
     * is still null.
     */
    @Override
    protected boolean m_5884_() { return kind == null || !kind.isWither(); }
    /**
     * The argument is ignored and false is always passed on.
     */
    @Override
    public void m_6863_(boolean baby) { super.m_6863_(false); }
    /**
     * Wither kinds refuse MobEffects.f_19615_, the same effect their melee hits inflict in
     * m_7327_.
     */
    @Override
    public boolean m_7301_(MobEffectInstance effect) { return (kind != null && kind.isWither() && effect.m_19544_() == MobEffects.f_19615_) ? false : super.m_7301_(effect); }
    /**
     * The pose and size are ignored; only the kind decides the value.
     */
    @Override
    protected float m_6431_(Pose pose, EntityDimensions size) { return kind != null && kind.isWither() ? 2.1F : 1.74F; }
    @Override
    public SoundEvent m_7515_() { return kind != null && kind.isWither() ? SoundEvents.f_12559_ : SoundEvents.f_12423_; }
    @Override
    public SoundEvent m_7975_(DamageSource source) { return kind != null && kind.isWither() ? SoundEvents.f_12561_ : SoundEvents.f_12381_; }
    @Override
    public SoundEvent m_5592_() { return kind != null && kind.isWither() ? SoundEvents.f_12560_ : SoundEvents.f_12424_; }
    /**
     * Step sounds use a fixed volume of 0.15 and a pitch of 1.0, with the sound chosen by kind
     * like the three sound methods above.
     */
    @Override
    protected void m_7355_(BlockPos pos, BlockState state) { m_5496_(kind != null && kind.isWither() ? SoundEvents.f_12562_ : SoundEvents.f_12383_, 0.15F, 1.0F); }
}
