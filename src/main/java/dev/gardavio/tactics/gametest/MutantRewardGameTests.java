/*
 * Game tests for the super-mutant reward path. They mark freshly created mutants with the
 * controlled, super and standalone flags, pass drop lists through SuperMutantRewards, and check
 * that each mutant source yields one enhanced copy of each of its original equipment items with
 * that item's own NBT kept. Other tests craft the Heart in a real CraftingMenu, compare armor
 * attribute maps and relic multipliers on a fake player, kill a live mutant and count its ground
 * drops, fire the scimitar's native projectile, and fire an advancement trigger by hand. Tests
 * that need an optional mod return early when its entity or item is not registered. Fake players
 * are removed in finally blocks, so a failed check does not leave them behind.
 */
package dev.gardavio.tactics.gametest;

import com.google.common.collect.Multimap;
import com.mojang.authlib.GameProfile;

import dev.gardavio.tactics.ai.LoyalCommander;
import dev.gardavio.tactics.combat.AdvancedProtection;
import dev.gardavio.tactics.combat.CommanderHeart;
import dev.gardavio.tactics.combat.SupremeRelics;
import dev.gardavio.tactics.compat.SuperMutantRewards;
import dev.gardavio.tactics.compat.SuperMutants;
import dev.gardavio.tactics.entity.LegionItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The holder annotation registers these static methods under the mod's namespace. With prefixing
 * turned off, the structure names in each test annotation are used as written rather than prefixed
 * with the class name.
 */
@GameTestHolder("zombie_legion_tactics")
@PrefixGameTestTemplate(false)
public final class MutantRewardGameTests
{
  /**
   * Builds a one-item stack from a "namespace:path" id through the Forge item registry.
   */
  private static ItemStack item(String id)
  {
    return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)));
  }

  /**
   * Runs once per registered mutant source. The first equipment id is seeded as a plain drop
   * carrying foreign NBT, and addDrops is then called twice. The check needs the list size to stay
   * the same across the second call and to equal the source's equipment count. For a source with
   * four pieces, the list must hold four stacks after both calls, so the repeat call adds nothing.
   */
  @GameTest(m_177046_ = "arena", m_177043_ = "mutant_rewards")
  public static void originalItemsAreUpgradedOnceWithoutChangingIdentityOrNbt(GameTestHelper helper)
  {
    // Entity ids from two optional mods; sources whose mod is not loaded are skipped rather than
    // failed.
    List<String> sources = List.of(
      "mutantmore:mutant_wither_skeleton",
      "mutantmonsters:mutant_skeleton",
      "mutantmonsters:mutant_zombie",
      "mutantmore:mutant_husk",
      "mutantmore:mutant_frozen_zombie",
      "mutantmore:mutant_jungle_zombie");

    for (String source : sources)
    {
      if (!ForgeRegistries.ENTITY_TYPES.containsKey(new ResourceLocation(source))) continue;
      EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(source));
      if (type == null) continue;
      // The mutant is created but never added to the level; only its persistent data is prepared
      // before addDrops reads it.
      Mob mutant = (Mob) type.m_20615_(helper.m_177100_());
      // The controlled flag is set before SuperMutants.mark and the standalone flag after it. A
      // later test shows that without mark, addDrops adds nothing.
      mutant.getPersistentData().m_128379_("zltControlledMutant", true);
      SuperMutants.mark(mutant);
      mutant.getPersistentData().m_128379_("zltStandaloneMutant", true);

      // equipmentFor must return a non-empty list here, since its first entry seeds the drop list.
      String first = SuperMutantRewards.equipmentFor(source).get(0);
      ItemStack nativeStack = item(first);
      // The foreign tag lets the checks below prove that the enhancement keeps existing NBT rather
      // than building a fresh stack.
      nativeStack.m_41784_().m_128359_("nativeSkillState", "retain-me");
      ArrayList<ItemEntity> drops = new ArrayList<>();
      drops.add(new ItemEntity(helper.m_177100_(), 0.0D, 0.0D, 0.0D, nativeStack));
      SuperMutantRewards.addDrops(mutant, drops);
      // The size is recorded before the second call so the check can require that rewards are
      // added once per mutant, not once per call.
      int size = drops.size();
      SuperMutantRewards.addDrops(mutant, drops);
      helper.m_246336_(size == drops.size() && size == SuperMutantRewards.equipmentFor(source).size(),
                        "Exactly one of each original equipment piece: " + source + "; actual="
                        + drops.stream().map(ItemEntity::m_32055_).toList());
      // For each expected id, some drop must hold that item and also pass isEquipment. A plain
      // copy of the item alone does not satisfy the check.
      for (String id : SuperMutantRewards.equipmentFor(source))
      {
        helper.m_246336_(drops.stream().anyMatch(drop -> drop.m_32055_().m_150930_(item(id).m_41720_()) && SuperMutantRewards.isEquipment(drop.m_32055_())),
                          "Missing original reward " + id);
      }

      // The first drop's stack is written into a new CompoundTag and rebuilt from it, matching the
      // reload case in the message. Item, reward status and the foreign tag are then checked on
      // that rebuilt copy.
      ItemStack saved = ItemStack.m_41712_(drops.get(0).m_32055_().m_41739_(new CompoundTag()));
      helper.m_246336_(saved.m_150930_(nativeStack.m_41720_()) && SuperMutantRewards.isReward(saved)
                        && saved.m_41783_().m_128461_("nativeSkillState").equals("retain-me"),
                        "Reload must keep item identity, native state and enhancement");
      // The seeded stack object must still not be a reward after addDrops. So the enhanced first
      // drop has to hold a separate stack carrying the same item and state.
      helper.m_246336_(!SuperMutantRewards.isReward(nativeStack), "Ordinary mod items must remain unchanged");
      // Copying the saved tag onto a different item must not pass isWitherWeapon or isReward, so
      // both checks have to depend on the item and not just the tag.
      ItemStack unrelated = new ItemStack(Items.f_42388_);
      unrelated.m_41751_(saved.m_41783_().m_6426_());
      helper.m_246336_(!SuperMutantRewards.isWitherWeapon(unrelated) && !SuperMutantRewards.isReward(unrelated),
                        "Unrelated items cannot become valid native rewards by copying NBT");
    }
    helper.m_177412_();
  }

  /**
   * Looks the Heart recipe up in the server's recipe manager, then fills a crafting grid slot by
   * slot and reads the result slot after each change. Each later change is undone before the next
   * one, so every empty-result check isolates a single wrong or missing ingredient.
   */
  @GameTest(m_177046_ = "arena", m_177043_ = "mutant_rewards")
  public static void heartRecipeRequiresEnhancedNativeScimitarAndAllNineIngredients(GameTestHelper helper)
  {
    FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
    try
    {
      Optional<? extends Recipe<?>> recipe =
        helper.m_177100_().m_7465_().m_44043_(new ResourceLocation("zombie_legion_tactics", "supreme_commander_heart"));
      // Without the scimitar's mod, the recipe must be absent rather than loaded, and the test
      // ends there.
      if (!ForgeRegistries.ITEMS.containsKey(new ResourceLocation("mutantmore:withered_scimitar")))
      {
        helper.m_246336_(recipe.isEmpty(), "Missing optional mod must disable only its unavailable recipe");
        helper.m_177412_();
        return;
      }
      helper.m_246336_(recipe.isPresent(), "Heart recipe must load in the real server recipe manager");

      // The menu is built on the fake player's inventory without being opened. The checks rely on
      // its result slot reflecting each change to the grid.
      CraftingMenu menu = new CraftingMenu(0, player.m_150109_(),
                                           ContainerLevelAccess.m_39289_(helper.m_177100_(), helper.m_177449_(new BlockPos(1, 1, 1))));
      List<ItemStack> ingredients = List.of(
        new ItemStack(LegionItems.SUPREME_COMMANDER_HELM.get()),
        new ItemStack(LegionItems.SUPREME_COMMANDER_CHESTPLATE.get()),
        new ItemStack(LegionItems.SUPREME_COMMANDER_LEGGINGS.get()),
        new ItemStack(LegionItems.SUPREME_COMMANDER_BOOTS.get()),
        new ItemStack(LegionItems.SUPREME_COMMANDER_BLADE.get()),
        item("mutantmore:withered_scimitar"),
        new ItemStack(LegionItems.LOYAL_STANDARD.get()),
        new ItemStack(LegionItems.SUPER_TRIAL.get()),
        new ItemStack(Items.f_42437_));
      // Slot 0 is the result and slots 1 to 9 the grid, so ingredient i goes to slot i+1. The
      // plain scimitar at list index 5 therefore lands in slot 6.
      for (int i = 0; i < 9; i++) menu.m_38853_(i + 1).m_5852_(ingredients.get(i));
      helper.m_246336_(menu.m_38853_(0).m_7993_().m_41619_(), "An ordinary scimitar must not replace the boss reward");
      // The enhanced scimitar gets a further numeric change of 10 and an extra foreign tag. The
      // recipe must still accept it, so it cannot demand an untouched stack.
      ItemStack enhanced = SuperMutantRewards.upgrade(ingredients.get(5), "mutantmore:mutant_wither_skeleton");
      enhanced.m_41721_(10);
      enhanced.m_41784_().m_128359_("otherModState", "allowed");
      menu.m_38853_(6).m_5852_(enhanced);
      helper.m_246336_(menu.m_38853_(0).m_7993_().m_150930_(LegionItems.SUPREME_COMMANDER_HEART.get()),
                        "A used/upgraded native scimitar must craft the Heart");
      // The ninth grid slot first takes the ordinary apple named in the message, then gets its
      // original ingredient back before the first armor slot is cleared.
      menu.m_38853_(9).m_5852_(new ItemStack(Items.f_42436_));
      helper.m_246336_(menu.m_38853_(0).m_7993_().m_41619_(), "The enchanted golden apple cannot be replaced by an ordinary apple");
      menu.m_38853_(9).m_5852_(ingredients.get(8));
      menu.m_38853_(1).m_5852_(ItemStack.f_41583_);
      helper.m_246336_(menu.m_38853_(0).m_7993_().m_41619_(), "All four armor pieces are required");
    }
    finally
    {
      // Runs even when a check throws, so the fake player never outlives the test.
      player.m_146870_();
    }
    helper.m_177412_();
  }

  /**
   * Uses the mutant wither skeleton's equipment list, so it needs the scimitar's mod. Each armor
   * piece's plain and upgraded modifiers are compared in the armor's own slot, and the upgraded
   * piece is equipped. The later ward and protection checks therefore see the full upgraded set.
   */
  @GameTest(m_177046_ = "arena", m_177043_ = "mutant_rewards")
  public static void armorModifiersPreserveNativeAttributesAndKeepTierOrder(GameTestHelper helper)
  {
    if (!ForgeRegistries.ITEMS.containsKey(new ResourceLocation("mutantmore:withered_scimitar")))
    {
      helper.m_177412_();
      return;
    }
    FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
    try
    {
      String source = "mutantmore:mutant_wither_skeleton";
      for (String id : SuperMutantRewards.equipmentFor(source))
      {
        ItemStack original = item(id);
        ItemStack upgraded = SuperMutantRewards.upgrade(original, source);
        // Entries that are not armor, such as the scimitar, are skipped here and tested on their
        // own below.
        if (original.m_41720_() instanceof ArmorItem armor)
        {
          EquipmentSlot slot = armor.m_40402_();
          Multimap<Attribute, AttributeModifier> base = original.m_41638_(slot);
          Multimap<Attribute, AttributeModifier> enhanced = upgraded.m_41638_(slot);
          // containsAll over the entry collections requires every original attribute and modifier
          // pair to remain. The upgrade may add modifiers but must not replace the item's own
          // ones.
          helper.m_246336_(enhanced.entries().containsAll(base.entries()), "Native attribute modifiers must remain: " + id);
          // At least one modifier on this attribute must carry an amount of exactly 10.0.
          helper.m_246336_(enhanced.get(Attributes.f_22276_).stream().anyMatch(m -> m.m_22218_() == 10.0D),
                            "Enhanced armor must really add vitality");
          helper.m_246336_(upgraded.m_41638_(EquipmentSlot.MAINHAND).isEmpty(), "Armor bonuses apply only in their native slot");
          player.m_8061_(slot, upgraded);
        }
      }
      // wardFactor is compared with 0.1 through ExpansionGameTests.near; the message reads this as
      // 90% reduction from four pieces.
      ExpansionGameTests.near(helper, SuperMutantRewards.wardFactor(player), 0.1F, "Four wither pieces grant 90% reduction");
      helper.m_246336_(AdvancedProtection.equipped(player), "Enhanced original armor must participate in direct-health protection");

      player.m_8061_(EquipmentSlot.MAINHAND,
                     SuperMutantRewards.upgrade(item("mutantmore:withered_scimitar"), source));
      // The multipliers are compared with == on floats, so they must be exactly 20 and 25, not
      // merely close.
      helper.m_246336_(SupremeRelics.attackMultiplier(player) == 20.0F, "Enhanced native blade grants 20x melee");
      player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(LegionItems.SUPREME_COMMANDER_BLADE.get()));
      helper.m_246336_(SupremeRelics.attackMultiplier(player) == 25.0F, "Supreme commander weapon must remain stronger");

      // Swapping the head piece for a plain item must raise wardFactor above 0.1, so the ward has
      // to be recomputed from the armor currently worn.
      player.m_8061_(EquipmentSlot.HEAD, item("mutantmore:mutant_wither_skeleton_skull"));
      helper.m_246336_(SuperMutantRewards.wardFactor(player) > 0.1F, "Swapping out enhanced armor removes its effect");
    }
    finally
    {
      player.m_146870_();
    }
    helper.m_177412_();
  }

  /**
   * Spawns a real mutant, kills it through its own death routine, and counts equipment drops on
   * the ground 400 ticks later. Each expected id must total exactly one item.
   */
  @GameTest(m_177046_ = "battlefield", m_177043_ = "mutant_rewards_live",
            m_177042_ = 440, m_177047_ = 20L)
  public static void nativeWitherDeathActuallyCreatesUpgradedOriginalRewards(GameTestHelper helper)
  {
    if (!ForgeRegistries.ENTITY_TYPES.containsKey(new ResourceLocation("mutantmore:mutant_wither_skeleton")))
    {
      helper.m_177412_();
      return;
    }
    EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("mutantmore:mutant_wither_skeleton"));
    if (type == null) { helper.m_177412_(); return; }
    Mob mutant = (Mob) type.m_20615_(helper.m_177100_());
    BlockPos point = helper.m_177449_(new BlockPos(24, 1, 24));
    // Lays a floor over x and z from 8 to 40 and clears the nine layers above it. This gives a
    // flat 33 by 33 area around the spawn point at 24, 24.
    for (int x = 8; x <= 40; x++) for (int z = 8; z <= 40; z++)
    {
      helper.m_177245_(new BlockPos(x, 0, z), Blocks.f_50752_);
      for (int y = 1; y <= 9; y++) helper.m_177245_(new BlockPos(x, y, z), Blocks.f_50016_);
    }
    LoadedTestArea area = new LoadedTestArea(helper, new BlockPos(8, 0, 8), new BlockPos(40, 10, 40));
    // Equipment drops seen joining the level near the mutant, reported if the final check fails.
    ArrayList<ItemEntity> observed = new ArrayList<>();
    // Keeps only drops joining this test's level near the point that pass isEquipment. The list is
    // used only in the failure message.
    Consumer<EntityJoinLevelEvent> joins = event ->
    {
      if (event.getLevel() != helper.m_177100_()) return;
      Entity entity = event.getEntity();
      if (entity instanceof ItemEntity drop
          && drop.m_20238_(Vec3.m_82512_(point)) < 400.0D
          && SuperMutantRewards.isEquipment(drop.m_32055_()))
      {
        observed.add(drop);
      }
    };
    // LOWEST priority with receiveCancelled set to true means the listener runs after all others
    // and still sees joins that another listener cancelled.
    MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, EntityJoinLevelEvent.class, joins);
    // Places the mutant at the centre of the point's block in x and z.
    mutant.m_6027_(point.m_123341_() + 0.5D, point.m_123342_(), point.m_123343_() + 0.5D);
    mutant.m_21557_(true);
    mutant.getPersistentData().m_128379_("zltControlledMutant", true);
    SuperMutants.mark(mutant);
    mutant.getPersistentData().m_128379_("zltStandaloneMutant", true);
    helper.m_177100_().m_7967_(mutant);

    // After 5 ticks, the flag set before spawning is reversed, health is set to 0, and the death
    // routine runs with a damage source. The mod's own death handling is what creates the drops.
    helper.m_177306_(5L, () ->
    {
      mutant.m_21557_(false);
      mutant.m_21153_(0.0F);
      mutant.m_6667_(mutant.m_269291_().m_269264_());
    });

    // By 400 ticks the death and drop spawning are expected to be done. Drops are gathered from a
    // box around the point grown by 15.
    helper.m_177306_(400L, () ->
    {
      List<ItemEntity> drops = helper.m_177100_().m_6443_(ItemEntity.class, new AABB(point).m_82400_(15.0D),
                                                           drop -> SuperMutantRewards.isEquipment(drop.m_32055_()));
      area.close();
      MinecraftForge.EVENT_BUS.unregister(joins);
      for (String id : SuperMutantRewards.equipmentFor("mutantmore:mutant_wither_skeleton"))
      {
        // Stack sizes are summed rather than entities counted, so one stack of two fails just as
        // two stacks of one do.
        helper.m_246336_(drops.stream().filter(drop -> drop.m_32055_().m_150930_(item(id).m_41720_()))
                            .mapToInt(drop -> drop.m_32055_().m_41613_()).sum() == 1,
                          "Native death event must yield exactly one upgraded " + id + "; actual="
                          + drops.stream().map(ItemEntity::m_32055_).toList()
                          + "; ticks=" + mutant.f_19797_ + "; deathTicks=" + mutant.f_20919_
                          + "; health=" + mutant.m_21223_() + "; removed=" + mutant.m_213877_()
                          + "; state=" + mutant.getPersistentData()
                          + "; observed=" + observed.stream().map(drop -> drop.m_32055_() + " at "
                            + drop.m_20182_() + " removed=" + drop.m_146911_() + " age=" + drop.m_32059_())
                            .toList());
      }
      // Drops and the mutant are removed before finishing so they cannot leak into other tests in
      // the same batch.
      drops.forEach(Entity::m_146870_);
      mutant.m_146870_();
      helper.m_177412_();
    });
  }

  /**
   * summonSuper must refuse a player without the Heart. Ticking twice while the Heart is held
   * checks that the bonus does not stack: the attribute must be base plus 200, not plus 400.
   */
  @GameTest(m_177046_ = "arena", m_177043_ = "mutant_rewards")
  public static void heartBonusesRevokeOnUnequipAndSummonRequiresEquipment(GameTestHelper helper)
  {
    FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
    try
    {
      helper.m_246336_(!LoyalCommander.summonSuper(player), "Unauthenticated/equipment-free key requests cannot summon");
      double base = player.m_21133_(Attributes.f_22276_);
      player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(LegionItems.SUPREME_COMMANDER_HEART.get()));
      CommanderHeart.tick(player);
      CommanderHeart.tick(player);
      // The second condition is the ability flag that the message calls flight.
      helper.m_246336_(player.m_21133_(Attributes.f_22276_) == base + 200.0D && player.m_150110_().f_35936_,
                        "Heart bonuses and flight must activate once even after repeated ticks");
      player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
      // One tick after emptying the offhand must restore the exact base value and clear that flag.
      CommanderHeart.tick(player);
      helper.m_246336_(player.m_21133_(Attributes.f_22276_) == base && !player.m_150110_().f_35936_,
                        "Removing the heart must revoke its intrinsic health and granted flight");
    }
    finally
    {
      // The transient despawn flag is set before removal, as in the other cleanup paths.
      player.getPersistentData().m_128379_("zltTransientDespawn", true);
      player.m_146870_();
    }
    helper.m_177412_();
  }

  /**
   * Checks three cases that must each leave the list empty. First, the flags are set without mark.
   * Next, the mutant is marked but the loot rule is off. Last, the mutant is marked, the rule is
   * back on, and the transient despawn flag is set.
   */
  @GameTest(m_177046_ = "arena", m_177043_ = "mutant_rewards")
  public static void ordinaryMutantsAndDisabledMobLootNeverGrantEnhancedEquipment(GameTestHelper helper)
  {
    if (!ForgeRegistries.ENTITY_TYPES.containsKey(new ResourceLocation("mutantmore:mutant_wither_skeleton")))
    {
      helper.m_177412_();
      return;
    }
    EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("mutantmore:mutant_wither_skeleton"));
    if (type == null) { helper.m_177412_(); return; }
    Mob mutant = (Mob) type.m_20615_(helper.m_177100_());
    ArrayList<ItemEntity> drops = new ArrayList<>();
    mutant.getPersistentData().m_128379_("zltControlledMutant", true);
    mutant.getPersistentData().m_128379_("zltStandaloneMutant", true);
    SuperMutantRewards.addDrops(mutant, drops);
    helper.m_246336_(drops.isEmpty(), "Ordinary legion mutants cannot award super loot");
    SuperMutants.mark(mutant);
    // The rule's previous value is restored in finally, so a failed check cannot leave mob loot
    // off for later tests.
    GameRules.BooleanValue rule =
      helper.m_177100_().m_46469_().m_46170_(GameRules.f_46135_);
    boolean previous = rule.m_46223_();
    try
    {
      rule.m_46246_(false, helper.m_177100_().m_7654_());
      SuperMutantRewards.addDrops(mutant, drops);
      helper.m_246336_(drops.isEmpty(), "doMobLoot=false must suppress super rewards");
    }
    finally
    {
      rule.m_46246_(previous, helper.m_177100_().m_7654_());
    }
    // At this point mark is set and the rule is restored, so the transient despawn flag alone must
    // block the rewards.
    mutant.getPersistentData().m_128379_("zltTransientDespawn", true);
    SuperMutantRewards.addDrops(mutant, drops);
    helper.m_246336_(drops.isEmpty(), "Cleanup must not generate boss rewards");
    helper.m_177412_();
  }

  /**
   * Uses the enhanced scimitar once and reads the projectiles it produced three ticks later. The
   * first projectile then damages a target.
   */
  @GameTest(m_177046_ = "battlefield", m_177043_ = "mutant_native_projectile", m_177042_ = 40,
            m_177047_ = 20L)
  public static void nativeScimitarUseKeepsItsProjectileAndSnapshotsEnhancement(GameTestHelper helper)
  {
    if (!ForgeRegistries.ITEMS.containsKey(new ResourceLocation("mutantmore:withered_scimitar")))
    {
      helper.m_177412_();
      return;
    }
    FakePlayer player = ExpansionGameTests.survivalPlayer(helper);
    BlockPos point = helper.m_177449_(new BlockPos(24, 1, 24));
    // The player stands at the block corner, not its centre; the 20-block search box below covers
    // either.
    player.m_6027_(point.m_123341_(), point.m_123342_(), point.m_123343_());
    ItemStack weapon = SuperMutantRewards.upgrade(item("mutantmore:withered_scimitar"), "mutantmore:mutant_wither_skeleton");
    player.m_8061_(EquipmentSlot.MAINHAND, weapon);
    // The weapon is used once and then taken out of the hand. This proves the enhancement is
    // stored on the projectile when fired, not read from the held item later.
    weapon.m_41682_(helper.m_177100_(), player, InteractionHand.MAIN_HAND);
    player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);

    helper.m_177306_(3L, () ->
    {
      List<Projectile> projectiles = helper.m_177100_().m_6443_(Projectile.class,
                                                                new AABB(point).m_82400_(20.0D),
                                                                projectile -> projectile.m_19749_() == player);
      try
      {
        helper.m_246336_(!projectiles.isEmpty(), "Original scimitar right-click must still emit native projectiles");
        // Every projectile owned by the player must carry the int value 2 under this key.
        helper.m_246336_(projectiles.stream().allMatch(projectile ->
                            projectile.getPersistentData().m_128451_("zltMutantRewardProjectile") == 2),
                          "Native projectiles must retain their enhancement after the weapon leaves the hand");

        Cow target = helper.m_177176_(EntityType.f_20557_, new BlockPos(35, 1, 35));
        target.m_21557_(true);
        // The target's maximum and current health are both set to 200 and it is hit for 2.0 from
        // the first projectile. Health of 160 or less means at least 40 damage, 20 times the base,
        // plus the effect the message calls wither.
        target.m_21051_(Attributes.f_22276_).m_22100_(200.0D);
        target.m_21153_(200.0F);
        target.m_6469_(player.m_269291_().m_269104_(projectiles.get(0), player), 2.0F);
        helper.m_246336_(target.m_21223_() <= 160.0F && target.m_21023_(MobEffects.f_19615_),
                          "Actual projectile damage must be enhanced and apply wither; health=" + target.m_21223_());
        target.m_146870_();
      }
      finally
      {
        projectiles.forEach(Entity::m_146870_);
        player.m_146870_();
      }
      helper.m_177412_();
    });
  }

  /**
   * Builds a real ServerPlayer with a random UUID and a packet listener on a new serverbound
   * Connection, and adds it to the level. For each registered source, it fires the trigger with
   * the plain item and then with the upgraded one.
   */
  @GameTest(m_177046_ = "arena", m_177043_ = "mutant_reward_advancement")
  public static void acquisitionAdvancementsRequireTheEnhancedReward(GameTestHelper helper)
  {
    MinecraftServer server = helper.m_177100_().m_7654_();
    ServerPlayer player = new ServerPlayer(
      server, helper.m_177100_(), new GameProfile(UUID.randomUUID(), "zlt-mutant-loot"));
    player.f_8906_ = new ServerGamePacketListenerImpl(
      server, new Connection(PacketFlow.SERVERBOUND), player);
    helper.m_177100_().m_8834_(player);
    try
    {
      for (String source : List.of(
        "mutantmore:mutant_wither_skeleton",
        "mutantmonsters:mutant_skeleton",
        "mutantmonsters:mutant_zombie",
        "mutantmore:mutant_husk",
        "mutantmore:mutant_frozen_zombie",
        "mutantmore:mutant_jungle_zombie"))
      {
        String first = SuperMutantRewards.equipmentFor(source).get(0);
        // Sources whose first equipment item is not registered are skipped.
        if (!ForgeRegistries.ITEMS.containsKey(new ResourceLocation(first))) continue;
        ItemStack plain = item(first);
        ItemStack upgraded = SuperMutantRewards.upgrade(plain, source);
        Advancement advancement = server.m_129889_()
          .m_136041_(new ResourceLocation("zombie_legion_tactics",
                                          "legion/obtain_super_mutant_" + SuperMutantRewards.family(upgraded)));
        helper.m_246336_(advancement != null, "Reward advancement must load");

        // The inventory is cleared first so stacks left from the previous source cannot complete
        // this one's advancement.
        player.m_150109_().m_6211_();
        player.m_150109_().m_6836_(0, plain);
        CriteriaTriggers.f_10571_.m_43149_(player, player.m_150109_(), plain);
        helper.m_246336_(!player.m_8960_().m_135996_(advancement).m_8193_(),
                          "Plain original items cannot award a super achievement");

        // The same slot is overwritten with the upgraded stack, so the only difference between the
        // two trigger calls is the enhancement.
        player.m_150109_().m_6836_(0, upgraded);
        CriteriaTriggers.f_10571_.m_43149_(player, player.m_150109_(), upgraded);
        helper.m_246336_(player.m_8960_().m_135996_(advancement).m_8193_(),
                          "Enhanced original rewards must award their family achievement");
      }
    }
    finally
    {
      // The player's advancement data gets its final call before removal, whether or not a check
      // failed.
      player.m_8960_().m_135978_();
      player.m_146870_();
    }
    helper.m_177412_();
  }
}
