// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.ArmorItem (host): plain working subset.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ArmorItem extends Item {
    private static final UUID[] MODIFIER_IDS = {
        UUID.fromString("845DB27C-C624-495F-8C9F-6020A9A58B6B"), UUID.fromString("D8499B04-0E66-4726-AB29-64469D734E0D"),
        UUID.fromString("9F3D476D-C118-4544-8365-64846904B48E"), UUID.fromString("2AD3F246-FEE1-4E67-B886-69FD380BB150")};

    protected final ArmorItem.Type f_265916_;
    protected final ArmorMaterial f_40379_;
    private final int defense;
    private final float toughness;
    protected final float f_40377_;
    private final Multimap<Attribute, AttributeModifier> modifiers;

    /**
     * Unlike Minecraft's ArmorItem, this constructor registers no dispenser behaviour, so a
     * dispenser does not put this armor on an entity.
     */
    public ArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        super(properties.m_41499_(material.m_266425_(type)));
        this.f_40379_ = material;
        this.f_265916_ = type;
        this.defense = material.m_7366_(type);
        this.toughness = material.m_6651_();
        this.f_40377_ = material.m_6649_();
        UUID id = MODIFIER_IDS[3 - type.ordinal()];
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(Attributes.f_22284_, new AttributeModifier(id, "Armor modifier", defense, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22285_, new AttributeModifier(id, "Armor toughness", toughness, AttributeModifier.Operation.ADDITION));
        if (f_40377_ > 0) builder.put(Attributes.f_22278_, new AttributeModifier(id, "Armor knockback resistance", f_40377_, AttributeModifier.Operation.ADDITION));
        this.modifiers = builder.build();
    }

    public ArmorItem.Type m_266204_() { return f_265916_; }
    public EquipmentSlot m_40402_() { return f_265916_.m_266308_(); }
    public ArmorMaterial m_40401_() { return f_40379_; }
    public int m_40404_() { return defense; }
    public float m_40405_() { return toughness; }
    @Override public int m_6473_() { return f_40379_.m_6646_(); }
    @Override public boolean m_6832_(ItemStack stack, ItemStack repair) { return f_40379_.m_6230_().test(repair); }

    @Override public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == f_265916_.m_266308_() ? modifiers : super.m_7167_(slot);
    }

    // Equips the held piece, swapping with what is worn in its slot.
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        ItemStack worn = player.m_6844_(m_40402_());
        // Only matching stacks stop the swap here; Minecraft also refuses when the worn piece has
        // Curse of Binding, which this stub swaps off.
        if (ItemStack.m_41728_(held, worn)) return InteractionResultHolder.m_19100_(held);
        ItemStack back = worn.m_41619_() ? held : worn.m_41777_();
        ItemStack equip = held.m_41777_();
        if (!player.m_7500_()) held.m_41764_(0);
        player.m_8061_(m_40402_(), equip);
        return InteractionResultHolder.m_19092_(back, level.f_46443_);
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, "helmet"), CHESTPLATE(EquipmentSlot.CHEST, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, "leggings"), BOOTS(EquipmentSlot.FEET, "boots");

        private final EquipmentSlot slot;
        private final String name;

        Type(EquipmentSlot slot, String name) { this.slot = slot; this.name = name; }

        public EquipmentSlot m_266308_() { return slot; }
        public String m_266355_() { return name; }
    }
}
