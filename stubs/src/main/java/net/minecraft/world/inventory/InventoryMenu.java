// Stand-in for Minecraft 26.3: the player's own menu; 5-8 armour head to feet, 9-35 main, 36-44 hotbar, 45 offhand.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        super(0);
        SimpleContainer crafting = new SimpleContainer(5);
        // Plain slots; slot 0 never crafts, unlike Minecraft's result slot.
        for (int slot = 0; slot < 5; slot++) addSlot(new Slot(crafting, slot, null));
        EquipmentSlot[] armor = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        for (EquipmentSlot slot : armor) addSlot(new Slot(inventory, slot.inventoryIndex(), slot));
        addPlayerSlots(inventory);
        addSlot(new Slot(inventory, 40, null));
    }
}
