/*
 * Turns the drops of controlled super mutants from the supported mutant mods into marked reward
 * items, then gives those items bonuses. A fixed table maps each mutant entity id to a family and
 * to lists of equipment and material item ids. upgrade writes a versioned mark onto a copy of a
 * stack, and profile re-checks that mark against the table on every query. addDrops upgrades a
 * mutant's drop list once and adds any missing equipment. The event handlers read the mark to add
 * attribute modifiers, tooltips, projectile tiers and a short skill window that multiplies damage
 * and applies an effect.
 */
package dev.gardavio.tactics.compat;

import dev.gardavio.tactics.combat.AdvancedDamage;
import dev.gardavio.tactics.combat.ArmyEffects;
import dev.gardavio.tactics.combat.ArmyRules;
import dev.gardavio.tactics.enchantment.LegionEnchantments;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class SuperMutantRewards {
   /**
    * TAG is the key for the reward mark compound on a stack. WITHER_WEAPON is the one item id that
    * counts as the tier-2 weapon.
    */
   public static final String TAG = "zltSuperMutantReward", WITHER_WEAPON = "mutantmore:withered_scimitar";
   /**
    * This flag is set in the mutant's persistent data once its drops are processed, so a later
    * addDrops call for the same mob returns early.
    */
   private static final String SETTLED = "zltSuperMutantRewardsDropped";
   /**
    * The family "wither" selects the stronger value in every bonus below. Equipment items get
    * enchantments and attributes, while material items only get the mark and the new name.
    */
   private record Profile(String family, List<String> equipment, List<String> materials) {}
   private static Profile profile(String family, List<String> equipment, String... materials) { return new Profile(family, equipment, List.of(materials)); }
   /**
    * Entity ids missing from this map never yield rewards. The zombie profile lists no materials.
    */
   private static final Map<String, Profile> PROFILES = Map.of(
      "mutantmore:mutant_wither_skeleton", profile("wither", List.of("mutantmore:withered_scimitar", "mutantmore:mutant_wither_skeleton_skull", "mutantmore:mutant_wither_skeleton_chestplate", "mutantmore:mutant_wither_skeleton_leggings", "mutantmore:mutant_wither_skeleton_boots"), "mutantmore:mutant_wither_skeleton_limb", "mutantmore:mutant_wither_skeleton_pelvis", "mutantmore:mutant_wither_skeleton_rib", "mutantmore:mutant_wither_skeleton_shoulder_pad"),
      "mutantmonsters:mutant_skeleton", profile("skeleton", List.of("mutantmonsters:mutant_skeleton_skull", "mutantmonsters:mutant_skeleton_chestplate", "mutantmonsters:mutant_skeleton_leggings", "mutantmonsters:mutant_skeleton_boots"), "mutantmonsters:mutant_skeleton_limb", "mutantmonsters:mutant_skeleton_pelvis", "mutantmonsters:mutant_skeleton_rib", "mutantmonsters:mutant_skeleton_shoulder_pad"),
      "mutantmonsters:mutant_zombie", profile("zombie", List.of("mutantmonsters:hulk_hammer")),
      "mutantmore:mutant_husk", profile("husk", List.of("mutantmore:husk_hammer", "mutantmore:desert_horn", "mutantmore:sand_cannon"), "mutantmore:mutant_husk_vocal_cords"),
      "mutantmore:mutant_frozen_zombie", profile("frozen", List.of("mutantmore:icicle_ammo_charge"), "mutantmore:mutant_frozen_zombie_spikes"),
      "mutantmore:mutant_jungle_zombie", profile("jungle", List.of("mutantmore:mutant_jungle_zombie_arm", "mutantmore:leafblower"), "mutantmore:mutant_jungle_zombie_vine_seed"));
   /**
    * Returns an empty list for an unknown entity id, so callers need no null check.
    */
   public static List<String> equipmentFor(String entityId) { Profile profile = PROFILES.get(entityId); return profile == null ? List.of() : profile.equipment; }
   /**
    * Returns null unless the mark's version is 1 and its source is a known entity id. Its family
    * must also equal that profile's family, and the item's registry id must be in the profile's
    * equipment or materials. A mark copied onto an unlisted item, or a mark with an edited family,
    * is therefore ignored by every public query below.
    */
   private static Profile profile(ItemStack stack) {
      if (!stack.m_41619_() && stack.m_41783_() != null && stack.m_41783_().m_128425_(TAG, Tag.TAG_COMPOUND)) {
         CompoundTag mark = stack.m_41783_().m_128469_(TAG); Profile profile = PROFILES.get(mark.m_128461_("source")); ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
         return profile == null || mark.m_128451_("version") != 1 || !profile.family.equals(mark.m_128461_("family")) || id == null || !(profile.equipment.contains(id.toString()) || profile.materials.contains(id.toString())) ? null : profile;
      } else { return null; }
   }
   public static boolean isReward(ItemStack stack) { return profile(stack) != null; }
   /**
    * Needs both the wither family and the exact scimitar item, so a marked wither chestplate
    * returns false.
    */
   public static boolean isWitherWeapon(ItemStack stack) { Profile profile = profile(stack); return profile != null && profile.family.equals("wither") && new ResourceLocation(WITHER_WEAPON).equals(ForgeRegistries.ITEMS.getKey(stack.m_41720_())); }
   /**
    * A marked material such as a rib returns false. getKey is only reached after profile passed,
    * and that check already required a non-null id.
    */
   public static boolean isEquipment(ItemStack stack) { Profile profile = profile(stack); return profile != null && profile.equipment.contains(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString()); }
   /**
    * Unmarked or invalid stacks yield an empty string, which never equals "wither".
    */
   public static String family(ItemStack stack) { Profile profile = profile(stack); return profile == null ? "" : profile.family; }
   /**
    * Always works on a copy. If the source is unknown or the item is not listed for it, the copy
    * comes back without a mark.
    */
   public static ItemStack upgrade(ItemStack original, String source) {
      Profile profile = PROFILES.get(source); ResourceLocation id = ForgeRegistries.ITEMS.getKey(original.m_41720_()); if (profile == null || id == null || !(profile.equipment.contains(id.toString()) || profile.materials.contains(id.toString()))) return original.m_41777_();
      ItemStack stack = original.m_41777_(); CompoundTag mark = new CompoundTag(); mark.m_128405_("version", 1); mark.m_128359_("source", source); mark.m_128359_("family", profile.family); stack.m_41784_().m_128365_(TAG, mark);
      // The translation key takes the original's name as its argument. The colour is gold for the
      // wither family and light purple for the others.
      if (!stack.m_41788_()) stack.m_41714_(Component.m_237110_("item.zombie_legion_tactics.super_mutant_reward", original.m_41786_().m_6881_()).m_130940_(profile.family.equals("wither") ? ChatFormatting.GOLD : ChatFormatting.LIGHT_PURPLE));
      // Enchantment levels are raised to at least 8 for wither equipment and 5 for the rest.
      // Equipment that is neither armor nor wither also gets ADVANCED_SHARPNESS at least 10, so
      // the scimitar does not.
      if (profile.equipment.contains(id.toString())) { enchantAtLeast(stack, Enchantments.f_44986_, profile.family.equals("wither") ? 8 : 5); if (stack.m_41763_()) enchantAtLeast(stack, Enchantments.f_44962_, 1); if (!(stack.m_41720_() instanceof ArmorItem) && !profile.family.equals("wither")) enchantAtLeast(stack, LegionEnchantments.ADVANCED_SHARPNESS.get(), 10); }
      return stack;
   }
   /**
    * merge with Math::max never lowers a level. An existing 9 against a request of 8 stays 9, and
    * an existing 3 against a request of 5 becomes 5. The whole map is then written back onto the
    * stack.
    */
   private static void enchantAtLeast(ItemStack stack, Enchantment enchantment, int level) { HashMap<Enchantment, Integer> enchants = new HashMap<>(EnchantmentHelper.m_44831_(stack)); enchants.merge(enchantment, level, Math::max); EnchantmentHelper.m_44865_(enchants, stack); }
   public static void addDrops(Mob mutant, Collection<ItemEntity> drops) {
      // Each guard must pass. The transient-despawn and SETTLED flags in persistent data stop
      // processing for those mobs, and a false game rule stops all rewards.
      if (mutant.m_9236_().f_46443_ || !SuperMutants.isSuper(mutant) || !ArmyRules.isControlledMutant(mutant) || mutant.getPersistentData().m_128471_("zltTransientDespawn") || mutant.getPersistentData().m_128471_(SETTLED) || !mutant.m_9236_().m_46469_().m_46207_(GameRules.f_46135_)) return;
      // SETTLED is set only after a profile is found, and before the drops change. Mutants of
      // unlisted types stay unflagged.
      String source = ForgeRegistries.ENTITY_TYPES.getKey(mutant.m_6095_()).toString(); Profile profile = PROFILES.get(source); if (profile == null) return; mutant.getPersistentData().m_128379_(SETTLED, true);
      // Drops not listed for the source are replaced by unmarked copies.
      for (ItemEntity drop : drops) drop.m_32045_(upgrade(drop.m_32055_(), source));
      // For each equipment id present in the item registry, this adds a fresh upgraded stack at
      // the mutant's position, unless a marked drop of that item already exists. Ids from a mod
      // that is not loaded are skipped. The drops collection must accept add.
      for (String name : profile.equipment) { ResourceLocation id = new ResourceLocation(name); if (ForgeRegistries.ITEMS.containsKey(id) && drops.stream().noneMatch(drop -> isEquipment(drop.m_32055_()) && id.equals(ForgeRegistries.ITEMS.getKey(drop.m_32055_().m_41720_())))) drops.add(new ItemEntity(mutant.m_9236_(), mutant.m_20185_(), mutant.m_20186_(), mutant.m_20189_(), upgrade(new ItemStack(ForgeRegistries.ITEMS.getValue(id)), source))); }
   }
   /**
    * Counts only marked equipment armor worn in the slot it is made for, and with witherOnly only
    * wither pieces. The result is between 0 and 4.
    */
   public static int armorPieces(LivingEntity wearer, boolean witherOnly) { int count = 0; for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)) { ItemStack stack = wearer.m_6844_(slot); if (isEquipment(stack) && stack.m_41720_() instanceof ArmorItem armor && armor.m_40402_() == slot && (!witherOnly || family(stack).equals("wither"))) count++; } return count; }
   /**
    * Non-players always get 1. Otherwise the smaller factor wins. Four pieces with two wither give
    * min(0.4, 0.55) = 0.4, and four wither pieces give min(0.4, 0.1) = 0.1.
    */
   public static float wardFactor(LivingEntity wearer) { if (!(wearer instanceof Player)) return 1; int wither = armorPieces(wearer, true), all = armorPieces(wearer, false); return Math.min(1 - all * .15f, 1 - wither * .225f); }
   /**
    * Acts only when f_19797_ is a multiple of 20 and each effect lasts 60, so the effects are
    * renewed before they run out while the set is worn. Two or more pieces add the first effect,
    * with amplifier 3 when at least two are wither. All four pieces add three more effects, and
    * the first of those reaches amplifier 3 only when all four are wither.
    */
   public static void tick(LivingEntity wearer) { if (wearer.m_9236_().f_46443_ || !wearer.m_6084_() || wearer.f_19797_ % 20 != 0) return; int all = armorPieces(wearer, false), wither = armorPieces(wearer, true); if (all >= 2) wearer.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, wither >= 2 ? 3 : 1, true, false, true)); if (all == 4) { wearer.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 60, wither == 4 ? 3 : 1, true, false, true)); wearer.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 1, true, false, true)); wearer.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 60, 0, true, false, true)); } }
   /**
    * Armor gets its four modifiers only in the slot it is made for. Other equipment gets the
    * attack modifier only in the main hand.
    */
   @SubscribeEvent public void attributes(ItemAttributeModifierEvent event) {
      ItemStack stack = event.getItemStack(); if (!isEquipment(stack)) return; boolean wither = family(stack).equals("wither"); EquipmentSlot slot = event.getSlotType();
      if (stack.m_41720_() instanceof ArmorItem armor) { if (armor.m_40402_() != slot) return; add(event, Attributes.f_22284_, "armor", wither ? 6 : 3); add(event, Attributes.f_22285_, "toughness", wither ? 4 : 2); add(event, Attributes.f_22276_, "health", wither ? 10 : 5); add(event, Attributes.f_22278_, "stability", wither ? 0.15 : 0.05); }
      else if (slot == EquipmentSlot.MAINHAND) add(event, Attributes.f_22281_, "attack", wither ? 16 : 6);
   }
   /**
    * A name-based UUID from slot and modifier name gives the same id on every call for one slot
    * and name, and different ids across slots.
    */
   private static void add(ItemAttributeModifierEvent event, Attribute attribute, String name, double value) { UUID id = UUID.nameUUIDFromBytes(("zlt_mutant_reward_" + event.getSlotType() + "_" + name).getBytes(StandardCharsets.UTF_8)); event.addModifier(attribute, new AttributeModifier(id, "Super mutant reward " + name, value, AttributeModifier.Operation.ADDITION)); }
   /**
    * Only projectiles whose entity type namespace is mutantmore or mutantmonsters and which have a
    * living owner are considered. The main hand is checked first and the off hand is the fallback.
    * The stored tier is 2 for the wither weapon and 1 for other equipment.
    */
   @SubscribeEvent public void markProjectile(EntityJoinLevelEvent event) {
      if (event.getLevel().m_5776_() || !(event.getEntity() instanceof Projectile projectile) || !(projectile.m_19749_() instanceof LivingEntity owner)) return;
      ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(projectile.m_6095_()); if (id == null || !(id.m_135827_().equals("mutantmore") || id.m_135827_().equals("mutantmonsters"))) return;
      ItemStack weapon = isEquipment(owner.m_21205_()) ? owner.m_21205_() : owner.m_21206_(); if (isEquipment(weapon)) projectile.getPersistentData().m_128405_("zltMutantRewardProjectile", isWitherWeapon(weapon) ? 2 : 1);
   }
   /**
    * Skipped while AdvancedDamage.isActive(). The tier comes from the projectile's tag, or from
    * the player's skill data while the game time is below the stored deadline. Unmarked
    * projectiles read 0 and exit at the tier check.
    */
   @SubscribeEvent(priority = EventPriority.HIGH) public void nativeSkillDamage(LivingHurtEvent event) {
      if (event.getEntity().m_9236_().f_46443_ || AdvancedDamage.isActive()) return; LivingEntity attacker; int tier;
      if (event.getSource().m_7640_() instanceof Projectile projectile && projectile.m_19749_() instanceof LivingEntity owner) { attacker = owner; tier = projectile.getPersistentData().m_128451_("zltMutantRewardProjectile"); }
      else if (event.getSource().m_7640_() instanceof Player player && player.m_9236_().m_46467_() < player.getPersistentData().m_128454_("zltMutantNativeSkillUntil")) { attacker = player; tier = player.getPersistentData().m_128451_("zltMutantNativeSkillTier"); }
      else return;
      // If canHarm fails the damage is set to 0. Otherwise 4 damage becomes 50 at tier 1 and 80 at
      // tier 2. Tier 2 applies its effect for 200 with amplifier 4, and tier 1 for 100 with
      // amplifier 1.
      if (tier < 1 || tier > 2) return; if (!AdvancedDamage.canHarm(attacker, event.getEntity())) { event.setAmount(0); return; } event.setAmount(event.getAmount() * (tier == 2 ? 20f : 12.5f)); ArmyEffects.apply(attacker, event.getEntity(), new MobEffectInstance(tier == 2 ? MobEffects.f_19615_ : MobEffects.f_19613_, tier == 2 ? 200 : 100, tier == 2 ? 4 : 1));
   }
   /**
    * Right-clicking with marked equipment that is not armor opens a 60-unit game-time window read
    * by nativeSkillDamage. A new click restarts the window and overwrites the tier.
    */
   @SubscribeEvent public void nativeSkillUse(PlayerInteractEvent.RightClickItem event) {
      if (event.getLevel().f_46443_ || !isEquipment(event.getItemStack()) || event.getItemStack().m_41720_() instanceof ArmorItem || event.getEntity().m_36335_().m_41519_(event.getItemStack().m_41720_())) return; CompoundTag data = event.getEntity().getPersistentData(); data.m_128356_("zltMutantNativeSkillUntil", event.getLevel().m_46467_() + 60L); data.m_128405_("zltMutantNativeSkillTier", isWitherWeapon(event.getItemStack()) ? 2 : 1);
   }
   /**
    * Every reward, materials included, gets the native line and a wither or ordinary family line.
    * Only the wither weapon adds the heart line.
    */
   @SubscribeEvent public void tooltip(ItemTooltipEvent event) { if (!isReward(event.getItemStack())) return; event.getToolTip().add(Component.m_237115_("tooltip.zombie_legion_tactics.mutant_reward_native").m_130940_(ChatFormatting.GRAY)); event.getToolTip().add(Component.m_237115_("tooltip.zombie_legion_tactics.mutant_reward_" + (family(event.getItemStack()).equals("wither") ? "wither" : "ordinary")).m_130940_(ChatFormatting.GOLD)); if (isWitherWeapon(event.getItemStack())) event.getToolTip().add(Component.m_237115_("tooltip.zombie_legion_tactics.mutant_reward_heart").m_130940_(ChatFormatting.DARK_PURPLE)); }
}
