// Stand-in for Minecraft 26.3: the player inventory; 0-8 hotbar, 9-35 main, 36-39 feet to head, 40 offhand.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    private int selected;

    public Inventory() { super(41); }

    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) { if (slot < 0 || slot > 8) throw new IllegalArgumentException("Hotbar slot " + slot); selected = slot; }
    public ItemStack getSelectedItem() { return getItem(selected); }

    /** Merges into matching stacks, then the first empty slot of 0-35; returns whether all of it fit. */
    public boolean add(ItemStack stack) {
        // Checks slots 0-35 in order only; Minecraft first tops up the selected hotbar slot, then
        // the offhand.
        for (int slot = 0; slot < 36 && !stack.isEmpty(); slot++) {
            ItemStack current = getItem(slot);
            if (!current.isEmpty() && ItemStack.isSameItemSameComponents(current, stack)) {
                int moved = Math.min(stack.getCount(), current.getMaxStackSize() - current.getCount());
                current.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int slot = 0; slot < 36 && !stack.isEmpty(); slot++) {
            if (getItem(slot).isEmpty()) { setItem(slot, stack.copy()); stack.setCount(0); }
        }
        return stack.isEmpty();
    }
}
