// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.Mob (host): plain working subset.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

// A mob with AI: goal and target selectors run each tick (unless NoAI), then navigation and look
// control. Target changes go through LivingChangeTargetEvent. Equipment drops use drop chances.
public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_;
    public final GoalSelector f_21346_;
    protected LookControl f_21365_;
    protected PathNavigation f_21344_;
    private final Sensing sensing;
    protected int f_21364_;
    protected final float[] f_21347_ = new float[2];
    protected final float[] f_21348_ = new float[4];
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean canPickUpLoot;
    private boolean noAi;
    private boolean leftHanded;
    private boolean aggressive;
    private boolean baby;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21345_ = new GoalSelector();
        this.f_21346_ = new GoalSelector();
        this.f_21365_ = new LookControl(this);
        this.f_21344_ = m_6037_(level);
        this.sensing = new Sensing(this);
        java.util.Arrays.fill(f_21348_, 0.085F);
        java.util.Arrays.fill(f_21347_, 0.085F);
        if (level != null && !level.f_46443_) m_8099_();
    }

    // finalizeSpawn: random follow-range bonus and 5% left-handed, as vanilla
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  SpawnGroupData groupData, CompoundTag tag) {
        RandomSource random = level.m_6018_().m_213780_();
        AttributeInstance follow = m_21051_(Attributes.f_22277_);
        if (follow != null) follow.m_22125_(new AttributeModifier("Random spawn bonus", random.m_216328_(0.0, 0.11485000000000001), AttributeModifier.Operation.MULTIPLY_BASE));
        m_21559_(random.m_188501_() < 0.05F);
        return groupData;
    }

    // registerGoals
    protected void m_8099_() {}
    // createNavigation
    protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); }
    // createMobAttributes
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    public PathNavigation m_21573_() { return f_21344_; }
    public LookControl m_21563_() { return f_21365_; }
    public Sensing m_21574_() { return sensing; }

    // getTarget / setTarget (LivingChangeTargetEvent may cancel or replace the new target)
    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity newTarget) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget, LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (!MinecraftForge.EVENT_BUS.post(event)) this.target = event.getNewTarget();
    }

    public void m_21530_() { persistenceRequired = true; }
    public boolean m_21532_() { return persistenceRequired; }
    public void m_21553_(boolean canPickUpLoot) { this.canPickUpLoot = canPickUpLoot; }
    public void m_21557_(boolean noAi) { this.noAi = noAi; }
    public boolean m_21525_() { return noAi; }
    public boolean m_21523_() { return false; }
    public void m_21561_(boolean aggressive) { this.aggressive = aggressive; }
    public void m_21559_(boolean leftHanded) { this.leftHanded = leftHanded; }
    @Override public HumanoidArm m_5737_() { return leftHanded ? HumanoidArm.LEFT : HumanoidArm.RIGHT; }
    // setBaby / isBaby
    public void m_6863_(boolean baby) { this.baby = baby; }
    @Override public boolean m_6162_() { return baby; }
    // getAmbientSound
    protected SoundEvent m_7515_() { return null; }

    // setDropChance / getEquipmentDropChance
    public void m_21409_(EquipmentSlot slot, float chance) {
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) f_21347_[slot.m_20749_()] = chance;
        else f_21348_[slot.m_20749_()] = chance;
    }
    protected float m_21519_(EquipmentSlot slot) {
        return slot.m_20743_() == EquipmentSlot.Type.HAND ? f_21347_[slot.m_20749_()] : f_21348_[slot.m_20749_()];
    }

    // doHurtTarget: attack damage + enchantment bonus, knockback, fire aspect
    @Override
    public boolean m_7327_(Entity target) {
        float damage = (float) m_21133_(Attributes.f_22281_);
        float knockback = m_21204_().m_22171_(Attributes.f_22282_) ? (float) m_21133_(Attributes.f_22282_) : 0.0F;
        if (target instanceof LivingEntity living) {
            damage += EnchantmentHelper.m_44833_(m_21205_(), living.m_6336_());
            knockback += (float) EnchantmentHelper.m_44894_(this);
        }
        int fire = EnchantmentHelper.m_44914_(this);
        if (fire > 0) target.m_20254_(fire * 4);
        boolean hit = target.m_6469_(m_269291_().m_269333_(this), damage);
        // Unlike Minecraft, which can also disable a player target's raised shield on a hit, this
        // stub leaves shields alone.
        if (hit) {
            if (knockback > 0.0F && target instanceof LivingEntity living) {
                double yaw = m_146908_() * (Math.PI / 180.0);
                living.m_147240_(knockback * 0.5F, Math.sin(yaw), -Math.cos(yaw));
                m_20256_(m_20184_().m_82542_(0.6, 1.0, 0.6));
            }
            if (target instanceof LivingEntity living) EnchantmentHelper.m_44823_(living, this);
            EnchantmentHelper.m_44896_(this, target);
            m_21335_(target);
        }
        return hit;
    }

    // getExperienceReward: xpReward plus 1..3 per equipped item that drops normally
    @Override
    public int m_213860_() {
        if (f_21364_ <= 0) return f_21364_;
        int reward = f_21364_;
        for (EquipmentSlot slot : EquipmentSlot.values())
            if (!m_6844_(slot).m_41619_() && m_21519_(slot) <= 1.0F) reward += 1 + f_19796_.m_188503_(3);
        return reward;
    }

    // dropCustomDeathLoot: each equipped item drops by its chance (+1% per looting level); > 1 always drops
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            float chance = m_21519_(slot);
            boolean always = chance > 1.0F;
            // Unlike Minecraft, which also skips items with Curse of Vanishing and gives drops
            // that are not guaranteed a random amount of durability damage, this stub drops every
            // chosen stack unchanged.
            if (!stack.m_41619_() && (recentlyHit || always) && Math.max(f_19796_.m_188501_() - looting * 0.01F, 0.0F) < chance) {
                m_19983_(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    // serverAiStep: selectors, navigation, look control
    protected void m_6140_() {
        // Unlike Minecraft, which ticks sensing, move control and jump control here and ticks the
        // full selectors only on alternate ticks, this stub ticks both selectors every call and
        // never updates sensing, move or jump control.
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21344_.m_7638_();
        m_8024_();
        f_21365_.m_8128_();
    }
    // customServerAiStep
    protected void m_8024_() {}

    @Override
    public void m_8107_() {
        // Unlike Minecraft, where LivingEntity's aiStep runs serverAiStep and Mob adds item pickup
        // when loot pickup is allowed, this stub runs the AI step itself before super and never
        // picks up items.
        if (!noAi && !m_21224_() && !m_9236_().f_46443_) m_6140_();
        super.m_8107_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CanPickUpLoot", canPickUpLoot);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        ListTag armor = new ListTag();
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD})
            armor.add(m_6844_(slot).m_41619_() ? new CompoundTag() : m_6844_(slot).m_41739_(new CompoundTag()));
        tag.m_128365_("ArmorItems", armor);
        ListTag hands = new ListTag();
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND})
            hands.add(m_6844_(slot).m_41619_() ? new CompoundTag() : m_6844_(slot).m_41739_(new CompoundTag()));
        tag.m_128365_("HandItems", hands);
        tag.m_128365_("ArmorDropChances", floats(f_21348_));
        tag.m_128365_("HandDropChances", floats(f_21347_));
        tag.m_128379_("LeftHanded", leftHanded);
        if (noAi) tag.m_128379_("NoAI", true);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128425_("CanPickUpLoot", 1)) canPickUpLoot = tag.m_128471_("CanPickUpLoot");
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        EquipmentSlot[] armorSlots = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};
        EquipmentSlot[] handSlots = {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND};
        if (tag.m_128425_("ArmorItems", 9)) {
            ListTag list = tag.m_128437_("ArmorItems", 10);
            for (int i = 0; i < Math.min(4, list.size()); i++) m_8061_(armorSlots[i], ItemStack.m_41712_(list.m_128728_(i)));
        }
        if (tag.m_128425_("HandItems", 9)) {
            ListTag list = tag.m_128437_("HandItems", 10);
            for (int i = 0; i < Math.min(2, list.size()); i++) m_8061_(handSlots[i], ItemStack.m_41712_(list.m_128728_(i)));
        }
        readFloats(tag, "ArmorDropChances", f_21348_);
        readFloats(tag, "HandDropChances", f_21347_);
        leftHanded = tag.m_128471_("LeftHanded");
        noAi = tag.m_128471_("NoAI");
    }

    private static ListTag floats(float[] values) {
        ListTag list = new ListTag();
        for (float v : values) list.add(FloatTag.m_128566_(v));
        return list;
    }
    private static void readFloats(CompoundTag tag, String key, float[] into) {
        if (!tag.m_128425_(key, 9)) return;
        ListTag list = tag.m_128437_(key, 5);
        for (int i = 0; i < Math.min(into.length, list.size()); i++) if (list.get(i) instanceof NumericTag n) into[i] = n.m_7057_();
    }
}
