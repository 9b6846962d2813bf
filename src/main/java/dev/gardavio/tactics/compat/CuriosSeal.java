/*
 * Keeps a per-player archive of Curios stacks inside the player's persisted data. While
 * CommanderDuel.suppresses reports true, tickPlayer calls seal, which sets the Sealed flag, copies
 * each non-empty regular and cosmetic curio into the Items list, strips the regular ones'
 * attribute modifiers and empties their slots. Once suppression ends, tickPlayer clears Sealed and
 * restore puts each archived stack back into its recorded slot or the player's inventory, keeping
 * leftovers for later ticks. The event handlers deny equips while sealed, move the archive across
 * player cloning, and rerun the check on login and dimension change.
 */
package dev.gardavio.tactics.compat;

import com.google.common.collect.Multimap;

import dev.gardavio.tactics.ai.CommanderDuel;
import dev.gardavio.tactics.combat.CommanderHeart;
import dev.gardavio.tactics.entity.LegionItems;

import java.util.ArrayList;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotAttribute;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.event.CurioEquipEvent;
import top.theillusivec4.curios.api.event.CurioUnequipEvent;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * Archives Curios accessories while a duel suppresses them and restores them once the
 * duel no longer does. Equipping is denied while sealed.
 */
public final class CuriosSeal {
    /**
     * Key of the archive compound inside the persisted tag; clonePlayer moves the same key, so
     * renaming it leaves archives saved under the old key unread.
     */
    private static final String STORAGE = "zltCuriosEscrow";
    /**
     * List of archive entries, each holding the Slot id, Index, Cosmetic flag and the saved Stack.
     */
    private static final String ITEMS = "Items";

    /**
     * Creates the persisted container and the archive compound on first use, so callers always get
     * a live, writable tag.
     */
    private static CompoundTag storage(Player player) {
        CompoundTag root = player.getPersistentData();
        if (!root.m_128425_(Player.PERSISTED_NBT_TAG, Tag.TAG_COMPOUND)) root.m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
        CompoundTag persisted = root.m_128469_(Player.PERSISTED_NBT_TAG);
        if (!persisted.m_128425_(STORAGE, Tag.TAG_COMPOUND)) persisted.m_128365_(STORAGE, new CompoundTag());
        return persisted.m_128469_(STORAGE);
    }

    public static boolean isSealed(Player player) { return storage(player).m_128471_("Sealed"); }
    /**
     * Returns false when the player has no Curios inventory; heartEquipped does the same.
     */
    public static boolean wardEquipped(Player player) {
        return CuriosApi.getCuriosInventory(player).resolve()
                .map(handler -> handler.isEquipped(LegionItems.SOVEREIGN_CHARM.get())).orElse(false);
    }
    /**
     * Scans only the regular stacks of every slot group, not cosmetic ones, and stops at the first
     * commander heart.
     */
    public static boolean heartEquipped(Player player) {
        return CuriosApi.getCuriosInventory(player).resolve().map(handler -> {
            for (var group : handler.getCurios().values()) {
                var stacks = group.getStacks();
                for (int index = 0; index < stacks.getSlots(); index++) if (stacks.getStackInSlot(index).m_150930_(LegionItems.SUPREME_COMMANDER_HEART.get())) return true;
            }
            return false;
        }).orElse(false);
    }
    /**
     * Counts archived entries that restore has not yet given back; zero when nothing was ever
     * archived.
     */
    public static int storedCount(Player player) { return storage(player).m_128437_(ITEMS, Tag.TAG_COMPOUND).size(); }

    /**
     * Highest priority lets the seal or restore run before lower-priority listeners handle the
     * same tick; entities that are not players are ignored.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void beforeCurioTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity() instanceof Player player && !player.m_9236_().f_46443_) tickPlayer(player);
    }

    /**
     * Runs every tick and on login and dimension change; Sealed must be cleared before restore is
     * called, because restore returns early while the flag is set.
     */
    public static void tickPlayer(Player player) {
        if (CommanderDuel.suppresses(player)) {
            seal(player);
        } else {
            storage(player).m_128379_("Sealed", false);
            if (player.m_6084_()) restore(player);
        }
    }

    /**
     * Repeated calls are expected: each stored slot is emptied, so a later pass only archives
     * stacks placed since the previous one.
     */
    public static void seal(Player player) {
        // The sovereign ward exempts its wearer: stay unsealed and give archived items back.
        if (SovereignWard.equipped(player)) { storage(player).m_128379_("Sealed", false); restore(player); return; }
        CompoundTag storage = storage(player);
        // Only the switch into the sealed state sends the message, so it is not repeated on every
        // tick.
        if (!storage.m_128471_("Sealed")) {
            storage.m_128379_("Sealed", true);
            player.m_5661_(Component.m_237115_("duel.zombie_legion_tactics.curios_sealed"), true);
        }
        CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
            // Iterates a copy of the entry set, so storeSlots can change slot contents while the
            // loop walks the groups.
            for (var entry : new ArrayList<>(handler.getCurios().entrySet())) {
                // Regular stacks are stored before cosmetic ones for each group; only the regular
                // pass removes attribute modifiers.
                storeSlots(player, entry.getKey(), entry.getValue(), false);
                storeSlots(player, entry.getKey(), entry.getValue(), true);
            }
        });
    }

    private static void storeSlots(Player player, String id, ICurioStacksHandler group, boolean cosmetic) {
        var slots = cosmetic ? group.getCosmeticStacks() : group.getStacks();
        var storage = storage(player);
        // The list is written back before the loop, so entries appended below land in the stored
        // tag even when the key was missing and a new list was returned.
        var items = storage.m_128437_(ITEMS, Tag.TAG_COMPOUND);
        storage.m_128365_(ITEMS, items);
        for (int index = 0; index < slots.getSlots(); index++) {
            ItemStack stack = slots.getStackInSlot(index);
            if (stack.m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            // Slot id and Index let restore put the stack back in the same place; Cosmetic selects
            // which stack handler it returns to.
            entry.m_128359_("Slot", id); entry.m_128405_("Index", index); entry.m_128379_("Cosmetic", cosmetic);
            entry.m_128365_("Stack", stack.m_41739_(new CompoundTag())); items.add(entry);
            SlotContext context = context(player, id, index, cosmetic, group);
            if (!cosmetic) {
                // Modifiers of the current stack are removed, and those of the previously tracked
                // stack as well when the two differ.
                removeAttributes(player, context, stack);
                ItemStack previous = slots.getPreviousStackInSlot(index);
                if (!ItemStack.m_41728_(stack, previous)) removeAttributes(player, context, previous);
            }
            // The slot is cleared only after its modifiers are removed, using the stack captured
            // above.
            slots.setStackInSlot(index, ItemStack.f_41583_);
            // Delays restoration until at least the next game tick: a stack archived at game time
            // 500 sets RestoreAfter to 501, and restore skips while the time is below 501.
            storage.m_128356_("RestoreAfter", player.m_9236_().m_46467_() + 1L);
        }
    }

    private static SlotContext context(Player player, String id, int index, boolean cosmetic, ICurioStacksHandler group) {
        // Cosmetic contexts always count as rendered; a regular slot uses its entry in the render
        // list, or false when the index is past its end, as with index 3 in a list of size 2.
        return new SlotContext(id, player, index, cosmetic, cosmetic || (group.getRenders().size() > index && group.getRenders().get(index)));
    }

    /**
     * Removes each modifier Curios computes for this stack and slot context from the player's
     * matching attribute, skipping SlotAttribute entries and attributes the player has no instance
     * for.
     */
    private static void removeAttributes(Player player, SlotContext context, ItemStack stack) {
        if (stack.m_41619_()) return;
        Multimap<Attribute, AttributeModifier> modifiers = CuriosApi.getAttributeModifiers(
                context, CuriosApi.getSlotUuid(context), stack);
        modifiers.forEach((attribute, modifier) -> {
            if (attribute instanceof SlotAttribute || player.m_21051_(attribute) == null) return;
            player.m_21051_(attribute).m_22120_(modifier.m_22209_());
        });
        // After the removal, a current value above the new cap is lowered to the cap.
        if (player.m_21223_() > player.m_21233_()) player.m_21153_(player.m_21233_());
    }

    /**
     * Walks the archive in order, putting each stack back into its recorded slot when that slot
     * exists and is empty, or else passing it to the player's inventory; anything that still does
     * not fit is saved back and retried on a later call.
     */
    public static void restore(Player player) {
        CompoundTag storage = storage(player);
        // RestoreAfter reads as 0 when absent, so an archive copied by clonePlayer, which drops
        // that key, can restore at once.
        if (storage.m_128471_("Sealed") || !player.m_6084_()
                || player.m_9236_().m_46467_() < storage.m_128454_("RestoreAfter")) return;
        var inventory = CuriosApi.getCuriosInventory(player).resolve();
        if (inventory.isEmpty()) return;
        ListTag items = storage.m_128437_(ITEMS, Tag.TAG_COMPOUND);
        boolean hadItems = !items.isEmpty();
        // The index advances only when an entry stays, because removing the current entry shifts
        // the next one into its place: with [A, B], restoring A leaves B at index 0.
        for (int index = 0; index < items.size();) {
            CompoundTag entry = items.m_128728_(index);
            ItemStack stack = ItemStack.m_41712_(entry.m_128469_("Stack"));
            // Entries whose saved stack reads back empty are dropped without being placed
            // anywhere.
            if (stack.m_41619_()) { items.remove(index); continue; }
            String slot = entry.m_128461_("Slot"); int slotIndex = entry.m_128451_("Index");
            boolean cosmetic = entry.m_128471_("Cosmetic");
            var group = inventory.get().getStacksHandler(slot);
            boolean restored = false;
            boolean waitingForUnequip = false;
            if (group.isPresent()) {
                var slots = cosmetic ? group.get().getCosmeticStacks() : group.get().getStacks();
                // An index out of range, such as 2 in a group that now has 2 slots, or an occupied
                // slot falls through to the inventory path below.
                if (slotIndex >= 0 && slotIndex < slots.getSlots() && slots.getStackInSlot(slotIndex).m_41619_()) {
                    // The slot still reports a previous item that has not been unequipped yet;
                    // keep this entry archived until that has finished.
                    if (!slots.getPreviousStackInSlot(slotIndex).m_41619_()) waitingForUnequip = true;
                    else { slots.setStackInSlot(slotIndex, stack); restored = true; }
                }
            }
            // Waiting entries stay in the archive untouched and are not sent to the inventory.
            if (waitingForUnequip) { index++; continue; }
            if (!restored) {
                player.m_150109_().m_36054_(stack);
                restored = stack.m_41619_();
                // Only the part left after a partial insert is saved back, so just that remainder
                // is retried.
                if (!restored) entry.m_128365_("Stack", stack.m_41739_(new CompoundTag()));
            }
            if (restored) items.remove(index);
            else index++;
        }
        // Written back because the list may have been created fresh for a missing key.
        storage.m_128365_(ITEMS, items);
        // The restored message fires only when this call emptied a non-empty archive; otherwise a
        // non-empty archive sends the pending message once, until PendingNotice is cleared here.
        if (hadItems && items.isEmpty()) {
            // Reset the one-shot pending notice once everything is back.
            storage.m_128473_("PendingNotice");
            player.m_5661_(Component.m_237115_("duel.zombie_legion_tactics.curios_restored"), true);
        } else if (!items.isEmpty() && !storage.m_128471_("PendingNotice")) {
            storage.m_128379_("PendingNotice", true);
            player.m_5661_(Component.m_237115_("duel.zombie_legion_tactics.curios_pending"), true);
        }
    }

    /**
     * Lowest priority lets the result set here override results from earlier listeners.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void rejectEquip(CurioEquipEvent event) {
        if (event.getEntity() instanceof Player && (CommanderHeart.equipped((Player) event.getEntity())
                || event.getStack().m_150930_(LegionItems.SUPREME_COMMANDER_HEART.get()))) {
            // The commander heart path is never denied; it is allowed whenever the slot accepts the stack.
            if (CuriosApi.isStackValid(event.getSlotContext(), event.getStack())) event.setResult(Event.Result.ALLOW);
            return;
        }
        // Outside the heart case, any stack except the sovereign charm is denied while the Sealed
        // flag is set or the duel suppresses the player, so the charm can still be put on to end
        // the seal.
        if (event.getEntity() instanceof Player && !((Player) event.getEntity()).m_9236_().f_46443_
                && !event.getStack().m_150930_(LegionItems.SOVEREIGN_CHARM.get())
                && (isSealed((Player) event.getEntity()) || CommanderDuel.suppresses((Player) event.getEntity())))
            event.setResult(Event.Result.DENY);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void heartUnlockBinding(CurioUnequipEvent event) {
        // Unequipping is always allowed while the commander heart is worn.
        if (event.getEntity() instanceof Player && CommanderHeart.equipped((Player) event.getEntity()))
            event.setResult(Event.Result.ALLOW);
    }

    /**
     * Moves the archive from the old player to the new one and deletes it from the old data, so
     * only one of them holds it afterwards.
     */
    @SubscribeEvent
    public void clonePlayer(PlayerEvent.Clone event) {
        CompoundTag original = event.getOriginal().getPersistentData();
        if (!original.m_128441_(Player.PERSISTED_NBT_TAG)) return;
        CompoundTag source = original.m_128469_(Player.PERSISTED_NBT_TAG);
        if (!source.m_128441_(STORAGE)) return;
        // A copy is taken because the source compound is removed at the end of this handler.
        CompoundTag saved = source.m_128469_(STORAGE).m_6426_();
        // Carry the archive over to the new player, unsealed and restorable right away.
        saved.m_128379_("Sealed", false); saved.m_128473_("RestoreAfter");
        // Called for its side effect of creating the persisted compound on the new player, which
        // the next line reads.
        storage(event.getEntity());
        event.getEntity().getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG).m_128365_(STORAGE, saved);
        source.m_128473_(STORAGE);
    }

    @SubscribeEvent public void login(PlayerEvent.PlayerLoggedInEvent event) { tickPlayer(event.getEntity()); }
    @SubscribeEvent public void changeDimension(PlayerEvent.PlayerChangedDimensionEvent event) { tickPlayer(event.getEntity()); }
    @SubscribeEvent public void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Never save the seal, so archived items can be restored on the next login.
        storage(event.getEntity()).m_128379_("Sealed", false);
    }
}
