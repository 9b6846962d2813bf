// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.LivingEntity (host): plain working subset.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;

// Health (synched data f_20961_, clamped to the max health attribute), attributes, effects that
// tick down, equipment (changes fire LivingEquipmentChangeEvent and swap item attribute modifiers),
// item use, and the Forge hurt -> death pipeline (attack, hurt, armor/protection, absorption, damage,
// death, drops, experience).
public abstract class LivingEntity extends Entity {
    protected static final EntityDataAccessor<Float> f_20961_ = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);

    private final AttributeMap attributes;
    private final CombatTracker combatTracker = new CombatTracker(this);
    private final Map<MobEffect, MobEffectInstance> f_20945_ = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    public boolean f_20911_;
    public InteractionHand f_20912_;
    public int f_20913_;
    public int f_20916_;
    public int f_20917_;
    public int f_20919_;
    public float f_20883_;
    public float f_20885_;
    protected boolean f_20890_;
    protected float f_20898_;
    protected Player f_20888_;
    protected int f_20889_;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private float absorptionAmount;
    private float speed;
    protected ItemStack f_20935_ = ItemStack.f_41583_;
    protected int f_20936_;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(type == null ? m_21183_().m_22265_() : DefaultAttributes.m_22297_(type));
        for (EquipmentSlot slot : EquipmentSlot.values()) { equipment.put(slot, ItemStack.f_41583_); lastEquipment.put(slot, ItemStack.f_41583_); }
        m_21153_(m_21233_());
        this.f_20883_ = m_146908_();
        this.f_20885_ = m_146908_();
    }

    @Override
    protected void m_8097_() { f_19804_.m_135372_(f_20961_, 1.0F); }

    // createLivingAttributes
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    // ---- attributes ----
    public AttributeMap m_21204_() { return attributes; }
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }
    public double m_21133_(Attribute attribute) { return attributes.m_22181_(attribute); }

    // ---- health ----
    public float m_21223_() { return f_19804_.m_135370_(f_20961_); }
    public void m_21153_(float health) { f_19804_.m_135381_(f_20961_, Math.max(0.0F, Math.min(m_21233_(), health))); }
    public final float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public boolean m_21224_() { return m_21223_() <= 0.0F; }
    @Override public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0F; }
    // heal: LivingHealEvent may change or cancel the amount
    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        amount = event.getAmount();
        if (amount <= 0.0F) return;
        float health = m_21223_();
        if (health > 0.0F) m_21153_(health + amount);
    }
    public float m_6103_() { return absorptionAmount; }
    public void m_7911_(float amount) { absorptionAmount = Float.isNaN(amount) || amount < 0.0F ? 0.0F : amount; }
    public int m_21230_() { return (int) Math.floor(m_21133_(Attributes.f_22284_)); }
    public CombatTracker m_21231_() { return combatTracker; }
    public MobType m_6336_() { return MobType.f_21640_; }
    public boolean m_6162_() { return false; }
    public float m_6113_() { return speed; }
    public boolean m_6147_() { return false; }
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    @Override public float m_6080_() { return f_20885_; }
    @Override public void m_5616_(float yHeadRot) { f_20885_ = yHeadRot; }
    // swing
    public void m_6674_(InteractionHand hand) { f_20911_ = true; f_20912_ = hand; f_20913_ = 0; }

    // ---- last hurt by / hurt ----
    public LivingEntity m_21188_() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTimestamp; }
    public void m_6703_(LivingEntity mob) { lastHurtByMob = mob; lastHurtByMobTimestamp = f_19797_; }
    public void m_6598_(Player player) { f_20888_ = player; f_20889_ = f_19797_; }
    public LivingEntity m_21214_() { return lastHurtMob; }
    public void m_21335_(Entity entity) {
        lastHurtMob = entity instanceof LivingEntity living ? living : null;
        lastHurtMobTimestamp = f_19797_;
    }
    // getKillCredit
    public LivingEntity m_21232_() {
        if (f_20888_ != null) return f_20888_;
        return lastHurtByMob;
    }
    // doHurtTarget: plain living entities only remember the target
    public boolean m_7327_(Entity target) { m_21335_(target); return false; }
    // canAttack / canBeSeenAsEnemy / canBeSeenByAnyone
    public boolean m_6779_(LivingEntity target) { return target.m_142066_(); }
    public boolean m_142066_() { return !m_20147_() && m_142065_(); }
    @Override public boolean m_142065_() { return !m_5833_() && m_6084_(); }
    // hasLineOfSight: the stand-in world has no blocks in the way; vanilla's 128-block limit applies
    public boolean m_142582_(Entity other) {
        return other.m_9236_() == m_9236_() && other.m_146892_().m_82557_(m_146892_()) <= 128.0 * 128.0;
    }

    // ---- effects ----
    public Collection<MobEffectInstance> m_21220_() { return f_20945_.values(); }
    public Map<MobEffect, MobEffectInstance> m_21221_() { return f_20945_; }
    public boolean m_21023_(MobEffect effect) { return f_20945_.containsKey(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return f_20945_.get(effect); }
    public final boolean m_7292_(MobEffectInstance instance) { return m_147207_(instance, null); }
    // addEffect: refused unless canBeAffected; a present effect is updated (stronger/longer wins)
    public boolean m_147207_(MobEffectInstance instance, Entity source) {
        if (!m_7301_(instance)) return false;
        // Unlike Forge, this stub posts no MobEffectEvent.Added before a new effect is stored or
        // an existing one is updated.
        MobEffectInstance existing = f_20945_.get(instance.m_19544_());
        if (existing == null) {
            f_20945_.put(instance.m_19544_(), instance);
            m_142540_(instance, source);
            return true;
        }
        if (existing.m_19558_(instance)) {
            m_141973_(existing, true, source);
            return true;
        }
        return false;
    }
    // forceAddEffect
    public void m_147215_(MobEffectInstance instance, Entity source) {
        if (!m_7301_(instance)) return;
        MobEffectInstance old = f_20945_.put(instance.m_19544_(), instance);
        if (old == null) m_142540_(instance, source); else m_141973_(instance, true, source);
    }
    // canBeAffected (Forge): MobEffectEvent.Applicable ALLOW/DENY decides, DEFAULT keeps vanilla (undead ignore regeneration/poison)
    public boolean m_7301_(MobEffectInstance instance) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, instance);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() != Event.Result.DEFAULT) return event.getResult() == Event.Result.ALLOW;
        if (m_6336_() == MobType.f_21641_) {
            MobEffect effect = instance.m_19544_();
            return effect != MobEffects.f_19605_ && effect != MobEffects.f_19614_;
        }
        return true;
    }
    // removeEffectNoUpdate
    public MobEffectInstance m_6234_(MobEffect effect) { return f_20945_.remove(effect); }
    // removeEffect: MobEffectEvent.Remove may cancel
    public boolean m_21195_(MobEffect effect) {
        if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect))) return false;
        MobEffectInstance removed = m_6234_(effect);
        if (removed == null) return false;
        m_7285_(removed);
        return true;
    }
    // removeAllEffects
    public boolean m_21219_() {
        // The game returns false at once on the client side; this stub removes effects there as
        // well.
        boolean removedAny = false;
        for (MobEffect effect : new ArrayList<>(f_20945_.keySet())) {
            if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect))) continue;
            MobEffectInstance removed = f_20945_.remove(effect);
            if (removed != null) { m_7285_(removed); removedAny = true; }
        }
        return removedAny;
    }
    // Forge: removes every effect the curative item (milk) cures, unless MobEffectEvent.Remove is canceled
    public boolean curePotionEffects(ItemStack curativeItem) {
        if (m_9236_().f_46443_) return false;
        boolean cured = false;
        for (MobEffectInstance instance : new ArrayList<>(f_20945_.values())) {
            if (!instance.isCurativeItem(curativeItem) || MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, instance))) continue;
            f_20945_.remove(instance.m_19544_());
            m_7285_(instance);
            cured = true;
        }
        return cured;
    }
    // onEffectAdded / onEffectUpdated / onEffectRemoved
    protected void m_142540_(MobEffectInstance instance, Entity source) {
        if (!m_9236_().f_46443_) instance.m_19544_().m_6385_(this, attributes, instance.m_19564_());
    }
    protected void m_141973_(MobEffectInstance instance, boolean reapply, Entity source) {
        if (reapply && !m_9236_().f_46443_) {
            MobEffect effect = instance.m_19544_();
            effect.m_6386_(this, attributes, instance.m_19564_());
            effect.m_6385_(this, attributes, instance.m_19564_());
        }
    }
    protected void m_7285_(MobEffectInstance instance) {
        if (!m_9236_().f_46443_) instance.m_19544_().m_6386_(this, attributes, instance.m_19564_());
    }
    // tickEffects: each effect ticks, finished ones are removed
    protected void m_21217_() {
        Iterator<MobEffect> it = new ArrayList<>(f_20945_.keySet()).iterator();
        while (it.hasNext()) {
            MobEffect effect = it.next();
            MobEffectInstance instance = f_20945_.get(effect);
            if (instance == null) continue;
            if (!instance.m_19552_(this, () -> m_141973_(instance, true, null))) {
                // Forge posts a MobEffectEvent.Expired when an effect runs out; this stub removes
                // the finished effect without any event.
                if (!m_9236_().f_46443_ && f_20945_.get(effect) == instance) {
                    f_20945_.remove(effect);
                    m_7285_(instance);
                }
            }
        }
    }

    // ---- equipment ----
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.get(slot); }
    /**
     * The stub stores equipment in this base class for every living entity, while the game leaves
     * item storage to subclasses through abstract slot methods.
     */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public Iterable<ItemStack> m_6168_() {
        return List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS), m_6844_(EquipmentSlot.CHEST), m_6844_(EquipmentSlot.HEAD));
    }
    public Iterable<ItemStack> m_6167_() { return List.of(m_21205_(), m_21206_()); }
    public Iterable<ItemStack> m_20158_() {
        List<ItemStack> all = new ArrayList<>();
        m_6167_().forEach(all::add);
        m_6168_().forEach(all::add);
        return all;
    }
    // broadcastBreakEvent: nothing to show in the stand-in
    public void m_21166_(EquipmentSlot slot) {}
    public void m_21190_(InteractionHand hand) {}
    // detectEquipmentUpdates: changed slots fire LivingEquipmentChangeEvent and swap the item attribute modifiers
    protected void m_21319_() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack before = lastEquipment.get(slot);
            ItemStack now = m_6844_(slot);
            if (before == now || ItemStack.m_41728_(before, now)) continue;
            MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, before, now));
            if (!before.m_41619_()) attributes.m_22161_(before.m_41638_(slot));
            if (!now.m_41619_()) attributes.m_22178_(now.m_41638_(slot));
            lastEquipment.put(slot, now.m_41777_());
        }
    }

    // ---- using items ----
    public boolean m_6117_() { return !f_20935_.m_41619_(); }
    public InteractionHand m_7655_() { return usedItemHand; }
    // startUsingItem
    public void m_6672_(InteractionHand hand) {
        // No LivingEntityUseItemEvent.Start is posted, so the use time is the item's own; in Forge
        // that event can change the use time or stop the use.
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        f_20935_ = stack;
        f_20936_ = stack.m_41720_().m_8105_(stack);
        usedItemHand = hand;
    }
    // updatingUsingItem: counts down; at 0 the item finishes and its result goes back in the hand
    protected void m_21329_() {
        if (!m_6117_()) return;
        if (!ItemStack.m_150942_(m_21120_(usedItemHand), f_20935_)) { m_5810_(); return; }
        f_20935_ = m_21120_(usedItemHand);
        // Forge posts LivingEntityUseItemEvent.Tick on every countdown step; this stub counts down
        // without it.
        if (--f_20936_ <= 0 && !m_9236_().f_46443_) m_8095_();
    }
    // completeUsingItem
    protected void m_8095_() {
        if (!m_6117_()) return;
        InteractionHand hand = usedItemHand;
        ItemStack used = f_20935_;
        // The result comes straight from the item, while Forge first passes it through
        // LivingEntityUseItemEvent.Finish.
        ItemStack result = used.m_41720_().m_5922_(used, m_9236_(), this);
        if (result != used) m_21008_(hand, result);
        m_5810_();
    }
    // stopUsingItem
    public void m_5810_() { f_20935_ = ItemStack.f_41583_; f_20936_ = 0; }
    // isBlocking: a shield-type item used for at least 5 ticks
    public boolean m_21254_() {
        if (!m_6117_()) return false;
        return f_20935_.m_41720_().m_6164_(f_20935_) == UseAnim.BLOCK && f_20935_.m_41720_().m_8105_(f_20935_) - f_20936_ >= 5;
    }
    // isDamageSourceBlocked: blocking and the source lies in front
    public boolean m_21275_(DamageSource source) {
        // Unlike the game, an arrow with piercing is not let through a raised shield here; only
        // the bypasses_shield tag gets past.
        if (!m_21254_() || source.m_269533_(tag("bypasses_shield"))) return false;
        Vec3 from = source.m_7270_();
        if (from == null) return false;
        Vec3 view = m_20252_(1.0F);
        Vec3 away = m_20182_().m_82546_(from).m_82541_();
        return new Vec3(away.f_82479_, 0.0, away.f_82481_).m_82526_(view) < 0.0;
    }
    // blockUsingShield: the melee attacker is pushed back
    protected void m_6728_(LivingEntity attacker) { attacker.m_147240_(0.5, attacker.m_20185_() - m_20185_(), attacker.m_20189_() - m_20189_()); }
    // hurtCurrentlyUsedShield
    protected void m_7909_(float damage) {
        // In the game the base class does nothing here and only players wear their shield down;
        // this stub applies the player rule to every living entity. For example, 4.5 damage costs
        // 1 + floor(4.5) = 5 durability, and 2.9 damage costs none.
        if (damage >= 3.0F && m_6117_()) {
            InteractionHand hand = usedItemHand;
            f_20935_.m_41622_(1 + (int) Math.floor(damage), this, e -> e.m_21190_(hand));
        }
    }

    // ---- damage ----
    protected static TagKey<DamageType> tag(String path) { return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", path)); }

    // hurt: LivingAttackEvent, invulnerability, shield (ShieldBlockEvent), invulnerable time, actuallyHurt, death
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        if (source.m_269533_(tag("is_fire")) && m_21023_(MobEffects.f_19607_)) return false;
        boolean blocked = false;
        if (amount > 0.0F && m_21275_(source)) {
            ShieldBlockEvent event = new ShieldBlockEvent(this, source, amount);
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                if (event.shieldTakesDamage()) m_7909_(amount);
                amount -= event.getBlockedDamage();
                if (!source.m_269533_(tag("is_projectile")) && source.m_7640_() instanceof LivingEntity attacker) m_6728_(attacker);
                blocked = amount <= 0.0F;
            }
        }
        boolean newHit = true;
        if ((float) f_19802_ > 10.0F && !source.m_269533_(tag("bypasses_cooldown"))) {
            if (amount <= f_20898_) return false;
            m_6475_(source, amount - f_20898_);
            f_20898_ = amount;
            newHit = false;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20917_ = 10;
            f_20916_ = f_20917_;
        }
        Entity attacker = source.m_7639_();
        if (attacker != null) {
            if (attacker instanceof LivingEntity living && !source.m_269533_(tag("no_anger"))) m_6703_(living);
            if (attacker instanceof Player player) { f_20889_ = 100; f_20888_ = player; }
            else if (attacker instanceof TamableAnimal tamed && tamed.m_21824_() && tamed.m_269323_() instanceof Player owner) { f_20889_ = 100; f_20888_ = owner; }
        }
        if (newHit && attacker != null && !source.m_269533_(tag("no_knockback"))) {
            double dx = attacker.m_20185_() - m_20185_(), dz = attacker.m_20189_() - m_20189_();
            if (dx * dx + dz * dz < 1.0E-4) { dx = (Math.random() - Math.random()) * 0.01; dz = (Math.random() - Math.random()) * 0.01; }
            m_147240_(0.4F, dx, dz);
        }
        if (m_21224_()) m_6667_(source);
        boolean hurt = !blocked || amount > 0.0F;
        return hurt;
    }

    // actuallyHurt: LivingHurtEvent, armor, resistance/protection, absorption, LivingDamageEvent, health
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return;
        amount = hurt.getAmount();
        if (amount <= 0.0F) return;
        amount = m_21161_(source, amount);
        amount = m_6515_(source, amount);
        float afterAbsorption = Math.max(amount - m_6103_(), 0.0F);
        m_7911_(m_6103_() - (amount - afterAbsorption));
        LivingDamageEvent damage = new LivingDamageEvent(this, source, afterAbsorption);
        float dealt = MinecraftForge.EVENT_BUS.post(damage) ? 0.0F : damage.getAmount();
        if (dealt != 0.0F) {
            combatTracker.m_289194_(source, dealt);
            m_21153_(m_21223_() - dealt);
            m_7911_(m_6103_() - dealt);
        }
    }
    // getDamageAfterArmorAbsorb
    protected float m_21161_(DamageSource source, float amount) {
        if (source.m_269533_(tag("bypasses_armor"))) return amount;
        m_6472_(source, amount);
        return CombatRules.m_19272_(amount, (float) m_21230_(), (float) m_21133_(Attributes.f_22285_));
    }
    // hurtArmor: only players wear armor down
    protected void m_6472_(DamageSource source, float amount) {}
    // getDamageAfterMagicAbsorb: resistance effect, then protection enchantments
    protected float m_6515_(DamageSource source, float amount) {
        if (source.m_269533_(tag("bypasses_effects"))) return amount;
        MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
        if (resistance != null && !source.m_269533_(tag("bypasses_resistance"))) {
            int reduction = (resistance.m_19564_() + 1) * 5;
            amount = Math.max(amount * (float) (25 - reduction) / 25.0F, 0.0F);
        }
        if (amount <= 0.0F) return 0.0F;
        if (source.m_269533_(tag("bypasses_enchantments"))) return amount;
        int protection = EnchantmentHelper.m_44856_(m_6168_(), source);
        return protection > 0 ? CombatRules.m_19269_(amount, (float) protection) : amount;
    }
    // knockback
    public void m_147240_(double strength, double x, double z) {
        // Forge posts a cancelable LivingKnockBackEvent that can change the strength first; this
        // stub posts none.
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0.0) return;
        Vec3 motion = m_20184_();
        Vec3 push = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
        m_20334_(motion.f_82479_ / 2.0 - push.f_82479_, m_20096_() ? Math.min(0.4, motion.f_82480_ / 2.0 + strength) : motion.f_82480_, motion.f_82481_ / 2.0 - push.f_82481_);
    }
    // causeFallDamage: LivingFallEvent may change or cancel; jump boost softens
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        int damage = m_5639_(event.getDistance(), event.getDamageMultiplier());
        if (damage <= 0) return false;
        m_6469_(source, (float) damage);
        return true;
    }
    protected int m_5639_(float distance, float multiplier) {
        MobEffectInstance jump = m_21124_(MobEffects.f_19603_);
        float bonus = jump == null ? 0.0F : (float) (jump.m_19564_() + 1);
        return (int) Math.ceil((distance - 3.0F - bonus) * multiplier);
    }
    /**
     * The game returns the generic hurt and death sounds here; this stub returns null for both.
     */
    protected SoundEvent m_7975_(DamageSource source) { return null; }
    protected SoundEvent m_5592_() { return null; }

    // ---- death ----
    // die: LivingDeathEvent may cancel; otherwise dead, drops and experience
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        // Unlike the game, this stub awards no kill score to the killer and lets no killedEntity
        // check on the killer skip the drops. It also sets no dying pose.
        if (m_213877_() || f_20890_) return;
        f_20890_ = true;
        combatTracker.m_19296_();
        if (m_9236_() instanceof ServerLevel) {
            m_6668_(source);
            m_9236_().m_7605_(this, (byte) 3);
        }
    }
    // dropAllDeathLoot: drops are captured and posted in LivingDropsEvent; added to the level unless canceled
    protected void m_6668_(DamageSource source) {
        Entity killer = source.m_7639_();
        // Forge takes the looting level from LootingLevelEvent; this stub reads the killer's
        // enchantment directly and posts no such event.
        int looting = killer instanceof LivingEntity living ? EnchantmentHelper.m_44930_(living) : 0;
        captureDrops(new ArrayList<>());
        boolean recentlyHit = f_20889_ > 0;
        // The game runs these two only when shouldDropLoot holds and the doMobLoot game rule is
        // on; this stub always runs them.
        m_7625_(source, recentlyHit);
        m_7472_(source, looting, recentlyHit);
        m_5907_();
        m_21226_();
        Collection<ItemEntity> drops = captureDrops(null);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, looting, recentlyHit)))
            for (ItemEntity drop : drops) m_9236_().m_7967_(drop);
    }
    // dropFromLootTable: the stand-in has no vanilla loot tables
    protected void m_7625_(DamageSource source, boolean recentlyHit) {}
    // dropCustomDeathLoot / dropEquipment
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {}
    protected void m_5907_() {}
    // getExperienceReward / shouldDropExperience / isAlwaysExperienceDropper
    public int m_213860_() { return 0; }
    protected boolean m_6149_() { return !m_6162_(); }
    protected boolean m_6124_() { return false; }
    // dropExperience: LivingExperienceDropEvent may change or cancel the amount
    protected void m_21226_() {
        if (!(m_9236_() instanceof ServerLevel level)) return;
        // The game also requires the doMobLoot game rule for the player-kill branch; this stub has
        // no game rules.
        if (!(m_6124_() || f_20889_ > 0 && m_6149_())) return;
        LivingExperienceDropEvent event = new LivingExperienceDropEvent(this, f_20888_, m_213860_());
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        ExperienceOrb.m_147082_(level, m_20182_(), event.getDroppedExperience());
    }
    // tickDeath: removed 20 ticks after death
    protected void m_6153_() {
        ++f_20919_;
        if (f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) {
            m_9236_().m_7605_(this, (byte) 60);
            m_142687_(RemovalReason.KILLED);
        }
    }

    // ---- ticking ----
    @Override
    public void m_6075_() {
        super.m_6075_();
        if (f_20916_ > 0) --f_20916_;
        if (f_19802_ > 0) --f_19802_;
        if (m_21224_() && m_9236_() != null) m_6153_();
        if (f_20889_ > 0) --f_20889_; else f_20888_ = null;
        // Unlike the game's base tick, this tick never clears a dead lastHurtMob. It also applies
        // no in-wall or drowning damage and keeps no air supply.
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) m_6703_(null);
        m_21217_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_21329_();
        // The game also rechecks the combat tracker every 20 ticks on the server; this stub does
        // not.
        if (!m_9236_().f_46443_) m_21319_();
        // The swing always lasts 6 ticks here, whereas in the game haste shortens it (haste II: 6
        // - 2 = 4) and mining fatigue lengthens it (level I: 6 + 2 = 8). The stub's m_6674_ also
        // always restarts the swing at 0; the game restarts at -1 only when the arm is idle or
        // past half its swing.
        if (f_20911_ && ++f_20913_ >= 6) { f_20913_ = 0; f_20911_ = false; }
        m_8107_();
        double dx = m_20185_() - f_19854_, dz = m_20189_() - f_19856_;
        f_19787_ += (float) Math.sqrt(dx * dx + dz * dz) * 0.6F;
    }

    // aiStep: motion is applied and slowed by friction (flat, fluid-free stand-in world)
    public void m_8107_() {
        speed = (float) m_21133_(Attributes.f_22279_);
        Vec3 motion = m_20184_();
        if (Math.abs(motion.f_82479_) > 0.003 || Math.abs(motion.f_82481_) > 0.003) {
            m_6034_(m_20185_() + motion.f_82479_, m_20186_(), m_20189_() + motion.f_82481_);
            // Vertical motion is dropped here, so there is no gravity or air drag as in the game,
            // and each horizontal axis is not zeroed separately below 0.003.
            m_20334_(motion.f_82479_ * 0.546, 0.0, motion.f_82481_ * 0.546);
        } else if (motion.f_82479_ != 0.0 || motion.f_82480_ != 0.0 || motion.f_82481_ != 0.0) {
            m_20334_(0.0, 0.0, 0.0);
        }
    }

    // ---- save / load ----
    @Override
    public void m_7380_(CompoundTag tag) {
        // The game also saves FallFlying, the sleeping position and the brain; this stub writes
        // only the keys below.
        tag.m_128350_("Health", m_21223_());
        tag.m_128376_("HurtTime", (short) f_20916_);
        tag.m_128405_("HurtByTimestamp", lastHurtByMobTimestamp);
        tag.m_128376_("DeathTime", (short) f_20919_);
        tag.m_128350_("AbsorptionAmount", m_6103_());
        tag.m_128365_("Attributes", attributes.m_22180_());
        if (!f_20945_.isEmpty()) {
            ListTag list = new ListTag();
            for (MobEffectInstance instance : f_20945_.values()) list.add(instance.m_19555_(new CompoundTag()));
            tag.m_128365_("ActiveEffects", list);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        m_7911_(tag.m_128457_("AbsorptionAmount"));
        if (tag.m_128425_("Attributes", 9) && m_9236_() != null && !m_9236_().f_46443_) attributes.m_22168_(tag.m_128437_("Attributes", 10));
        if (tag.m_128425_("ActiveEffects", 9)) {
            ListTag list = tag.m_128437_("ActiveEffects", 10);
            for (int i = 0; i < list.size(); i++) {
                MobEffectInstance instance = MobEffectInstance.m_19560_(list.m_128728_(i));
                if (instance != null) f_20945_.put(instance.m_19544_(), instance);
            }
        }
        if (tag.m_128425_("Health", 99)) m_21153_(tag.m_128457_("Health"));
        f_20916_ = tag.m_128448_("HurtTime");
        f_20919_ = tag.m_128448_("DeathTime");
        lastHurtByMobTimestamp = tag.m_128451_("HurtByTimestamp");
    }
}
