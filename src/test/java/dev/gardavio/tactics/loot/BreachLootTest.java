/*
 * Rolls two test loot tables with seeds 1 to 1000: vault/strongbox with chest-typed parameters,
 * and entities/ghoul with parameters of another set. Each strongbox roll must hold exactly one
 * Items.f_42416_ stack, and every other stack must be a breach book. Each ghoul roll must be that
 * single item alone. The book total across all rolls must land in a band.
 */
package dev.gardavio.tactics.loot;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.gardavio.tactics.enchantment.LegionEnchantments;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/**
 * J33 rules beyond the chests/ table hit and miss of data/DataFilesTest: a table declaring the chest parameter
 * set outside chests/ qualifies, a non-chest table never gets the book, and the book comes on top of the loot.
 */
class BreachLootTest {
    /**
     * Looks the table up by id in the test namespace through the level's server and rolls it with
     * the given seed.
     */
    static List<ItemStack> roll(String table, LootParams params, long seed) {
        return level().m_7654_().m_278653_().m_278676_(new ResourceLocation("zombie_legion_tactics_test", table)).m_287214_(params, seed);
    }

    /**
     * With breachBook true, a stack counts only if its whole enchantment map is exactly
     * COMMANDER_BREACH at level 1. A book with any other enchantment or level does not count. With
     * breachBook false, it counts stacks of Items.f_42416_.
     */
    static int count(List<ItemStack> loot, boolean breachBook) {
        return (int) loot.stream().filter(stack -> breachBook
            ? EnchantmentHelper.m_44831_(stack).equals(Map.of(LegionEnchantments.COMMANDER_BREACH.get(), 1))
            : stack.m_150930_(Items.f_42416_)).count();
    }

    @Test
    void breachBookJoinsChestTypedRollsOnTopOfTheirLootAndNeverOtherTables() {
        // The origin is supplied because building the params checks that the chosen set's required
        // parameters are present.
        LootParams chest = new LootParams.Builder(level()).m_287286_(LootContextParams.f_81460_, Vec3.f_82478_).m_287235_(LootContextParamSets.f_81411_);
        // No parameters are set for the ghoul roll.
        LootParams other = new LootParams.Builder(level()).m_287235_(LootContextParamSets.f_81410_);
        int books = 0;
        for (long seed = 1; seed <= 1000; seed++) {
            List<ItemStack> strongbox = roll("vault/strongbox", chest, seed), ghoul = roll("entities/ghoul", other, seed);
            assertEquals(1, count(strongbox, false));
            // The non-book count is already checked to be 1, so size minus 1 books means every
            // other stack is a breach book. Example: a size of 2 must give 1 book.
            assertEquals(strongbox.size() - 1, count(strongbox, true));
            books += count(strongbox, true);
            // Mapping to items and comparing whole lists means one extra stack of any kind, a book
            // included, fails the roll.
            assertEquals(List.of(Items.f_42416_), ghoul.stream().map(ItemStack::m_41720_).toList());
        }
        // The expected total is 10 (1% of 1000), and 2 to 25 leaves room for random spread either
        // side.
        assertTrue(books >= 2 && books <= 25, "1% of 1000 chest rolls, got " + books);
    }
}
