/*
 * Registers the mod's items in one deferred register and places them in creative tabs. Spawn eggs
 * point at the registry objects of LegionEntities. The commander gear uses CommanderArmorItem and
 * CommanderBladeItem, the supreme gear uses SupremeArmorItem and SupremeBladeItem, and two items
 * switch class when the curios mod is loaded. addToCreativeTab checks the tab key against four
 * tabs and adds the matching group, including the music discs that LegionRecords registers into
 * the same ITEMS register.
 */
package dev.gardavio.tactics.entity;

import dev.gardavio.tactics.compat.CuriosItemFactory;
import dev.gardavio.tactics.enchantment.LegionEnchantments;

import java.util.List;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class LegionItems {
    private LegionItems() {}
    /**
     * Shared with LegionRecords, which adds its discs here too; every id lives under the
     * zombie_legion_tactics namespace.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "zombie_legion_tactics");
    /**
     * Each egg takes the entity registry object, a base color and a spot color written as RGB hex
     * values.
     */
    public static final RegistryObject<Item> WITHER_LEGIONNAIRE_EGG = ITEMS.register("wither_legionnaire_spawn_egg", () -> new ForgeSpawnEggItem(LegionEntities.WITHER_LEGIONNAIRE, 0x272727, 0x715440, new Item.Properties()));
    public static final RegistryObject<Item> WITHER_GUNNER_EGG = ITEMS.register("wither_gunner_spawn_egg", () -> new ForgeSpawnEggItem(LegionEntities.WITHER_GUNNER, 0x252525, 0x64426B, new Item.Properties()));
    public static final RegistryObject<Item> BONE_SHIELD_GUARD_EGG = ITEMS.register("bone_shield_guard_spawn_egg", () -> new ForgeSpawnEggItem(LegionEntities.BONE_SHIELD_GUARD, 0xD4CBB4, 0x6E7981, new Item.Properties()));
    public static final RegistryObject<Item> STRAY_FROST_ARCHER_EGG = ITEMS.register("stray_frost_archer_spawn_egg", () -> new ForgeSpawnEggItem(LegionEntities.STRAY_FROST_ARCHER, 0xBFCACD, 0x76A7B8, new Item.Properties()));
    public static final RegistryObject<Item> VENOM_SKELETON_EGG = ITEMS.register("venom_skeleton_spawn_egg", () -> new ForgeSpawnEggItem(LegionEntities.VENOM_SKELETON, 0xBFC1A2, 0x63813F, new Item.Properties()));
    /**
     * Registered in all cases, but addToCreativeTab only lists it when goetyawaken is loaded.
     */
    public static final RegistryObject<Item> NAMELESS_ORDER = ITEMS.register("nameless_order", () -> new NamelessOrderItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * Plain item with default properties and no behavior of its own.
     */
    public static final RegistryObject<Item> WAR_ORDER_FRAGMENT = ITEMS.register("war_order_fragment", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> WAR_ORDER = ITEMS.register("war_order", () -> new WarOrderItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> COMMANDER_BLADE = ITEMS.register("commander_blade", () -> new CommanderBladeItem(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * All four commander pieces share the netherite material and differ only in slot type.
     */
    public static final RegistryObject<Item> COMMANDER_HELM = ITEMS.register("commander_helm", () -> new CommanderArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> COMMANDER_CHESTPLATE = ITEMS.register("commander_chestplate", () -> new CommanderArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> COMMANDER_LEGGINGS = ITEMS.register("commander_leggings", () -> new CommanderArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> COMMANDER_BOOTS = ITEMS.register("commander_boots", () -> new CommanderArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> SUPREME_COMMANDER_BLADE = ITEMS.register("supreme_commander_blade", () -> new SupremeBladeItem(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * Supreme armor goes through supremeArmor, which applies the same property chain to all four
     * pieces.
     */
    public static final RegistryObject<Item> SUPREME_COMMANDER_HELM = supremeArmor("supreme_commander_helm", ArmorItem.Type.HELMET);
    public static final RegistryObject<Item> SUPREME_COMMANDER_CHESTPLATE = supremeArmor("supreme_commander_chestplate", ArmorItem.Type.CHESTPLATE);
    public static final RegistryObject<Item> SUPREME_COMMANDER_LEGGINGS = supremeArmor("supreme_commander_leggings", ArmorItem.Type.LEGGINGS);
    public static final RegistryObject<Item> SUPREME_COMMANDER_BOOTS = supremeArmor("supreme_commander_boots", ArmorItem.Type.BOOTS);
    public static final RegistryObject<Item> SUPER_TRIAL = ITEMS.register("super_commander_trial", () -> new SuperTrialItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> SOVEREIGN_CHARM = ITEMS.register("sovereign_charm", () -> {
        Item.Properties properties = new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_();
        // The check runs when the supplier is called at registration, so the item class depends on
        // whether curios is loaded then; without it the charm is a plain Item.
        return ModList.get().isLoaded("curios") ? CuriosItemFactory.sovereign(properties) : new Item(properties);
    });
    public static final RegistryObject<Item> LOYAL_STANDARD = ITEMS.register("loyal_commander_standard", () -> new LoyalStandardItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> SUPREME_COMMANDER_HEART = ITEMS.register("supreme_commander_heart", () -> {
        Item.Properties properties = new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_();
        // Same switch as the charm: with curios the factory builds the item, otherwise it falls
        // back to CommanderHeartItem with identical properties.
        return ModList.get().isLoaded("curios") ? CuriosItemFactory.heart(properties) : new CommanderHeartItem(properties);
    });

    private static RegistryObject<Item> supremeArmor(String id, ArmorItem.Type type) {
        return ITEMS.register(id, () -> new SupremeArmorItem(type, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    }

    /**
     * Each tab key is tested separately against four tabs; any other tab gets nothing from this
     * method.
     */
    public static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // The five discs from LegionRecords.all() go into this tab.
        if (event.getTabKey().equals(CreativeModeTabs.f_256869_)) LegionRecords.all().forEach(event::accept);
        if (event.getTabKey().equals(CreativeModeTabs.f_256731_)) {
            event.accept(WITHER_LEGIONNAIRE_EGG); event.accept(WITHER_GUNNER_EGG); event.accept(BONE_SHIELD_GUARD_EGG);
            event.accept(STRAY_FROST_ARCHER_EGG); event.accept(VENOM_SKELETON_EGG);
        }
        if (event.getTabKey().equals(CreativeModeTabs.f_256968_)) {
            event.accept(WAR_ORDER_FRAGMENT); event.accept(WAR_ORDER);
            if (ModList.get().isLoaded("goetyawaken")) event.accept(NAMELESS_ORDER);
            // m_246342_ receives the values returned by LegionEnchantments, while accept receives
            // the registry objects.
            event.m_246342_(LegionEnchantments.protectionBook());
            event.m_246342_(LegionEnchantments.sharpnessBook());
            event.m_246342_(LegionEnchantments.rangedBook());
            event.m_246342_(LegionEnchantments.survivalBook());
            event.m_246342_(LegionEnchantments.breachBook());
            // Supreme books follow the five single books in the order supremeBooks() returns them.
            LegionEnchantments.supremeBooks().forEach(event::m_246342_);
            event.accept(SUPER_TRIAL);
            event.accept(SOVEREIGN_CHARM);
            event.accept(LOYAL_STANDARD);
            event.accept(SUPREME_COMMANDER_HEART);
        }
        if (event.getTabKey().equals(CreativeModeTabs.f_256797_)) {
            // Ten gear items are added in this order: the five commander pieces, then the five
            // supreme ones.
            for (RegistryObject<Item> item : List.of(COMMANDER_BLADE, COMMANDER_HELM, COMMANDER_CHESTPLATE, COMMANDER_LEGGINGS, COMMANDER_BOOTS,
                    SUPREME_COMMANDER_BLADE, SUPREME_COMMANDER_HELM, SUPREME_COMMANDER_CHESTPLATE, SUPREME_COMMANDER_LEGGINGS, SUPREME_COMMANDER_BOOTS))
                event.accept(item);
        }
    }
}
