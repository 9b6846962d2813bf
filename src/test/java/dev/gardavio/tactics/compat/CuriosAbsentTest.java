/*
 * Checks the heart and charm items when the Curios mod is absent. Neither item implements the
 * curio interface, and wearing either one in the offhand is enough to count as equipped. The heart
 * must raise the player's value by at least 200 after one tick, and swapping the offhand to the
 * charm must switch the equipped check from the heart to the ward.
 */
package dev.gardavio.tactics.compat;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.gardavio.tactics.combat.CommanderHeart;
import dev.gardavio.tactics.entity.LegionItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/** J41 without Curios: plain items, and the heart and charm count from the offhand alone. */
class CuriosAbsentTest {
    static { System.setProperty("mods", "zombie_legion,zombie_legion_tactics"); }

    @Test
    void withoutCuriosHeartAndCharmCountFromOffhand() {
        ServerPlayer p = player();
        p.m_143403_(GameType.CREATIVE);
        clear();
        assertFalse(ModList.get().isLoaded("curios"));
        // Without Curios, registration must produce plain items and not curio-capable ones.
        assertFalse(LegionItems.SUPREME_COMMANDER_HEART.get() instanceof ICurioItem);
        assertFalse(LegionItems.SOVEREIGN_CHARM.get() instanceof ICurioItem);
        // The base value is read before the heart goes on, so the assertion below compares against
        // the unequipped figure.
        double baseHealth = p.m_21233_();
        p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
        tick(1);
        assertTrue(CommanderHeart.equipped(p));
        assertTrue(p.m_21233_() >= baseHealth + 200);
        // No tick runs before these two checks, so both equipped checks must read the offhand
        // directly at the moment they are called.
        p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(LegionItems.SOVEREIGN_CHARM.get()));
        assertFalse(CommanderHeart.equipped(p));
        assertTrue(SovereignWard.equipped(p));
    }
}
