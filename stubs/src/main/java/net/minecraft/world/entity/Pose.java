// Stand-in for Minecraft 26.3: the body poses an entity's eye height depends on.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, CROUCHING
}
