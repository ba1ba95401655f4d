// Stand-in for Minecraft 26.3: one slot of a menu, backed by a container slot.
package net.minecraft.world.inventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    public int index;
    private final int slot;
    private final EquipmentSlot armor;

    public Slot(Container container, int slot, EquipmentSlot armor) { this.container = container; this.slot = slot; this.armor = armor; }

    public ItemStack getItem() { return container.getItem(slot); }
    public void set(ItemStack stack) { container.setItem(slot, stack); }
    public boolean hasItem() { return !getItem().isEmpty(); }
    /**
     * Always true; Minecraft's armour slots keep binding-cursed items outside creative.
     */
    public boolean mayPickup(Player player) { return true; }

    /** Armour slots take only items worn in that slot; others take anything. */
    public boolean mayPlace(ItemStack stack) {
        return armor == null || stack.has(DataComponents.EQUIPPABLE) && stack.get(DataComponents.EQUIPPABLE).slot() == armor;
    }

    public int getContainerSlot() { return slot; }
}
