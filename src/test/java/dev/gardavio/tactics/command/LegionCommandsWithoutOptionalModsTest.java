/*
 * Checks that the summon command refuses the mutant wither skeleton and nameless commander
 * variants when their optional mods are not loaded. The test host is started with only three mods
 * listed, so the optional ones are absent. Each refusal must return 0, send the same missing-mods
 * key and leave no mob in the level.
 */
package dev.gardavio.tactics.command;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class LegionCommandsWithoutOptionalModsTest {
    static {
        // A static initializer runs when the class is loaded, so the property is in place before
        // any test method or any call into the test host.
        System.setProperty("mods", "zombie_legion_tactics,zombie_legion,mutantmonsters");
    }

    @Test
    void summonMutantWithersAndNamelessNeedTheirMods() {
        player().m_143403_(GameType.CREATIVE);
        clear();
        // This is a precondition: if either optional mod were loaded, the refusals below would
        // test nothing.
        assertFalse(ModList.get().isLoaded("mutantmore") || ModList.get().isLoaded("goetyawaken"));
        assertEquals(0, run("zlt summon legion_mutant_wither_skeleton"));
        assertEquals(0, run("zlt summon super_legion_mutant_wither_skeleton"));
        assertEquals(0, run("zlt summon nameless_commander"));
        // There are three refusals, so there are three copies of the same key, joined by newlines
        // in the order the commands ran.
        assertEquals(String.join("\n", java.util.Collections.nCopies(3, "command.zombie_legion_tactics.missing_mods")), toldKeys());
        assertTrue(all(Mob.class).isEmpty());
        // the Goety Awaken order stays out of the creative tabs
        assertFalse(ModLoader.get().getCreativeTabContents().values().stream().flatMap(java.util.List::stream)
            .anyMatch(stack -> new ResourceLocation("zombie_legion_tactics", "nameless_order").equals(ForgeRegistries.ITEMS.getKey(stack.m_41720_()))));
    }
}
