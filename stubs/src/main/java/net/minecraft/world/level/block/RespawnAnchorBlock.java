// Stand-in for Minecraft 26.3: a respawn anchor with 0 to 4 charges.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class RespawnAnchorBlock extends Block {
    public static final Property<Integer> CHARGE = BlockStateProperties.RESPAWN_ANCHOR_CHARGES;

    /**
     * The ENTITY flag gives it a block entity here, which Minecraft's respawn anchor does not
     * have.
     */
    public RespawnAnchorBlock() { super(50, TOOL | ENTITY, CHARGE); }
}
