// Stand-in for Minecraft 26.3: a menu of slots with a cursor stack; clicks move stacks the direct way.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(int containerId) { this.containerId = containerId; }

    protected Slot addSlot(Slot slot) { slot.index = slots.size(); slots.add(slot); return slot; }

    /** Adds the player's main inventory then hotbar, as container menus do. */
    protected void addPlayerSlots(Inventory inventory) {
        for (int slot = 9; slot < 36; slot++) addSlot(new Slot(inventory, slot, null));
        for (int slot = 0; slot < 9; slot++) addSlot(new Slot(inventory, slot, null));
    }

    public Slot getSlot(int index) { return slots.get(index); }
    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    public void clicked(int index, int button, ContainerInput input, Player player) {
        // Minecraft's outside-window index, which drops the carried stack, does nothing here.
        if (index < 0 || index >= slots.size()) return;
        Slot slot = slots.get(index);
        switch (input) {
            // The button is ignored: right clicks move whole stacks, not half or one as in
            // Minecraft.
            case PICKUP -> {
                ItemStack inSlot = slot.getItem();
                if (carried.isEmpty()) { carried = inSlot; slot.set(ItemStack.EMPTY); }
                else if (slot.mayPlace(carried)) {
                    if (!inSlot.isEmpty() && ItemStack.isSameItemSameComponents(inSlot, carried)) {
                        int moved = Math.min(carried.getCount(), inSlot.getMaxStackSize() - inSlot.getCount());
                        inSlot.grow(moved);
                        carried.shrink(moved);
                        if (carried.isEmpty()) carried = ItemStack.EMPTY;
                    } else { slot.set(carried); carried = inSlot; }
                }
            }
            case QUICK_MOVE -> quickMove(player, slot);
            case SWAP -> {
                Inventory inventory = player.getInventory();
                ItemStack hotbar = inventory.getItem(button), inSlot = slot.getItem();
                inventory.setItem(button, inSlot);
                slot.set(hotbar);
            }
            case THROW -> {
                ItemStack inSlot = slot.getItem();
                if (inSlot.isEmpty()) return;
                ItemStack thrown = button == 1 ? inSlot : inSlot.copyWithCount(1);
                if (button == 1) slot.set(ItemStack.EMPTY); else inSlot.shrink(1);
                player.drop(thrown);
            }
            // CLONE, QUICK_CRAFT and PICKUP_ALL do nothing here, unlike Minecraft.
            default -> {}
        }
    }

    /** Moves the stack from a container slot into the player inventory, or back. */
    protected void quickMove(Player player, Slot slot) {
        ItemStack stack = slot.getItem();
        if (stack.isEmpty()) return;
        if (slot.container != player.getInventory()) {
            ItemStack moving = stack.copy();
            player.getInventory().add(moving);
            slot.set(moving.isEmpty() ? ItemStack.EMPTY : moving);
        } else {
            for (Slot target : slots) {
                Container container = target.container;
                if (container == player.getInventory() || target.hasItem()) continue;
                target.set(stack);
                slot.set(ItemStack.EMPTY);
                return;
            }
        }
    }
}
