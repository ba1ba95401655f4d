// Stand-in for Minecraft 26.3: shared block-state properties.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    public static final Property<Integer> AGE_7 = Property.integer("age", 0, 7);
    public static final Property<Integer> AGE_25 = Property.integer("age", 0, 25);
    public static final Property<Boolean> OPEN = Property.bool("open");
    /**
     * Facing, axis and half hold strings here, unlike Minecraft's enum properties (Direction,
     * Direction.Axis, DoubleBlockHalf).
     */
    public static final Property<String> HORIZONTAL_FACING = Property.named("facing", "north", "south", "west", "east");
    public static final Property<String> AXIS = Property.named("axis", "y", "x", "z");
    public static final Property<String> DOUBLE_BLOCK_HALF = Property.named("half", "lower", "upper");
    public static final Property<Integer> RESPAWN_ANCHOR_CHARGES = Property.integer("charges", 0, 4);

    private BlockStateProperties() {}
}
