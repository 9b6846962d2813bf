/*
 * Adds one Breach book, built by LegionEnchantments.breachBook, to the loot of chest tables with a
 * one percent chance each time such a table is rolled. Forge builds the modifier from the memoized
 * CODEC, which reads only the standard loot conditions. Forge calls doApply once those conditions
 * pass, and doApply adds to the loot list in place and returns that same list.
 */
package dev.gardavio.tactics.loot;

import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.gardavio.tactics.enchantment.LegionEnchantments;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

/** Adds the rare Breach book to chest loot. */
public final class BreachChestLootModifier extends LootModifier {
    /**
     * Probability per chest roll, compared with the context's random draw, so 0.01F gives about
     * one book per hundred chest rolls.
     */
    public static final float CHANCE = 0.01F;
    /**
     * Memoized so the codec is built once, on the first get; the same instance goes to the
     * registry in LegionLoot and is returned from codec().
     */
    public static final Supplier<Codec<BreachChestLootModifier>> CODEC = Suppliers.memoize(
        () -> RecordCodecBuilder.create(instance -> codecStart(instance).apply(instance, BreachChestLootModifier::new)));

    public BreachChestLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected @NotNull ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
        ResourceLocation table = context.getQueriedLootTableId();
        // A table counts as chest loot by the "chests/" prefix on its id, or failing that when the
        // table resolved through the server uses the parameter set LootContextParamSets.f_81411_.
        boolean chest = table.m_135815_().startsWith("chests/")
            || context.m_78952_().m_7654_().m_278653_().m_278676_(table).m_79122_() == LootContextParamSets.f_81411_;
        // The chest test runs first, so non-chest tables make no random draw.
        if (chest && context.m_230907_().m_188501_() < CHANCE) {
            loot.add(LegionEnchantments.breachBook());
        }
        return loot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
