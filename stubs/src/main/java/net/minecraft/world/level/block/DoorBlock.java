// Stand-in for Minecraft 26.3: a door that opens when used.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class DoorBlock extends Block {
    public static final Property<Boolean> OPEN = BlockStateProperties.OPEN;

    public DoorBlock() { super(3, 0, OPEN, BlockStateProperties.DOUBLE_BLOCK_HALF, BlockStateProperties.HORIZONTAL_FACING); }

    public static boolean isWoodenDoor(BlockState state) {
        // Checks the registry path for an iron prefix; Minecraft asks whether the door's block set
        // type opens by hand.
        return state.getBlock() instanceof DoorBlock && !BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().startsWith("iron");
    }
}
