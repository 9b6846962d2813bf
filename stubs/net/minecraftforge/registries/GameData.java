// Stand-in for Forge 47 net.minecraftforge.registries.GameData: posts one RegisterEvent per registry in Forge's order.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.IEventBus;

public class GameData {
    // Forge order: blocks, items, then the other registries sorted by name ignoring case.
    public static void postRegisterEvents(List<IEventBus> modBuses) {
        List<IForgeRegistry<?>> order = new ArrayList<>(ForgeRegistries.getRegistries());
        order.sort((a, b) -> rank(a).compareToIgnoreCase(rank(b)));
        for (IForgeRegistry<?> registry : order) {
            for (IEventBus bus : modBuses) {
                bus.post(new RegisterEvent(registry.getRegistryKey(), registry));
            }
        }
    }

    private static String rank(IForgeRegistry<?> registry) {
        String name = registry.getRegistryName().toString();
        if (name.equals("minecraft:block")) return "\u0000";
        if (name.equals("minecraft:item")) return "\u0001";
        return name;
    }
}
