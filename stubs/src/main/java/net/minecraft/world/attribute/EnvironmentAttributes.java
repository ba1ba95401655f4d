// Stand-in for Minecraft 26.3: the environment values the mod reads.
package net.minecraft.world.attribute;

public final class EnvironmentAttributes {
    public static final EnvironmentAttribute<Boolean> RESPAWN_ANCHOR_WORKS = new EnvironmentAttribute<>("respawn_anchor_works");

    private EnvironmentAttributes() {}
}
