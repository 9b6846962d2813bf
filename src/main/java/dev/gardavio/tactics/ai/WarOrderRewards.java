/*
 * Keeps a queue of reward items for each player in server saved data, so rewards earned while the
 * owner is offline are kept until they are delivered. get loads or creates the single instance
 * stored under KEY in the overworld's data storage, whichever level is passed in. queue and
 * deliver change the map and mark it dirty, and the save method writes it as a Claims list that
 * load reads back.
 */
package dev.gardavio.tactics.ai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

public final class WarOrderRewards extends SavedData {
    private static final String KEY = "zlt_war_order_rewards";
    private final Map<UUID, List<ItemStack>> pending = new HashMap<>();

    public static WarOrderRewards get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(WarOrderRewards::load, WarOrderRewards::new, KEY);
    }

    /**
     * Skips claims that have no Owner and drops empty stacks, so an owner whose items are all
     * empty is not restored.
     */
    private static WarOrderRewards load(CompoundTag tag) {
        WarOrderRewards rewards = new WarOrderRewards();
        for (Tag entry : tag.m_128437_("Claims", Tag.TAG_COMPOUND)) {
            CompoundTag claim = (CompoundTag) entry;
            if (!claim.m_128403_("Owner")) continue;
            List<ItemStack> items = new ArrayList<>();
            for (Tag itemTag : claim.m_128437_("Items", Tag.TAG_COMPOUND)) {
                ItemStack stack = ItemStack.m_41712_((CompoundTag) itemTag);
                if (!stack.m_41619_()) items.add(stack);
            }
            if (!items.isEmpty()) rewards.pending.put(claim.m_128342_("Owner"), items);
        }
        return rewards;
    }

    public void queue(UUID owner, ItemStack stack) {
        if (stack.m_41619_()) return;
        // A copy is stored, so later changes the caller makes to its stack do not change the
        // queued reward.
        pending.computeIfAbsent(owner, ignored -> new ArrayList<>()).add(stack.m_41777_());
        m_77762_();
    }

    public int pendingCount(UUID owner) {
        return pending.getOrDefault(owner, List.of()).size();
    }

    /**
     * Adding to the inventory shrinks each stack by the amount that fit. Fully placed stacks are
     * removed, and the index moves forward only past stacks that still have items left over.
     * Leftovers stay queued until a later call.
     */
    public void deliver(ServerPlayer player) {
        List<ItemStack> items = pending.get(player.m_20148_());
        if (items == null) return;
        for (int i = 0; i < items.size(); ) {
            ItemStack stack = items.get(i);
            player.m_150109_().m_36054_(stack);
            if (stack.m_41619_()) items.remove(i);
            else i++;
        }
        // The owner's entry is removed once nothing is left, so pendingCount drops to zero.
        if (items.isEmpty()) pending.remove(player.m_20148_());
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag claims = new ListTag();
        pending.forEach((owner, items) -> {
            CompoundTag claim = new CompoundTag();
            claim.m_128362_("Owner", owner);
            ListTag serialized = new ListTag();
            for (ItemStack stack : items) serialized.add(stack.m_41739_(new CompoundTag()));
            claim.m_128365_("Items", serialized);
            claims.add(claim);
        });
        tag.m_128365_("Claims", claims);
        return tag;
    }
}
