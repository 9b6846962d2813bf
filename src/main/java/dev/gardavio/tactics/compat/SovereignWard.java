/*
 * Reports whether a player has a ward: the Commander Heart, the sovereign charm in the m_21206_
 * slot, or a CuriosSeal ward, which is checked only when Curios is loaded.
 */
package dev.gardavio.tactics.compat;

import dev.gardavio.tactics.combat.CommanderHeart;
import dev.gardavio.tactics.entity.LegionItems;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

public final class SovereignWard {
    public static boolean equipped(Player player) {
        return CommanderHeart.equipped(player)
            || player.m_21206_().m_150930_(LegionItems.SOVEREIGN_CHARM.get())
            || (ModList.get().isLoaded("curios") && CuriosSeal.wardEquipped(player));
    }

    private SovereignWard() {}
}
