// Stand-in for Minecraft 26.3: a storage menu, its container's slots first, then the player's.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class HopperMenu extends AbstractContainerMenu {
    public HopperMenu(int containerId, Inventory inventory, Container container) {
        super(containerId);
        for (int slot = 0; slot < container.getContainerSize(); slot++) addSlot(new Slot(container, slot, null));
        addPlayerSlots(inventory);
    }
}
