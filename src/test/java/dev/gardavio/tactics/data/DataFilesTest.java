/*
 * Reads the mod's resource files through the code that uses them. A strike must pass through three
 * damage types in order. Summoning must grant an advancement whose title reads as text. A loot
 * modifier must add the breach book only on a seed that beats its chance. A dismiss reply must
 * contain its unit count. Every registered item, entity and enchantment must have an English name,
 * and every sound must be defined in sounds.json. Before each test the player is put in creative
 * mode and the level is cleared.
 */
package dev.gardavio.tactics.data;

import static dev.gardavio.tactics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.gardavio.tactics.GardaVioTactics;
import dev.gardavio.tactics.combat.AdvancedDamage;
import dev.gardavio.tactics.enchantment.LegionEnchantments;
import dev.gardavio.tactics.loot.BreachChestLootModifier;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The files under src/main/resources, each read through the job that needs it. */
class DataFilesTest {
    @BeforeEach
    void calmLevel() {
        player().m_143403_(GameType.CREATIVE);
        clear();
    }

    @Test
    void advancedStrikeLandsThroughItsDataDrivenDamageTypes() {
        Zombie victim = spawn(EntityType.f_20501_, 40, 64, 40);
        List<String> types = new ArrayList<>();
        // The listener records the resource key of each damage type that hurts the victim, in the
        // order the hurt events fire; the list below must match exactly.
        MinecraftForge.EVENT_BUS.addListener((LivingHurtEvent e) -> { if (e.getEntity() == victim)
            e.getSource().m_269150_().m_203543_().ifPresent(key -> types.add(key.m_135782_().toString())); });
        float before = victim.m_21223_();
        assertTrue(AdvancedDamage.strike(player(), victim, 4.0F, 1.0F));
        assertTrue(victim.m_21223_() < before);
        // The strike must hurt the victim three times, each with a different damage type, in this
        // exact order.
        assertEquals(List.of("zombie_legion_tactics:advanced_strike", "zombie_legion_tactics:true_damage", "minecraft:out_of_world"), types);
    }

    @Test
    void summonCommanderAwardsTheSummonAdvancement() {
        Advancement summon = player().f_8924_.m_129889_().m_136041_(new ResourceLocation(GardaVioTactics.MOD_ID, "legion/summon_commander"));
        assertNotNull(summon);
        // The advancement must not be granted before the summon, so the grant after it can only
        // come from the command.
        assertFalse(player().m_8960_().m_135996_(summon).m_8193_());
        run("zlt summon commander");
        assertTrue(player().m_8960_().m_135996_(summon).m_8193_());
        // The chat must show the advancement's title as text and must not contain the mod id, so
        // no raw translation key slips through.
        assertTrue(told().contains(summon.m_138330_().getString()) && !told().contains("zombie_legion_tactics"), told());
    }

    @Test
    void breachModifierAddsTheBookOnlyWhenTheChestRollHitsItsChance() {
        long hit = 1, miss = 1;
        while (RandomSource.m_216335_(hit).m_188501_() >= BreachChestLootModifier.CHANCE) hit++;
        while (RandomSource.m_216335_(miss).m_188501_() < BreachChestLootModifier.CHANCE) miss++;
        // The test crate is expected to roll nothing by itself, so the lucky roll must hold
        // exactly the book and the plain roll must be empty.
        List<ItemStack> lucky = rollCrate(hit), plain = rollCrate(miss);
        assertEquals(1, lucky.size());
        assertEquals(Map.of(LegionEnchantments.COMMANDER_BREACH.get(), 1), EnchantmentHelper.m_44831_(lucky.get(0)));
        assertTrue(plain.isEmpty());
    }

    private static List<ItemStack> rollCrate(long seed) {
        // Loot params carry only an origin at the zero vector, built for the chest parameter set.
        LootParams params = new LootParams.Builder(level()).m_287286_(LootContextParams.f_81460_, Vec3.f_82478_).m_287235_(LootContextParamSets.f_81411_);
        // The table comes from the mod's test namespace and is rolled with the given seed, so each
        // roll can be repeated.
        return level().m_7654_().m_278653_().m_278676_(new ResourceLocation("zombie_legion_tactics_test", "chests/crate")).m_287214_(params, seed);
    }

    @Test
    void commandRepliesReadAsTextWithTheirNumbers() {
        run("zlt summon commander");
        // 40 ticks give the commander time to raise troops before the dismiss, so the unit count
        // can be above 1.
        tick(40);
        int units = run("zlt dismiss @e");
        assertTrue(units > 1);
        String[] lines = told().split("\n");
        // Only the last line of the chat is checked, since the dismiss reply is the last message
        // sent.
        String reply = lines[lines.length - 1];
        assertTrue(reply.contains(String.valueOf(units)) && !reply.contains("zombie_legion_tactics"), reply);
    }

    @Test
    void everyRegisteredNameHasEnglishAndEverySoundIsDefined() throws Exception {
        Map<String, String> lang = TranslatableContents.language();
        List<String> keys = new ArrayList<>();
        ForgeRegistries.ITEMS.getEntries().forEach(e -> { if (ours(e.getKey().m_135782_())) keys.add(e.getValue().m_5524_()); });
        ForgeRegistries.ENTITY_TYPES.getEntries().forEach(e -> { if (ours(e.getKey().m_135782_())) keys.add(e.getValue().m_20675_()); });
        ForgeRegistries.ENCHANTMENTS.getEntries().forEach(e -> { if (ours(e.getKey().m_135782_())) keys.add(e.getValue().m_44704_()); });
        // Any key left in the list after this has no English entry, and the assertion shows
        // exactly which keys those are.
        keys.removeIf(lang::containsKey);
        assertEquals(List.of(), keys);
        JsonObject sounds;
        // The stream is null if sounds.json is missing from the classpath, and the parse then
        // fails before the registry check runs.
        try (var in = DataFilesTest.class.getClassLoader().getResourceAsStream("assets/zombie_legion_tactics/sounds.json")) {
            sounds = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        List<String> undefined = new ArrayList<>();
        // Sound ids are looked up in sounds.json by their path alone, since that file uses paths
        // without the namespace as its keys.
        ForgeRegistries.SOUND_EVENTS.getKeys().forEach(id -> { if (ours(id) && !sounds.has(id.m_135815_())) undefined.add(id.toString()); });
        assertEquals(List.of(), undefined);
    }

    private static boolean ours(ResourceLocation id) { return id.m_135827_().equals(GardaVioTactics.MOD_ID); }
}
