package com.elvario.wxyzclient.module.features;

public final class InventoryLogic {
    public static int menuSlot(int inventorySlot) {
        if (inventorySlot < 0 || inventorySlot > 35) throw new IllegalArgumentException("Inventory index");
        return inventorySlot < 9 ? 36 + inventorySlot : inventorySlot;
    }

    public static int bestTool(float[] miningPowers, int current) {
        int best = current;
        float value = miningPowers[current];
        for (int slot = 0; slot < miningPowers.length; slot++) {
            if (Float.isFinite(miningPowers[slot]) && miningPowers[slot] > value + 0.001f) {
                best = slot;
                value = miningPowers[slot];
            }
        }
        return best;
    }

    public static int actionInterval(double actionsPerSecond) {
        return Math.max(2, (int) Math.ceil(20 / Math.clamp(actionsPerSecond, 1, 10)));
    }

    private InventoryLogic() {
    }
}
