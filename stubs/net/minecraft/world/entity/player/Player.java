// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Player (host): plain working subset.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeHooks;

// A player: inventory (which also holds the hand and armor equipment), abilities, food, item
// cooldowns, experience and the attack-strength charge. Chat and action-bar messages it is shown
// are kept in receivedMessages (oldest first) so a test or the console can read them.
public abstract class Player extends LivingEntity {
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    // One message shown to this player: chat (actionBar false) or the action bar.
    public record Message(Component text, boolean actionBar) {}

    public final List<Message> receivedMessages = new ArrayList<>();
    private final Inventory inventory = new Inventory(this);
    public final net.minecraft.world.inventory.InventoryMenu f_36095_ = new net.minecraft.world.inventory.InventoryMenu(inventory, true, this);
    private final Abilities abilities = new Abilities();
    protected FoodData f_36097_ = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final GameProfile gameProfile;
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;
    private int attackStrengthTicker;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        // Uses the profile id as it is; vanilla falls back to a name-based offline UUID when the
        // profile has none.
        m_20084_(profile.getId());
        m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_() + 1.0D, pos.m_123343_() + 0.5D);
        m_146922_(yRot);
    }

    /**
     * Vanilla also adds luck here, and Forge adds its reach attributes.
     */
    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0D).m_22268_(Attributes.f_22279_, 0.1F)
                .m_22266_(Attributes.f_22283_);
    }

    public GameProfile m_36316_() { return gameProfile; }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public FoodData m_36324_() { return f_36097_; }
    public ItemCooldowns m_36335_() { return cooldowns; }

    /**
     * Both are fixed false here; in the game, the server and client player classes answer from the
     * game mode.
     */
    public boolean m_5833_() { return false; }
    public boolean m_7500_() { return false; }
    // isInvulnerableTo: creative/spectator abilities make the player invulnerable unless the source bypasses it
    @Override public boolean m_6673_(net.minecraft.world.damagesource.DamageSource source) { return super.m_6673_(source) || abilities.f_35934_ && !source.m_269533_(tag("bypasses_invulnerability")); }

    public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }
    public String m_6302_() { return gameProfile.getName(); }
    public SoundSource m_5720_() { return SoundSource.PLAYERS; }

    public void m_5661_(Component message, boolean actionBar) { receivedMessages.add(new Message(message, actionBar)); }
    public void m_213846_(Component message) { receivedMessages.add(new Message(message, false)); }

    // Same team without friendly fire forbids player-versus-player harm.
    public boolean m_7099_(Player other) {
        var team = m_5647_();
        var otherTeam = other.m_5647_();
        return team == null || otherTeam == null || !team.m_83536_(otherTeam) || team.m_6260_();
    }

    public void m_6885_() {}

    // Ticks since the last attack over the attack delay (20 / attack speed ticks), from 0 to 1.
    public float m_36333_() { return (float) (1.0D / m_21133_(Attributes.f_22283_) * 20.0D); }
    public float m_36403_(float partialTick) { return Math.max(0.0F, Math.min(1.0F, (attackStrengthTicker + partialTick) / m_36333_())); }
    public void m_36334_() { attackStrengthTicker = 0; }
    public void m_36346_() {}
    public void m_5704_(net.minecraft.world.entity.Entity target) {}
    public void m_5700_(net.minecraft.world.entity.Entity target) {}
    public void m_36399_(float exhaustion) { if (!abilities.f_35934_) f_36097_.m_38703_(exhaustion); }

    // attack: Forge's AttackEntityEvent first (canceled -> no hit), then a plain melee hit scaled by the charge.
    public void m_5706_(net.minecraft.world.entity.Entity target) {
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.AttackEntityEvent(this, target))) return;
        float charge = m_36403_(0.5F);
        // Vanilla also handles critical hits, sweeping, knockback, the sprint bonus and fire
        // aspect; only base and enchantment damage apply here.
        float damage = (float) m_21133_(Attributes.f_22281_) * (0.2F + charge * charge * 0.8F);
        if (target instanceof LivingEntity living)
            damage += net.minecraft.world.item.enchantment.EnchantmentHelper.m_44833_(m_21205_(), living.m_6336_()) * charge;
        m_36334_();
        if (damage > 0.0F) target.m_6469_(m_269291_().m_269075_(this), damage);
    }

    // interactOn: Forge's EntityInteract first (canceled -> its cancellation result), then the entity's own interaction.
    public InteractionResult m_36157_(Entity entity, InteractionHand hand) {
        InteractionResult cancelResult = ForgeHooks.onInteractEntity(this, entity, hand);
        if (cancelResult != null) return cancelResult;
        // Vanilla also lets the held item act on a living target when the entity does not consume
        // the click, and spectators get the target's menu instead.
        return entity.m_6096_(this, hand);
    }

    // Disables a raised shield for 100 ticks: 25% chance, certain for an axe hit.
    public void m_36384_(boolean becauseOfAxe) {
        // Vanilla adds 0.05 to this chance per efficiency level of this player's main-hand item;
        // that bonus is not applied here.
        float chance = 0.25F + (becauseOfAxe ? 0.75F : 0.0F);
        if (m_217043_().m_188501_() < chance) {
            cooldowns.m_41524_(Items.f_42740_, 100);
            m_5810_();
        }
    }

    // Adds experience points: levels go up (or down) as the points fill (or empty) the bars.
    public void m_6756_(int points) {
        f_36079_ = (int) Math.max(0L, Math.min(Integer.MAX_VALUE, (long) f_36079_ + points));
        float have = f_36080_ * m_36323_() + points;
        while (have >= m_36323_()) { have -= m_36323_(); ++f_36078_; }
        while (have < 0.0F && f_36078_ > 0) { --f_36078_; have += m_36323_(); }
        f_36080_ = Math.max(0.0F, have) / m_36323_();
    }

    public void m_6749_(int levels) {
        f_36078_ += levels;
        if (f_36078_ < 0) { f_36078_ = 0; f_36080_ = 0.0F; f_36079_ = 0; }
    }

    public int m_36323_() { return f_36078_ >= 30 ? 112 + (f_36078_ - 30) * 9 : f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2; }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            case FEET -> inventory.f_35975_.get(0);
            case LEGS -> inventory.f_35975_.get(1);
            case CHEST -> inventory.f_35975_.get(2);
            case HEAD -> inventory.f_35975_.get(3);
        };
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            case FEET -> inventory.f_35975_.set(0, stack);
            case LEGS -> inventory.f_35975_.set(1, stack);
            case CHEST -> inventory.f_35975_.set(2, stack);
            case HEAD -> inventory.f_35975_.set(3, stack);
        }
    }

    public Iterable<ItemStack> m_6167_() { return List.of(m_6844_(EquipmentSlot.MAINHAND), m_6844_(EquipmentSlot.OFFHAND)); }
    public Iterable<ItemStack> m_6168_() { return inventory.f_35975_; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        ++attackStrengthTicker;
        cooldowns.m_41518_();
        if (!m_9236_().f_46443_) f_36097_.m_38710_(this);
    }

    // Picks up item entities it touches (box grown by 1, 0.5, 1), like vanilla's aiStep.
    @Override
    public void m_8107_() {
        super.m_8107_();
        // Only item entities are touched here; vanilla touches every nearby entity, such as
        // experience orbs and arrows, and widens the box around a ridden vehicle.
        if (m_6084_() && !m_5833_() && !m_9236_().f_46443_)
            for (ItemEntity item : m_9236_().m_45976_(ItemEntity.class, m_20191_().m_82377_(1.0D, 0.5D, 1.0D)))
                item.m_6123_(this);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Vanilla also saves the score, ender chest items, sleep timer, XP seed and shoulder
        // parrots.
        tag.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128350_("XpP", f_36080_);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        abilities.m_35945_(tag);
        f_36097_.m_38719_(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        f_36080_ = tag.m_128457_("XpP");
        f_36078_ = tag.m_128451_("XpLevel");
        f_36079_ = tag.m_128451_("XpTotal");
        abilities.m_35950_(tag);
        f_36097_.m_38715_(tag);
    }
}
