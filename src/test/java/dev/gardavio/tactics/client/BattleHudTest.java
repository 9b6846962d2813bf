package dev.gardavio.tactics.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.TestHost;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.combat.CommanderDefense;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class BattleHudTest {
    @Test
    void bossStatePacketDrawsCommanderBarAndHidesVanillaBar() {
        TestHost.client().m_143403_(GameType.CREATIVE);
        TestHost.run("zlt summon commander");
        ZombieLeaderEntity leader = TestHost.all(ZombieLeaderEntity.class).get(0);
        // setHealthFromDamage is used, as elsewhere in these tests, because a direct health write
        // is refused.
        CommanderDefense.setHealthFromDamage(leader, 700); // before its guards join, after which its health cannot drop
        TestHost.tick(45); // the arrival army has joined

        GuiGraphics gui = Main.render(0);
        // GuiGraphics.texts records every string drawn, in draw order.
        List<String> texts = gui.texts.stream().map(GuiGraphics.Text::text).toList();
        int guards = ArmyRules.livingMembers(leader).size();
        assertTrue(guards > 0);
        // The expected text is built from the same translation key and arguments, so the test
        // follows the language file rather than a fixed string.
        String name = Component.m_237110_("battle.zombie_legion_tactics.guarded", leader.m_5446_(), guards).getString();
        assertTrue(texts.contains(name), () -> name + " in " + texts);
        // 700 comes from the health written above; the bar shows current over maximum.
        assertTrue(texts.contains("700 / 1024"), texts::toString);
        assertTrue(texts.contains(Component.m_237110_("boss.zombie_legion_tactics.phase", "I").getString()), texts::toString);
        assertTrue(texts.contains(Component.m_237110_("boss.zombie_legion_tactics.protected", guards).getString()), texts::toString);
        // The vanilla bar sprite is not drawn: BattleHud canceled it.
        assertTrue(gui.blits.stream().noneMatch(blit -> blit.texture().m_135815_().equals("textures/gui/bars.png")));
    }
}
