// Stand-in for Minecraft 26.3: the attributes the mod reads.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public final class Attributes {
    public static final Holder<Attribute> ARMOR = attribute("armor", 0);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = attribute("armor_toughness", 0);
    /**
     * Minecraft defaults this to 2 and gives players a base of 1.
     */
    public static final Holder<Attribute> ATTACK_DAMAGE = attribute("attack_damage", 1);
    public static final Holder<Attribute> ATTACK_SPEED = attribute("attack_speed", 4);
    public static final Holder<Attribute> STEP_HEIGHT = attribute("step_height", 0.6);

    private Attributes() {}

    private static Holder<Attribute> attribute(String id, double value) { return new Holder<>(ResourceKey.create(id), new Attribute(id, value)); }
}
