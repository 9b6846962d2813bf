/*
 * Checks that, without Goety Awaken, a survival player can summon no nameless commander either by
 * command or by using the Nameless Order. The command returns 0 and the order stack is not used
 * up. Both refusals must appear as keys, the command's first and the order's second, and no mob
 * may exist afterwards.
 */
package dev.gardavio.tactics.compat;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.gardavio.tactics.entity.LegionItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

/** J43 without Goety Awaken: neither the command nor the Nameless Order summons anything. */
class GoetyAbsentTest {
    static { System.setProperty("mods", "zombie_legion,zombie_legion_tactics"); }

    @Test
    void withoutAwakenNamelessCommanderIsRefused() {
        ServerPlayer p = player();
        p.m_143403_(GameType.SURVIVAL);
        clear();
        assertEquals(0, run("zlt summon nameless_commander"));
        ItemStack order = new ItemStack(LegionItems.NAMELESS_ORDER.get());
        p.m_21008_(InteractionHand.MAIN_HAND, order);
        // The player is in survival mode here, so if the use had gone ahead the stack would have
        // been spent; a count of 1 shows it was refused.
        order.m_41682_(level(), p, InteractionHand.MAIN_HAND);
        assertEquals(1, order.m_41613_(), "the order is kept");
        // The keys come in call order: first the command's missing-mods key, then the order's
        // unavailable key.
        assertEquals("command.zombie_legion_tactics.missing_mods\nawaken.zombie_legion_tactics.unavailable", toldKeys());
        assertTrue(all(Mob.class).isEmpty());
    }
}
