// Stand-in for Apotheosis' on-hit potion affix (dev.shadowsoffire.apotheosis.adventure.affix): plain working subset.
package dev.shadowsoffire.apotheosis.adventure.affix;

import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;
import java.util.function.Predicate;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** An ability affix: a weapon hit gives the victim an effect lasting longer with the affix level. */
public class PotionAffix extends Affix {
    private final MobEffect effect;
    private final int minDuration;
    private final int maxDuration;
    private final int amplifier;
    private final Predicate<ItemStack> applies;

    public PotionAffix(MobEffect effect, int minDuration, int maxDuration, int amplifier, Predicate<ItemStack> applies) {
        super(AffixType.ABILITY);
        this.effect = effect;
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
        this.amplifier = amplifier;
        this.applies = applies;
    }

    @Override
    public boolean canApplyTo(ItemStack stack, LootRarity rarity) { return !stack.m_41619_() && applies.test(stack); }

    public void onHit(LivingEntity victim, float level) {
        victim.m_7292_(new MobEffectInstance(effect, Math.round(minDuration + (maxDuration - minDuration) * level), amplifier));
    }
}
