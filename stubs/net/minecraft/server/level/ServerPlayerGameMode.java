// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerPlayerGameMode (host): plain working subset.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

// The way a server player's right-click goes: Forge's PlayerInteractEvent first (a cancel answers
// with its cancellation result), then the item's own use.
public class ServerPlayerGameMode {
    // useItem: nothing for a spectator or an item on cooldown; the stack the use returns goes into the hand.
    public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (player.m_5833_() || player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        InteractionResult cancelResult = ForgeHooks.onItemRightClick(player, hand);
        if (cancelResult != null) return cancelResult;
        InteractionResultHolder<ItemStack> result = stack.m_41682_(level, player, hand);
        if (result.m_19095_() != stack) player.m_21008_(hand, result.m_19095_());
        return result.m_19089_();
    }

    // useItemOn: the held item is used on the block unless it is empty or on cooldown.
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = ForgeHooks.onRightClickBlock(player, hand, hit.m_82425_(), hit);
        if (event.isCanceled()) return event.getCancellationResult();
        // Vanilla first lets the clicked block handle the click; this stub only tries the item.
        if (stack.m_41619_() || player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        return stack.m_41661_(new UseOnContext(player, hand, hit));
    }
}
