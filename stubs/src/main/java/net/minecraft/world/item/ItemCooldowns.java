// Stand-in for Minecraft 26.3: per-item use cooldowns in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    /**
     * Keys by item, not by Minecraft's shareable cooldown group.
     */
    private final Map<Item, Integer> ends = new HashMap<>();
    private int tick;

    public boolean isOnCooldown(ItemStack stack) { return ends.getOrDefault(stack.getItem(), 0) > tick; }
    public void addCooldown(ItemStack stack, int ticks) { ends.put(stack.getItem(), tick + ticks); }
    public void tick() { tick++; }
}
