/*
 * Loads text written to a temporary common config file and checks how the balance revision is
 * migrated. The helper writes the file, makes the spec accept it, then calls the load handler with
 * a loading event for a common config. An old file at revision 0 has its health bonus and super
 * health multiplier stepped up to the current values in one load, while the damage bonus is left
 * as it was. The revision becomes 5 and is also written back to the file. A second load that is
 * already at revision 5 keeps a tuned value of 60 unchanged.
 */
package dev.gardavio.tactics.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TacticsConfigTest {
    /**
     * The order matters: the file must be written and accepted by the spec before the load event
     * is handled, so that the handler reads the new values.
     */
    private static void load(Path file, String text) throws Exception {
        Files.writeString(file, text);
        TacticsConfig.SPEC.acceptConfig(file);
        TacticsConfig.onConfigLoad(new ModConfigEvent.Loading(new ModConfig(
            ModConfig.Type.COMMON, TacticsConfig.SPEC, new ModContainer("zombie_legion_tactics"))));
    }

    @Test
    void oldShippedDefaultsMigrateOnceAndTunedValuesStay(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("zombie_legion_tactics-common.toml");
        load(file, "balanceRevision = 0\n[attributes]\nleaderBonusHealth = 60.0\nleaderBonusDamage = 9.0\n"
            + "[relicExpansion]\nsuperCommanderHealthMultiplier = 2.5\n");
        // 60 -> 240 -> 400 and 2.5 -> 4 -> 12 step through every revision in one load
        assertEquals(400.0D, TacticsConfig.LEADER_HEALTH_BONUS.get());
        assertEquals(12.0D, TacticsConfig.SUPER_HEALTH_MULTIPLIER.get());
        // The damage bonus of 9.0 is not touched by any revision step.
        assertEquals(9.0D, TacticsConfig.LEADER_DAMAGE_BONUS.get());
        assertEquals(5, TacticsConfig.BALANCE_REVISION.get());
        // The revision change must be saved to the file as well as held in memory, so the next
        // load does not run the migration again.
        assertTrue(Files.readString(file).contains("balanceRevision = 5"));

        // With revision 5 already in the file, no step applies, so a low health bonus stays as it
        // was written.
        load(file, "balanceRevision = 5\n[attributes]\nleaderBonusHealth = 60.0\n");
        assertEquals(60.0D, TacticsConfig.LEADER_HEALTH_BONUS.get());
    }
}
