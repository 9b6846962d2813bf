// Stand-in for Apotheosis dev.shadowsoffire.apotheosis.adventure.boss.ApothBoss: plain working subset.
package dev.shadowsoffire.apotheosis.adventure.boss;

import dev.shadowsoffire.apotheosis.adventure.loot.LootController;
import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** A boss template: stat bonuses (base-value multipliers) growing with the rarity, and an affixed weapon. */
public class ApothBoss {
    public static final String BOSS_KEY = "apoth.boss";
    public static final String RARITY_KEY = "apoth.rarity";
    private final float quality;
    private final Map<Attribute, Double> stats;
    private final Item weapon;

    public ApothBoss(float quality, Map<Attribute, Double> stats, Item weapon) {
        this.quality = quality;
        this.stats = new LinkedHashMap<>(stats);
        this.weapon = weapon;
    }

    public float getQuality() { return quality; }

    /** Turns the mob into a boss of the rarity: boss tags, stat modifiers, full health, affixed weapon. */
    public void initBoss(RandomSource rand, Mob entity, float luck, LootRarity rarity) {
        entity.getPersistentData().m_128379_(BOSS_KEY, true);
        entity.getPersistentData().m_128359_(RARITY_KEY, rarity.getId().toString());
        double scale = 1.0D + 0.25D * rarity.ordinal();
        stats.forEach((attribute, multiplier) -> {
            AttributeInstance instance = entity.m_21051_(attribute);
            if (instance == null) return;
            UUID id = UUID.nameUUIDFromBytes(("apoth.boss/" + ForgeRegistries.ATTRIBUTES.getKey(attribute)).getBytes(StandardCharsets.UTF_8));
            instance.m_22120_(id);
            instance.m_22125_(new AttributeModifier(id, "Boss bonus", multiplier * scale, AttributeModifier.Operation.MULTIPLY_BASE));
        });
        entity.m_21153_(entity.m_21233_());
        if (weapon != null) entity.m_8061_(EquipmentSlot.MAINHAND, LootController.createLootItem(new ItemStack(weapon), rarity, rand));
    }
}
