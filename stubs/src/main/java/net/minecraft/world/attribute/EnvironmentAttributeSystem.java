// Stand-in for Minecraft 26.3: answers environment values; respawn anchors work only in the nether.
package net.minecraft.world.attribute;

import net.minecraft.world.phys.Vec3;

public class EnvironmentAttributeSystem {
    private final String dimension;

    public EnvironmentAttributeSystem(String dimension) { this.dimension = dimension; }

    @SuppressWarnings("unchecked")
    public <T> T getValue(EnvironmentAttribute<T> attribute, Vec3 position) {
        if (attribute == EnvironmentAttributes.RESPAWN_ANCHOR_WORKS) return (T) Boolean.valueOf(dimension.endsWith("the_nether"));
        throw new IllegalArgumentException(attribute.name());
    }
}
