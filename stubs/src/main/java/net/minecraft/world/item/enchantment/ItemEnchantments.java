// Stand-in for Minecraft 26.3: enchantments on a stack with their levels.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Holder;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    public record Entry(Holder<Enchantment> getKey, int getIntValue) {}

    private final Map<Holder<Enchantment>, Integer> levels;

    public ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) { this.levels = new LinkedHashMap<>(levels); }

    public Set<Entry> entrySet() { return levels.entrySet().stream().map(e -> new Entry(e.getKey(), e.getValue())).collect(Collectors.toCollection(java.util.LinkedHashSet::new)); }

    public boolean isEmpty() { return levels.isEmpty(); }
}
