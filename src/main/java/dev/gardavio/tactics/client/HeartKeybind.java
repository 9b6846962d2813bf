/*
 * Registers three key mappings and, once per client tick, turns their presses into BattleNetwork
 * calls: summon calls summonHeart, cast calls heartAbility(false), and cycle calls
 * heartAbility(true). Registration is handled by the outer class on the mod bus, while polling is
 * handled by the nested Input class on the default event bus, because the two events are posted on
 * different buses.
 */
package dev.gardavio.tactics.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.gardavio.tactics.presentation.BattleNetwork;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client-side heart controls. The key mappings are registered on the mod bus
 *  and polled every client tick. */
@Mod.EventBusSubscriber(modid = "zombie_legion_tactics", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class HeartKeybind {
    /**
     * Each mapping applies only in game context, uses a default keyboard key code, and shares one
     * category with the other two.
     */
    private static final KeyMapping SUMMON = new KeyMapping(
            "key.zombie_legion_tactics.heart_summon", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, 71, "key.categories.zombie_legion_tactics");
    private static final KeyMapping CAST = new KeyMapping(
            "key.zombie_legion_tactics.heart_cast", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, 86, "key.categories.zombie_legion_tactics");
    private static final KeyMapping CYCLE = new KeyMapping(
            "key.zombie_legion_tactics.heart_cycle", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, 66, "key.categories.zombie_legion_tactics");

    private HeartKeybind() {
    }

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(SUMMON);
        event.register(CAST);
        event.register(CYCLE);
    }

    @Mod.EventBusSubscriber(modid = "zombie_legion_tactics", value = Dist.CLIENT)
    public static final class Input {
        @SubscribeEvent
        public static void tick(TickEvent.ClientTickEvent event) {
            // Client ticks fire in a START and an END phase. Returning on every phase but END
            // keeps the presses from being handled twice per tick.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }
            Minecraft minecraft = Minecraft.m_91087_();
            // Each loop runs until the mapping reports no more presses. A press made while the
            // guard below fails is consumed without sending anything, rather than kept for a later
            // tick.
            while (SUMMON.m_90859_()) {
                if (minecraft.f_91074_ != null && minecraft.f_91080_ == null) {
                    BattleNetwork.summonHeart();
                }
            }
            while (CAST.m_90859_()) {
                if (minecraft.f_91074_ != null && minecraft.f_91080_ == null) {
                    BattleNetwork.heartAbility(false);
                }
            }
            while (CYCLE.m_90859_()) {
                if (minecraft.f_91074_ != null && minecraft.f_91080_ == null) {
                    BattleNetwork.heartAbility(true);
                }
            }
        }
    }
}
