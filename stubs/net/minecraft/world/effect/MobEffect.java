// Stand-in for Minecraft 1.20.1 net.minecraft.world.effect.MobEffect (host): plain working subset.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

// Periodic and instant effects use vanilla's numbers; attribute modifiers scale with amplifier + 1.
public class MobEffect {
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();
    private final MobEffectCategory category;
    private final int color;
    private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    // applyEffectTick
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Hunger and saturation fall through and do nothing here. Vanilla adds food exhaustion to
        // players for hunger, and food and saturation to players for saturation.
        if (this == MobEffects.f_19605_) {
            if (entity.m_21223_() < entity.m_21233_()) entity.m_5634_(1.0F);
        } else if (this == MobEffects.f_19614_) {
            if (entity.m_21223_() > 1.0F) entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F);
        } else if (this == MobEffects.f_19615_) {
            entity.m_6469_(entity.m_269291_().m_269251_(), 1.0F);
        } else if (this == MobEffects.f_19601_ || this == MobEffects.f_19602_) {
            m_19461_(null, null, entity, amplifier, 1.0);
        }
    }

    // applyInstantenousEffect
    public void m_19461_(Entity source, Entity indirectSource, LivingEntity entity, int amplifier, double health) {
        boolean undead = entity.m_6336_() == MobType.f_21641_;
        if ((this == MobEffects.f_19601_ && !undead) || (this == MobEffects.f_19602_ && undead)) {
            // Healing is not rounded here, whereas vanilla heals (int)(health × (4 << amplifier) +
            // 0.5). At health 0.6 and amplifier 0, vanilla heals 2 and this heals 2.4.
            entity.m_5634_((float) Math.max(4 << amplifier, 0) * (float) health);
        } else if ((this == MobEffects.f_19602_ && !undead) || (this == MobEffects.f_19601_ && undead)) {
            int amount = (int) (health * (double) (6 << amplifier) + 0.5);
            if (source == null) entity.m_6469_(entity.m_269291_().m_269425_(), (float) amount);
            else entity.m_6469_(entity.m_269291_().m_269104_(source, indirectSource), (float) amount);
        } else {
            m_6742_(entity, amplifier);
        }
    }

    // isDurationEffectTick
    public boolean m_6584_(int duration, int amplifier) {
        int interval;
        if (this == MobEffects.f_19605_) interval = 50 >> amplifier;
        else if (this == MobEffects.f_19614_) interval = 25 >> amplifier;
        else if (this == MobEffects.f_19615_) interval = 40 >> amplifier;
        else return this == MobEffects.f_19601_ || this == MobEffects.f_19602_ ? duration >= 1 : false;
        return interval <= 0 || duration % interval == 0;
    }

    // isInstantenous
    public boolean m_8093_() { return this == MobEffects.f_19601_ || this == MobEffects.f_19602_; }

    // getDescriptionId
    public String m_19481_() {
        if (descriptionId == null) {
            ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(this);
            // An unregistered effect gets "effect.unregistered" here, whereas vanilla's id helper
            // gives "effect.unregistered_sadface".
            descriptionId = id == null ? "effect.unregistered" : "effect." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }
    // getCategory
    public MobEffectCategory m_19483_() { return category; }
    // isBeneficial
    public boolean m_19486_() { return category == MobEffectCategory.BENEFICIAL; }

    // addAttributeModifier
    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), "effect modifier", amount, operation));
        return this;
    }

    // removeAttributeModifiers
    public void m_6386_(LivingEntity entity, AttributeMap map, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : attributeModifiers.entrySet()) {
            AttributeInstance instance = map.m_22146_(e.getKey());
            if (instance != null) instance.m_22130_(e.getValue());
        }
        if (this == MobEffects.f_19617_) entity.m_7911_(Math.max(0.0F, entity.m_6103_() - (float) (4 * (amplifier + 1))));
        if (this == MobEffects.f_19616_ && entity.m_21223_() > entity.m_21233_()) entity.m_21153_(entity.m_21233_());
    }

    // addAttributeModifiers
    public void m_6385_(LivingEntity entity, AttributeMap map, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : attributeModifiers.entrySet()) {
            AttributeInstance instance = map.m_22146_(e.getKey());
            if (instance == null) continue;
            AttributeModifier template = e.getValue();
            instance.m_22130_(template);
            instance.m_22125_(new AttributeModifier(template.m_22209_(), m_19481_() + " " + amplifier,
                    m_7048_(amplifier, template), template.m_22217_()));
        }
        if (this == MobEffects.f_19617_) entity.m_7911_(entity.m_6103_() + (float) (4 * (amplifier + 1)));
    }

    // getAttributeModifierValue
    public double m_7048_(int amplifier, AttributeModifier modifier) { return modifier.m_22218_() * (double) (amplifier + 1); }

    // Forge: items that cure this effect (milk by default)
    public List<ItemStack> getCurativeItems() {
        List<ItemStack> items = new ArrayList<>();
        items.add(new ItemStack(Items.f_42455_));
        return items;
    }

    @Override public String toString() { return m_19481_(); }
}
