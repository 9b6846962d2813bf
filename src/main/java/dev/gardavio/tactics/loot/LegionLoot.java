/*
 * Holds the deferred register for global loot modifier codecs in the zombie_legion_tactics
 * namespace and registers the Breach chest codec as breach_chests. MODIFIERS has to be attached to
 * the mod event bus for the entry to exist.
 */
package dev.gardavio.tactics.loot;

import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Registers the mod's global loot modifiers. */
public final class LegionLoot {
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> MODIFIERS =
        DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "zombie_legion_tactics");

    public static final RegistryObject<Codec<BreachChestLootModifier>> BREACH_CHESTS =
        MODIFIERS.register("breach_chests", BreachChestLootModifier.CODEC);

    private LegionLoot() {
    }
}
