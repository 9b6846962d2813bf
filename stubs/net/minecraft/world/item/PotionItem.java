// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.PotionItem (host): plain working subset.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.level.Level;

public class PotionItem extends Item {
    public PotionItem(Item.Properties properties) { super(properties); }

    @Override public int m_8105_(ItemStack stack) { return 32; }
    @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.DRINK; }

    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        player.m_6672_(hand);
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    // Drinking applies every effect of the stored potion; instant ones act at once.
    @Override public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        Player player = entity instanceof Player p ? p : null;
        if (!level.f_46443_) {
            for (MobEffectInstance effect : PotionUtils.m_43547_(stack)) {
                if (effect.m_19544_().m_8093_()) effect.m_19544_().m_19461_(player, player, entity, effect.m_19564_(), 1.0D);
                else entity.m_7292_(new MobEffectInstance(effect));
            }
        }
        boolean creative = player != null && player.m_150110_().f_35937_;
        if (!creative) stack.m_41774_(1);
        // Unlike vanilla, a non-player drinker's stack shrinks too, and a player left holding
        // potions gets no empty bottle added to their inventory.
        return stack.m_41619_() && !creative ? new ItemStack(Items.f_42590_) : stack;
    }
}
