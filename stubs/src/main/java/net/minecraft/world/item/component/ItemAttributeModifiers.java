// Stand-in for Minecraft 26.3: attribute bonuses an item gives in one equipment slot.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public record Entry(Holder<Attribute> attribute, double amount, EquipmentSlot slot) {}

    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    public double compute(Holder<Attribute> attribute, double base, EquipmentSlot slot) {
        double value = base;
        // Only flat additions with an exact slot match count here, while Minecraft also applies
        // multiplier operations and slot groups.
        for (Entry entry : modifiers) if (entry.attribute().equals(attribute) && entry.slot() == slot) value += entry.amount();
        return value;
    }
}
