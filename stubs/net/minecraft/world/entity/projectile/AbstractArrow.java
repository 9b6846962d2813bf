// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.projectile.AbstractArrow (host): plain working subset.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

// Arrow flight: drag 0.99 and gravity 0.05 per tick; a block hit sticks the arrow there (removed
// after 1200 ticks). An entity hit takes ceil(speed * base damage)
// arrow damage (crit arrows a little more); on a landed hit knockback and effects apply and the arrow
// is removed, otherwise it bounces back at a tenth of its speed.
public abstract class AbstractArrow extends Projectile {
    public AbstractArrow.Pickup f_36705_ = AbstractArrow.Pickup.DISALLOWED;
    private double baseDamage = 2.0D;
    private int knockback;
    private boolean critArrow;
    protected boolean f_36703_;
    private int life;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) {
        this(type, level);
        m_6034_(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_(), level);
        m_5602_(shooter);
        if (shooter instanceof Player) f_36705_ = AbstractArrow.Pickup.ALLOWED;
    }

    public void m_36781_(double damage) { baseDamage = damage; }
    public double m_36789_() { return baseDamage; }
    public void m_36735_(int knockback) { this.knockback = knockback; }
    public int m_150123_() { return knockback; }
    public void m_36762_(boolean crit) { critArrow = crit; }
    public boolean m_36792_() { return critArrow; }

    // Bow enchantments of the shooter (Power, Punch, Flame) and the base damage for the draw power.
    public void m_36745_(LivingEntity shooter, float power) {
        int powerLevel = EnchantmentHelper.m_44836_(Enchantments.f_44988_, shooter);
        int punchLevel = EnchantmentHelper.m_44836_(Enchantments.f_44989_, shooter);
        m_36781_(power * 2.0F + m_217043_().m_188583_() * 0.25D + m_9236_().m_46791_().m_19028_() * 0.11F);
        if (powerLevel > 0) m_36781_(m_36789_() + powerLevel * 0.5D + 0.5D);
        if (punchLevel > 0) m_36735_(punchLevel);
        if (EnchantmentHelper.m_44836_(Enchantments.f_44990_, shooter) > 0) m_20254_(100);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // A stuck arrow stays stuck here until it despawns; the real AbstractArrow starts falling
        // again once the block it is lodged in is gone.
        if (f_36703_ && !m_213877_() && ++life >= 1200) m_146870_();
    }

    @Override
    protected boolean flies() { return !f_36703_; }

    // Sticks where it hit the block and stops.
    @Override
    protected void m_8060_(BlockHitResult result) {
        // The block's own projectile-hit reaction never runs in this stub, because
        // Projectile.m_8060_ here is empty; the real Projectile.onHitBlock passes the hit to the
        // struck block state.
        Vec3 at = result.m_82450_();
        m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        m_20256_(new Vec3(0.0D, 0.0D, 0.0D));
        f_36703_ = true;
        critArrow = false;
    }

    @Override
    protected void updateMotion() {
        // Drag and gravity are applied unconditionally; the real arrow uses water inertia when in
        // water and skips gravity for no-gravity entities.
        Vec3 motion = m_20184_().m_82490_(0.99D);
        m_20256_(new Vec3(motion.f_82479_, motion.f_82480_ - 0.05D, motion.f_82481_));
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity target = result.m_82443_();
        double speed = m_20184_().m_82553_();
        int damage = (int) Math.ceil(Math.max(0.0D, Math.min(speed * baseDamage, Integer.MAX_VALUE)));
        if (critArrow) damage = (int) Math.min((long) m_217043_().m_188503_(damage / 2 + 2) + damage, Integer.MAX_VALUE);
        Entity owner = m_19749_();
        DamageSource source = m_269291_().m_269418_(this, owner == null ? this : owner);
        if (owner instanceof LivingEntity living) living.m_21335_(target);
        // Endermen are treated like any target, unlike the real arrow, which neither ignites them
        // nor sticks in them.
        if (m_6060_()) target.m_20254_(5);
        if (target.m_6469_(source, damage)) {
            if (target instanceof LivingEntity living) {
                if (knockback > 0) {
                    Vec3 push = m_20184_().m_82542_(1.0D, 0.0D, 1.0D).m_82541_().m_82490_(knockback * 0.6D);
                    if (push.m_82556_() > 0.0D) living.m_5997_(push.f_82479_, 0.1D, push.f_82481_);
                }
                m_7761_(living);
            }
            m_146870_();
        } else {
            // The rebound never ends here; the real arrow is discarded once its rebound speed is
            // nearly zero and drops its pickup item if pickup is allowed.
            m_20256_(m_20184_().m_82490_(-0.1D));
            m_146922_(m_146908_() + 180.0F);
        }
    }

    protected void m_7761_(LivingEntity target) {}

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128344_("pickup", (byte) f_36705_.ordinal());
        tag.m_128347_("damage", baseDamage);
        tag.m_128379_("crit", critArrow);
        tag.m_128379_("inGround", f_36703_);
        tag.m_128376_("life", (short) life);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_36705_ = AbstractArrow.Pickup.m_36808_(tag.m_128445_("pickup"));
        if (tag.m_128425_("damage", 99)) baseDamage = tag.m_128459_("damage");
        critArrow = tag.m_128471_("crit");
        f_36703_ = tag.m_128471_("inGround");
        life = tag.m_128448_("life");
    }

    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY;

        public static Pickup m_36808_(int ordinal) {
            return ordinal < 0 || ordinal >= values().length ? DISALLOWED : values()[ordinal];
        }
    }
}
