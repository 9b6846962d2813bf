// Stand-in for the Apotheosis mod class (mod id "apotheosis"): registers rarities, affixes, boss templates and
// its harmful effect, and applies affix modifiers and on-hit affixes.
package dev.shadowsoffire.apotheosis;

import dev.shadowsoffire.apotheosis.adventure.affix.Affix;
import dev.shadowsoffire.apotheosis.adventure.affix.AffixHelper;
import dev.shadowsoffire.apotheosis.adventure.affix.AffixRegistry;
import dev.shadowsoffire.apotheosis.adventure.affix.AffixType;
import dev.shadowsoffire.apotheosis.adventure.affix.AttributeAffix;
import dev.shadowsoffire.apotheosis.adventure.affix.PotionAffix;
import dev.shadowsoffire.apotheosis.adventure.boss.ApothBoss;
import dev.shadowsoffire.apotheosis.adventure.boss.BossRegistry;
import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity;
import dev.shadowsoffire.apotheosis.adventure.loot.LootRarity.LootRule;
import dev.shadowsoffire.apotheosis.adventure.loot.RarityRegistry;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(Apotheosis.MODID)
public class Apotheosis {
    public static final String MODID = "apotheosis";
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, MODID);
    /** Sundering: armor reduced by a quarter per level. */
    public static final RegistryObject<MobEffect> SUNDERING = EFFECTS.register("sundering",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0xAA3355) {}.m_19472_(Attributes.f_22284_,
                    "2a2ee0a2-27a5-4e3b-9e5c-7b4f1f0c4a01", -0.25D, AttributeModifier.Operation.MULTIPLY_TOTAL));

    public Apotheosis() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        EFFECTS.register(modBus);
        registerData();
        MinecraftForge.EVENT_BUS.register(this);
    }

    private static ResourceLocation id(String path) { return new ResourceLocation(MODID, path); }

    /**
     * Affixes, rarities and boss templates are built in code here; Apotheosis loads them from data
     * pack JSON.
     */
    static void registerData() {
        Predicate<ItemStack> weapon = stack -> !(stack.m_41720_() instanceof ArmorItem) && stack.m_41763_();
        Predicate<ItemStack> armor = stack -> stack.m_41720_() instanceof ArmorItem;
        AffixRegistry.INSTANCE.register(id("melee/attribute/violent"), new AttributeAffix("violent", Attributes.f_22281_, AttributeModifier.Operation.ADDITION, 1F, 5F, weapon));
        AffixRegistry.INSTANCE.register(id("melee/attribute/swift"), new AttributeAffix("swift", Attributes.f_22283_, AttributeModifier.Operation.MULTIPLY_TOTAL, 0.05F, 0.2F, weapon));
        AffixRegistry.INSTANCE.register(id("armor/attribute/ironforged"), new AttributeAffix("ironforged", Attributes.f_22284_, AttributeModifier.Operation.ADDITION, 1F, 4F, armor));
        AffixRegistry.INSTANCE.register(id("armor/attribute/steadfast"), new AttributeAffix("steadfast", Attributes.f_22278_, AttributeModifier.Operation.ADDITION, 0.05F, 0.2F, armor));
        AffixRegistry.INSTANCE.register(id("melee/mob_effect/weakening"), new PotionAffix(MobEffects.f_19613_, 40, 120, 0, weapon));
        AffixRegistry.INSTANCE.register(id("melee/mob_effect/slowing"), new PotionAffix(MobEffects.f_19597_, 40, 120, 1, weapon));

        LootRule stat = new LootRule(AffixType.STAT, 1F);
        LootRule ability = new LootRule(AffixType.ABILITY, 1F, new LootRule(AffixType.STAT, 1F));
        RarityRegistry.INSTANCE.register(id("common"), new LootRarity(id("common"), 0, 0x808080, List.of(stat)));
        RarityRegistry.INSTANCE.register(id("uncommon"), new LootRarity(id("uncommon"), 1, 0x33FF33, List.of(stat, new LootRule(AffixType.STAT, 0.5F))));
        RarityRegistry.INSTANCE.register(id("rare"), new LootRarity(id("rare"), 2, 0x5555FF, List.of(stat, stat,
                new LootRule(AffixType.ABILITY, 0.5F, stat), new LootRule(AffixType.SOCKET, 0.3F), new LootRule(AffixType.DURABILITY, 0.2F))));
        RarityRegistry.INSTANCE.register(id("epic"), new LootRarity(id("epic"), 3, 0xBB00BB, List.of(stat, stat, new LootRule(AffixType.STAT, 0.5F),
                ability, new LootRule(AffixType.SOCKET, 0.5F), new LootRule(AffixType.DURABILITY, 0.4F))));
        RarityRegistry.INSTANCE.register(id("mythic"), new LootRarity(id("mythic"), 4, 0xED7014, List.of(stat, stat, stat,
                ability, new LootRule(AffixType.ABILITY, 0.5F), new LootRule(AffixType.SOCKET, 0.75F), new LootRule(AffixType.DURABILITY, 0.6F))));

        BossRegistry.INSTANCE.register(id("the_end/evoker"), new ApothBoss(2.0F,
                Map.of(Attributes.f_22276_, 1.0D, Attributes.f_22281_, 0.5D, Attributes.f_22284_, 0.5D), Items.f_42393_));
        BossRegistry.INSTANCE.register(id("overworld/zombie"), new ApothBoss(1.0F,
                Map.of(Attributes.f_22276_, 0.5D, Attributes.f_22281_, 0.25D), Items.f_42393_));
    }

    /** Affixed items grant their affixes' attribute modifiers in their active slot. */
    @SubscribeEvent
    public void affixModifiers(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        if (!AffixHelper.hasAffixes(stack)) return;
        LootRarity rarity = AffixHelper.getRarity(stack);
        AffixHelper.getAffixes(stack).forEach((affix, level) ->
                affix.get().addModifiers(stack, rarity, level, event.getSlotType(), event::addModifier));
    }

    /** Ability affixes on the attacker's main-hand weapon apply on hit. */
    @SubscribeEvent
    public void onHit(LivingHurtEvent event) {
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker) || event.getSource().m_7640_() != attacker) return;
        ItemStack weapon = attacker.m_21205_();
        AffixHelper.getAffixes(weapon).forEach((holder, level) -> {
            Affix affix = holder.get();
            if (affix instanceof PotionAffix potion && affix.getType() == AffixType.ABILITY) potion.onHit(event.getEntity(), level);
        });
    }
}
