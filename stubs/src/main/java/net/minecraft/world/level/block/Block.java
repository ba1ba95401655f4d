// Stand-in for Minecraft 26.3: a block type with its states, hardness and a plain full-cube or empty shape.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    public static final int AIR = 1, REPLACEABLE = 2, NO_COLLISION = 4, ENTITY = 8, TOOL = 16, LOW = 32;
    private final int flags;
    private final float hardness;
    private final StateDefinition definition;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final BlockState defaultState;
    Item item;

    public Block(float hardness, int flags, Property<?>... properties) {
        this.hardness = hardness;
        this.flags = flags;
        definition = new StateDefinition(List.of(properties));
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> property : properties) values.put(property, property.getPossibleValues().getFirst());
        defaultState = state(values);
    }

    public BlockState state(Map<Property<?>, Comparable<?>> values) { return states.computeIfAbsent(Map.copyOf(values), key -> new BlockState(this, values)); }

    public BlockState defaultBlockState() { return defaultState; }
    public StateDefinition getStateDefinition() { return definition; }
    public Item asItem() { Items.bootstrap(); return item == null ? Items.AIR : item; }
    /**
     * Gives the bare registry path as a literal; Minecraft returns a translatable name.
     */
    public Component getName() { return Component.literal(BuiltInRegistries.BLOCK.getKey(this).getPath()); }

    public boolean air() { return (flags & AIR) != 0; }
    public boolean replaceable() { return (flags & (AIR | REPLACEABLE)) != 0; }
    public boolean blockEntity() { return (flags & ENTITY) != 0; }
    public boolean requiresTool() { return (flags & TOOL) != 0; }
    public boolean sturdy() { return (flags & (AIR | NO_COLLISION)) == 0; }
    public float hardness() { return hardness; }
    public FluidState fluid() { return FluidState.EMPTY; }

    /**
     * Every non-air block is a full cube or, with LOW, a 15/16-high slab, unlike Minecraft's
     * per-block shapes.
     */
    public VoxelShape shape(BlockState state) { return air() ? Shapes.empty() : (flags & LOW) != 0 ? Shapes.box(0, 0, 0, 1, 15 / 16.0, 1) : Shapes.block(); }

    public VoxelShape collision(BlockState state) { return (flags & (AIR | NO_COLLISION)) != 0 ? Shapes.empty() : shape(state); }

    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return collision(state); }

    /**
     * Prints the bare registry key; Minecraft's Block.toString wraps it as Block{key}.
     */
    @Override public String toString() { return String.valueOf(BuiltInRegistries.BLOCK.getKey(this)); }
}
