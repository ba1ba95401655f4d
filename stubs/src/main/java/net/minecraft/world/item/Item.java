// Stand-in for Minecraft 26.3: an item type with its stack size, durability, tool speed and data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

public class Item {
    public static final class Properties {
        int stack = 64, damage, use;
        String tool = "";
        float speed = 1;
        final Map<DataComponentType<?>, Object> components = new HashMap<>();

        public Properties stacksTo(int size) { stack = size; return this; }
        public Properties durability(int value) { damage = value; stack = 1; return this; }
        public Properties use(int ticks) { use = ticks; return this; }
        /** kind is pickaxe, axe, shovel or shears. */
        public Properties tool(String kind, float speed) { tool = kind; this.speed = speed; return this; }
        public <T> Properties component(DataComponentType<T> type, T value) { components.put(type, value); return this; }
    }

    final Properties properties;

    public Item(Properties properties) { this.properties = properties; }

    public int getDefaultMaxStackSize() { return properties.stack; }

    public Component getName(ItemStack stack) {
        // Title-cases the registry path, e.g. diamond_sword gives Diamond Sword; Minecraft gives a
        // translatable name.
        String path = BuiltInRegistries.ITEM.getKey(this).getPath();
        StringBuilder name = new StringBuilder();
        for (String word : path.split("_")) name.append(name.isEmpty() ? "" : " ").append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        return Component.literal(name.toString());
    }

    /** Pickaxes mine blocks that need a tool, axes wood, shovels soil; everything else breaks at speed 1. */
    public float getDestroySpeed(BlockState state) { return correctFor(state) ? properties.speed : 1f; }

    public boolean correctFor(BlockState state) {
        String block = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        // Any pickaxe suits every block needing a tool; Minecraft checks tags and tool tier.
        return switch (properties.tool) {
            case "pickaxe" -> state.requiresCorrectToolForDrops();
            case "axe" -> block.contains("planks") || block.contains("log") || block.contains("chest") || block.contains("door") || block.equals("barrel");
            case "shovel" -> block.contains("dirt") || block.contains("sand") || block.contains("gravel") || block.contains("grass") || block.equals("farmland");
            case "shears" -> block.equals("cobweb") || block.contains("wool");
            default -> false;
        };
    }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }
}
