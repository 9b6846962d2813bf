// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.entity.ChestBlockEntity (host): plain working subset.
package net.minecraft.world.level.block.entity;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class ChestBlockEntity extends BlockEntity {
    private final ItemStack[] items = new ItemStack[27];
    protected ResourceLocation f_59605_;
    protected long f_59606_;

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        java.util.Arrays.fill(items, ItemStack.f_41583_);
    }

    public int m_6643_() { return items.length; }
    public ItemStack m_8020_(int slot) { return items[slot]; }
    public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }

    public void m_59626_(ResourceLocation table, long seed) {
        f_59605_ = table;
        f_59606_ = seed;
    }

    // Rolls the assigned loot table once into random empty slots; the table is then cleared.
    public void m_59640_(Player player) {
        if (f_59605_ == null || !(f_58857_ instanceof ServerLevel level) || level.m_7654_() == null) return;
        LootTable table = level.m_7654_().m_278653_().m_278676_(f_59605_);
        f_59605_ = null;
        LootParams.Builder builder = new LootParams.Builder(level).m_287286_(LootContextParams.f_81460_, f_58858_.m_252807_());
        if (player != null) builder.m_287286_(LootContextParams.f_81455_, player);
        // Unlike Minecraft's chest fill, stacks are not split across slots, player luck is not
        // applied and no advancement trigger runs; stacks left over once empty slots run out are
        // discarded.
        ObjectArrayList<ItemStack> loot = table.m_287214_(builder.m_287235_(LootContextParamSets.f_81411_), f_59606_);
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < items.length; i++) if (items[i].m_41619_()) empty.add(i);
        Collections.shuffle(empty, new java.util.Random(f_59606_));
        for (ItemStack stack : loot) {
            if (empty.isEmpty()) break;
            items[empty.remove(empty.size() - 1)] = stack;
        }
        m_6596_();
    }
}
