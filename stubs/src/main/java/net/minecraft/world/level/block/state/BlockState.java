// Stand-in for Minecraft 26.3: a block with concrete property values; the shape and hardness come from the block.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) { this.block = block; this.values = java.util.Collections.unmodifiableMap(new LinkedHashMap<>(values)); }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean isAir() { return block.air(); }
    public boolean canBeReplaced() { return block.replaceable(); }
    public boolean hasBlockEntity() { return block.blockEntity(); }
    public boolean requiresCorrectToolForDrops() { return block.requiresTool(); }
    public FluidState getFluidState() { return block.fluid(); }
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return block.hardness(); }
    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return block.shape(this); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return getCollisionShape(level, pos, CollisionContext.empty()); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) { return block.getCollisionShape(this, level, pos, context); }
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return block.sturdy() && (face != Direction.UP || block.shape(this).max(Direction.Axis.Y) >= 1); }
    /**
     * Checks only the box's Y and X sizes; Minecraft requires the shape to equal a full cube.
     */
    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) { VoxelShape shape = getCollisionShape(level, pos); return !shape.isEmpty() && shape.bounds().getYsize() >= 1 && shape.bounds().getXsize() >= 1; }

    /** Crops need farmland and torches solid ground below them; everything else stays anywhere. */
    public boolean canSurvive(BlockGetter level, BlockPos pos) {
        // Crops skip Minecraft's light check, the torch wants a sturdy top where Minecraft asks
        // only centre support, and all else survives anywhere, unlike Minecraft's doors or wall
        // torches.
        BlockState below = level.getBlockState(pos.below());
        if (block instanceof net.minecraft.world.level.block.CropBlock) return below.is(net.minecraft.world.level.block.Blocks.FARMLAND);
        if (block == net.minecraft.world.level.block.Blocks.TORCH) return below.isFaceSturdy(level, pos.below(), Direction.UP);
        return true;
    }

    public Collection<Property<?>> getProperties() { return block.getStateDefinition().getProperties(); }
    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property + " on " + block);
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property + " on " + block);
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        // Takes any value, even one outside getPossibleValues; Minecraft throws
        // IllegalArgumentException for a value the property does not allow.
        next.put(property, value);
        return block.state(next);
    }

    @Override public String toString() {
        if (values.isEmpty()) return block.toString();
        StringBuilder text = new StringBuilder(block.toString()).append('[');
        values.forEach((property, value) -> text.append(text.charAt(text.length() - 1) == '[' ? "" : ",").append(property.getName()).append('=').append(value.toString().toLowerCase(java.util.Locale.ROOT)));
        return text.append(']').toString();
    }
}
