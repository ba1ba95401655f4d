// Stand-in for Minecraft 26.3: an entity's base value of one attribute.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class AttributeInstance {
    private double base;

    public AttributeInstance(Holder<Attribute> attribute) { base = attribute.value().defaultValue(); }

    public double getBaseValue() { return base; }
    public void setBaseValue(double value) { base = value; }
    /**
     * Modifiers are ignored here, while the game's getValue applies them.
     */
    public double getValue() { return base; }
}
