/*
 * Armor item that reports one fixed texture path for every slot and, on the client, supplies its
 * own humanoid model instead of the vanilla one. The client extension builds two models from baked
 * layers on first need: CommanderArmorModel.INNER for leggings and CommanderArmorModel.OUTER for
 * the other slots. It keeps them in fields for later calls. Each request copies state from the
 * original model into the chosen one and returns the chosen one.
 */
package dev.gardavio.tactics.entity;

import dev.gardavio.tactics.client.CommanderArmorModel;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class CommanderArmorItem extends ArmorItem {
    public CommanderArmorItem(ArmorMaterial material, Type type, Properties properties) { super(material, type, properties); }
    /**
     * The same path is returned whatever the stack, wearer, slot or type string, so all four
     * pieces share one texture.
     */
    @Override public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) { return "zombie_legion_tactics:textures/models/armor/warded_reaver_black_red.png"; }
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Cached per extension instance, so each armor item builds each layer at most once;
            // both stay null until first requested.
            private HumanoidModel<?> inner, outer;
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> original) {
                HumanoidModel<?> target;
                // Leggings use the inner armor layer, every other slot the outer one
                if (slot == EquipmentSlot.LEGS) {
                    if (inner == null) inner = new HumanoidModel<>(Minecraft.m_91087_().m_167973_().m_171103_(CommanderArmorModel.INNER));
                    target = inner;
                } else {
                    if (outer == null) outer = new HumanoidModel<>(Minecraft.m_91087_().m_167973_().m_171103_(CommanderArmorModel.OUTER));
                    target = outer;
                }
                ((HumanoidModel) original).m_102872_(target);
                // Copies f_104207_ from each of the seven listed parts of original onto the
                // matching part of target.
                copyPart(original.f_102808_, target.f_102808_); copyPart(original.f_102809_, target.f_102809_); copyPart(original.f_102810_, target.f_102810_);
                copyPart(original.f_102811_, target.f_102811_); copyPart(original.f_102812_, target.f_102812_); copyPart(original.f_102813_, target.f_102813_); copyPart(original.f_102814_, target.f_102814_);
                return target;
            }
            private static void copyPart(ModelPart source, ModelPart target) { target.f_104207_ = source.f_104207_; }
        });
    }
}
