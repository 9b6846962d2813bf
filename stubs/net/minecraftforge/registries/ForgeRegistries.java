// Stand-in for Forge 47 net.minecraftforge.registries.ForgeRegistries: the registries the mod and the vanilla holders use.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.loot.IGlobalLootModifier;

public class ForgeRegistries {
    private static final Map<ResourceLocation, IForgeRegistry<?>> ALL = new LinkedHashMap<>();

    /**
     * Every registry here starts empty, so even the default entries air and pig are absent until
     * something registers them. A defaulted lookup of an unknown name then gives null. In Forge
     * these registries already hold the vanilla entries.
     */
    public static final IForgeRegistry<Block> BLOCKS = create(Keys.BLOCKS, "air");
    public static final IForgeRegistry<Item> ITEMS = create(Keys.ITEMS, "air");
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = create(Keys.MOB_EFFECTS);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = create(Keys.SOUND_EVENTS);
    public static final IForgeRegistry<Potion> POTIONS = create(Keys.POTIONS);
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = create(Keys.ENCHANTMENTS);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = create(Keys.ENTITY_TYPES, "pig");
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = create(Keys.PARTICLE_TYPES);
    public static final IForgeRegistry<Attribute> ATTRIBUTES = create(Keys.ATTRIBUTES);
    private static final IForgeRegistry<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIER_SERIALIZERS = create(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
    public static final Supplier<IForgeRegistry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS = () -> LOOT_MODIFIER_SERIALIZERS;

    private static <T> IForgeRegistry<T> create(ResourceKey<Registry<T>> key) {
        return create(key, null);
    }

    private static <T> IForgeRegistry<T> create(ResourceKey<Registry<T>> key, String defaultKey) {
        ForgeRegistry<T> registry = new ForgeRegistry<>(key, defaultKey == null ? null : new ResourceLocation(defaultKey));
        ALL.put(key.m_135782_(), registry);
        return registry;
    }

    static Collection<IForgeRegistry<?>> getRegistries() {
        return Collections.unmodifiableCollection(new ArrayList<>(ALL.values()));
    }

    public static final class Keys {
        public static final ResourceKey<Registry<Block>> BLOCKS = key("block");
        public static final ResourceKey<Registry<Item>> ITEMS = key("item");
        public static final ResourceKey<Registry<MobEffect>> MOB_EFFECTS = key("mob_effect");
        public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENTS = key("sound_event");
        public static final ResourceKey<Registry<Potion>> POTIONS = key("potion");
        public static final ResourceKey<Registry<Enchantment>> ENCHANTMENTS = key("enchantment");
        public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = key("entity_type");
        public static final ResourceKey<Registry<ParticleType<?>>> PARTICLE_TYPES = key("particle_type");
        public static final ResourceKey<Registry<Attribute>> ATTRIBUTES = key("attribute");
        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS = key("forge:global_loot_modifier_serializers");

        private static <T> ResourceKey<Registry<T>> key(String name) {
            return ResourceKey.m_135788_(new ResourceLocation(name));
        }

        private Keys() {
        }
    }
}
