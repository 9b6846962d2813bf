/*
 * Sets the mod up at load time. The constructor takes the mod event bus and hands it the deferred
 * registers for entities, items, enchantments, loot modifiers and sounds. It then attaches
 * listeners for entity attributes, creative tab contents and config loading, and registers the
 * common config. Finally it subscribes the gameplay handler objects to the global Forge bus,
 * adding the Curios handler only when that mod is present.
 */
package dev.gardavio.tactics;

import dev.gardavio.tactics.advancement.LegionAdvancements;
import dev.gardavio.tactics.ai.TacticalEvents;
import dev.gardavio.tactics.combat.CombatEvents;
import dev.gardavio.tactics.combat.SuppressionEvents;
import dev.gardavio.tactics.command.LegionCommands;
import dev.gardavio.tactics.compat.CuriosSeal;
import dev.gardavio.tactics.compat.SuperMutantRewards;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.enchantment.LegionEnchantments;
import dev.gardavio.tactics.entity.LegionEntities;
import dev.gardavio.tactics.entity.LegionItems;
import dev.gardavio.tactics.entity.LegionRecords;
import dev.gardavio.tactics.loot.LegionLoot;
import dev.gardavio.tactics.presentation.BattleNetwork;
import dev.gardavio.tactics.presentation.LegionSounds;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point: registers content, config and event handlers.
 */
@Mod(GardaVioTactics.MOD_ID)
public final class GardaVioTactics {

    /**
     * Also the namespace in which LegionAdvancements looks up its legion/ advancements, so those
     * resources must live under this id.
     */
    public static final String MOD_ID = "zombie_legion_tactics";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public GardaVioTactics() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // LegionRecords and BattleNetwork register through their own static calls, without being
        // given the mod bus.
        LegionRecords.register();
        LegionEntities.TYPES.register(modBus);
        LegionItems.ITEMS.register(modBus);
        LegionEnchantments.ENCHANTMENTS.register(modBus);
        LegionLoot.MODIFIERS.register(modBus);
        LegionSounds.SOUNDS.register(modBus);
        BattleNetwork.register();

        modBus.addListener(LegionEntities::registerAttributes);
        modBus.addListener(LegionItems::addToCreativeTab);
        modBus.addListener(TacticsConfig::onConfigLoad);
        // TacticsConfig.onConfigLoad, attached just above, is the listener that receives load
        // events for this COMMON spec.
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.COMMON, TacticsConfig.SPEC);

        // Each handler is registered as an instance, so its non-static @SubscribeEvent methods,
        // such as LegionAdvancements.onDrops, receive events.
        MinecraftForge.EVENT_BUS.register(new TacticalEvents());
        MinecraftForge.EVENT_BUS.register(new LegionCommands());
        MinecraftForge.EVENT_BUS.register(new CombatEvents());
        MinecraftForge.EVENT_BUS.register(new SuperMutantRewards());
        MinecraftForge.EVENT_BUS.register(new LegionAdvancements());
        MinecraftForge.EVENT_BUS.register(new SuppressionEvents());
        // Checked once at construction, so no CuriosSeal handler is registered when curios is
        // absent.
        if (ModList.get().isLoaded("curios")) {
            MinecraftForge.EVENT_BUS.register(new CuriosSeal());
        }
    }
}
