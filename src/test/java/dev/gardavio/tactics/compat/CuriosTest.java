/*
 * Covers curio slots and the duel seal with the Curios mod loaded. The heart in the charm slot
 * must add at least 200 to the player's value, and swapping to the sovereign charm must bring it
 * back to base. A solo commander then starts a duel in survival mode. While the charm is worn, the
 * curios stay unsealed. Once the charm is removed, the ring is taken into storage and a sealed key
 * is sent. Dismissing every entity ends the duel, puts the ring back, empties storage and sends a
 * restored key.
 */
package dev.gardavio.tactics.compat;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.gardavio.tactics.combat.CommanderHeart;
import dev.gardavio.tactics.entity.LegionItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** J41: heart and charm count from a curio slot; a duel seals the curios and gives them back after. */
class CuriosTest {
    static { System.setProperty("mods", "zombie_legion,zombie_legion_tactics,curios"); }

    @Test
    void curioHeartAndCharmCountAndDuelSealsCuriosUntilItEnds() {
        ServerPlayer p = player();
        p.m_143403_(GameType.CREATIVE);
        clear();
        // orElseThrow fails the test at once if the player has no curios inventory.
        var curios = CuriosApi.getCuriosInventory(p).resolve().orElseThrow().getCurios();
        IDynamicStackHandler charm = curios.get("charm").getStacks(), ring = curios.get("ring").getStacks();
        double baseHealth = p.m_21233_();

        charm.setStackInSlot(0, new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
        tick(1);
        assertTrue(CommanderHeart.equipped(p));
        assertTrue(p.m_21233_() >= baseHealth + 200, "the curio heart grants its vitality");
        charm.setStackInSlot(0, new ItemStack(LegionItems.SOVEREIGN_CHARM.get()));
        tick(1);
        assertFalse(CommanderHeart.equipped(p));
        // After one tick without the heart, the value must return exactly to base, within 1e-6, so
        // the bonus is removed and not just reduced.
        assertEquals(baseHealth, p.m_21233_(), 1e-6);
        assertTrue(SovereignWard.equipped(p));

        // a duel against a solo commander: the worn charm exempts, without it the curios are sealed
        ring.setStackInSlot(0, new ItemStack(Items.f_42417_));
        p.m_143403_(GameType.SURVIVAL);
        // Both values are raised to 100000 before the duel starts in survival mode.
        p.m_21051_(Attributes.f_22276_).m_22100_(100000);
        p.m_21153_(100000);
        assertEquals(1, run("zlt summon solo_commander"));
        tick(80);
        assertFalse(CuriosSeal.isSealed(p));
        assertFalse(ring.getStackInSlot(0).m_41619_());
        // Taking the charm out of its slot ends the exemption, so two ticks later the seal must
        // hold the one ring.
        charm.setStackInSlot(0, ItemStack.f_41583_);
        tick(2);
        assertTrue(CuriosSeal.isSealed(p));
        assertTrue(ring.getStackInSlot(0).m_41619_());
        assertEquals(1, CuriosSeal.storedCount(p));

        p.m_143403_(GameType.CREATIVE);
        // Dismissing every entity ends the duel, and three ticks later the stored count must be
        // back to 0 with the ring in its slot again.
        run("zlt dismiss @e");
        tick(3);
        assertFalse(CuriosSeal.isSealed(p));
        assertTrue(ring.getStackInSlot(0).m_150930_(Items.f_42417_));
        assertEquals(0, CuriosSeal.storedCount(p));
        String told = toldKeys();
        assertTrue(told.contains("duel.zombie_legion_tactics.curios_sealed") && told.contains("duel.zombie_legion_tactics.curios_restored"), told);
    }
}
