// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.MilkBucketItem (host, with Forge's effect curing): plain working subset.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class MilkBucketItem extends Item {
    public MilkBucketItem(Item.Properties properties) { super(properties); }

    @Override public int m_8105_(ItemStack stack) { return 32; }
    @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.DRINK; }

    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        player.m_6672_(hand);
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    // Drinking cures the drinker's curable effects; the empty bucket comes back.
    @Override public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.f_46443_) entity.curePotionEffects(stack);
        if (entity instanceof Player player && player.m_150110_().f_35937_) return stack;
        // Vanilla shrinks only a non-creative player's stack and awards a stat; this stub also
        // empties a non-player drinker's bucket.
        stack.m_41774_(1);
        return stack.m_41619_() ? new ItemStack(Items.f_42446_) : stack;
    }
}
