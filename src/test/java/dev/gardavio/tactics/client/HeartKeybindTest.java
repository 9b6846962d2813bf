/*
 * Puts the supreme commander heart in the player's off hand and presses keys through KeyMapping,
 * one tick each, then checks the results on the server. G must summon one loyal companion
 * commander, B must select the LAVA spell, and V must cast a large fireball tagged LAVA in its
 * persistent data. A key pressed while a screen is open must leave the selected spell unchanged.
 */
package dev.gardavio.tactics.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.entity.ZombieLeaderEntity;
import com.mojang.blaze3d.platform.InputConstants;

import dev.gardavio.tactics.TestHost;
import dev.gardavio.tactics.ai.LoyalCommander;
import dev.gardavio.tactics.combat.HeartAscendancy;
import dev.gardavio.tactics.entity.LegionItems;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class HeartKeybindTest {
    private static void press(int key) {
        // The argument is a GLFW key code, such as 71 for G, turned into a KEYSYM key; the
        // following tick lets the client send the press and the server act on it.
        KeyMapping.m_90835_(InputConstants.Type.KEYSYM.m_84895_(key));
        TestHost.tick(1);
    }

    /**
     * Creative mode with the heart in the off hand is all the key handlers need; each test starts
     * from this state.
     */
    private static ServerPlayer heartBearer() {
        ServerPlayer player = TestHost.client();
        player.m_143403_(GameType.CREATIVE);
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
        return player;
    }

    @Test
    void heartKeysSummonCycleAndCastOnTheServer() {
        ServerPlayer player = heartBearer();
        press(71); // G
        assertEquals(1, TestHost.all(ZombieLeaderEntity.class).stream().filter(LoyalCommander::isCompanion).count());

        press(66); // B
        assertEquals(HeartAscendancy.Spell.LAVA, HeartAscendancy.selected(player));

        press(86); // V
        assertTrue(TestHost.all(LargeFireball.class).stream()
                .anyMatch(fireball -> fireball.getPersistentData().m_128461_("zltHeartProjectile").equals("LAVA")));
    }

    @Test
    void keysPressedWithAScreenOpenAreDropped() {
        ServerPlayer player = heartBearer();
        HeartAscendancy.Spell before = HeartAscendancy.selected(player);
        // An empty anonymous Screen is enough to count as an open menu.
        Minecraft.m_91087_().f_91080_ = new Screen(Component.m_237113_("menu")) {
        };
        press(66);
        // The screen is closed and one more tick passes, so a press queued behind it would have
        // reached the server before the check.
        Minecraft.m_91087_().f_91080_ = null;
        TestHost.tick(1);
        assertEquals(before, HeartAscendancy.selected(player));
    }
}
