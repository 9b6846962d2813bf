/*
 * Boots the in-process server once through TestHost and checks, in a single test, what loading the
 * mod left behind. It covers exact registry counts for the mod's own ids, the default stats of
 * each variant type, creative tab coverage, the migrated config revision, and a network round
 * trip. It also checks the Forge-bus join and command handlers. The counts are exact, so adding or
 * removing any registered object means updating the matching number here.
 */
package dev.gardavio.tactics;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;
import dev.gardavio.tactics.config.TacticsConfig;
import dev.gardavio.tactics.entity.LegionItems;
import dev.gardavio.tactics.entity.LegionVariantEntity;
import dev.gardavio.tactics.presentation.BattleNetwork;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.GameType;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import org.junit.jupiter.api.Test;

class ModLoadingTest {
    /**
     * Keeps only the keys whose m_135827_ equals MOD_ID, so entries from vanilla or the base mod
     * never change the counts.
     */
    private static Set<ResourceLocation> ours(IForgeRegistry<?> registry) {
        return registry.getKeys().stream().filter(id -> id.m_135827_().equals(GardaVioTactics.MOD_ID)).collect(Collectors.toSet());
    }

    @SuppressWarnings("unchecked")
    @Test
    void loadingTheModFillsRegistriesTabsConfigChannelAndHandlers() {
        // The first player() call is what starts the server, so registries and config are in place
        // before any assertion below.
        player().m_143403_(GameType.CREATIVE);
        assertTrue(ModList.get().isLoaded(GardaVioTactics.MOD_ID));
        // deferred registers
        assertEquals(5, ours(ForgeRegistries.ENTITY_TYPES).size());
        Set<ResourceLocation> items = ours(ForgeRegistries.ITEMS);
        assertEquals(27, items.size());
        // Of the 27 items, exactly 5 must be RecordItem instances; the check uses the type of each
        // registered value.
        assertEquals(5, items.stream().filter(id -> ForgeRegistries.ITEMS.getValue(id) instanceof RecordItem).count());
        assertEquals(9, ours(ForgeRegistries.ENCHANTMENTS).size());
        assertEquals(13, ours(ForgeRegistries.SOUND_EVENTS).size());
        assertEquals(Set.of(new ResourceLocation(GardaVioTactics.MOD_ID, "breach_chests")),
            ours(ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get()));
        // EntityAttributeCreationEvent: each variant type carries its kind's stats
        for (LegionVariantEntity.Kind kind : LegionVariantEntity.Kind.values()) {
            // The unchecked cast is why the method suppresses warnings. The id is the enum name
            // lowercased with Locale.ROOT, for example WITHER_LEGIONNAIRE becomes
            // wither_legionnaire, so a default locale such as Turkish cannot change the letters.
            EntityType<? extends LivingEntity> type = (EntityType<? extends LivingEntity>) ForgeRegistries.ENTITY_TYPES
                .getValue(new ResourceLocation(GardaVioTactics.MOD_ID, kind.name().toLowerCase(Locale.ROOT)));
            // The kind's name is the failure message, so a mismatch names the variant whose
            // registered stats differ from kind.health().
            assertEquals(kind.health(), DefaultAttributes.m_22297_(type).m_22250_(i -> {}, Attributes.f_22276_).m_22115_(), kind.name());
        }
        // BuildCreativeModeTabContentsEvent: every item is in a tab (all optional mods load here)
        Set<ResourceLocation> shown = ModLoader.get().getCreativeTabContents().values().stream().flatMap(java.util.List::stream)
            .map(stack -> ForgeRegistries.ITEMS.getKey(stack.m_41720_())).collect(Collectors.toSet());
        // The supplier lists only the item ids missing from every tab, and it is evaluated only
        // when the assertion fails.
        assertTrue(shown.containsAll(items), () -> "missing from tabs: " + items.stream().filter(id -> !shown.contains(id)).toList());
        // COMMON config registered and loaded: the load handler migrated the revision marker
        assertEquals(5, TacticsConfig.BALANCE_REVISION.get());
        // network channel: a heart-cycle packet reaches the server handler
        player().m_8061_(EquipmentSlot.OFFHAND, new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
        // The heart must be in the off hand before the packet is sent. The handler's effect is
        // observed through the zltHeartSpell tag reaching 1.
        BattleNetwork.heartAbility(true);
        assertEquals(1, player().getPersistentData().m_128451_("zltHeartSpell"));
        // The off hand is emptied again because the server and player persist for the rest of the
        // JVM's tests.
        player().m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        // Forge-bus handlers: the join handler boosts a leader, the command handler registered /zlt
        clear();
        // clear() first leaves this leader alone on the level, so the later dismissal and
        // emptiness check concern only it.
        ZombieLeaderEntity leader = spawn(ModEntities.ZOMBIE_LEADER.get(), 0.5, -60, 40.5);
        // The join handler's boost must leave m_22135_ above m_22115_ for the same attribute
        // instance.
        assertTrue(leader.m_21051_(Attributes.f_22276_).m_22135_() > leader.m_21051_(Attributes.f_22276_).m_22115_());
        // The command must report 1, and afterwards no ZombieLeaderEntity may remain.
        assertEquals(1, run("zlt dismiss @e"));
        assertTrue(all(ZombieLeaderEntity.class).isEmpty());
    }
}
