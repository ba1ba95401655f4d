// Stand-in for Minecraft 26.3: equipment slots with their index in the player's inventory.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(-1), OFFHAND(40), FEET(36), LEGS(37), CHEST(38), HEAD(39);

    private final int inventoryIndex;

    EquipmentSlot(int inventoryIndex) { this.inventoryIndex = inventoryIndex; }

    public int inventoryIndex() { return inventoryIndex; }

    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
