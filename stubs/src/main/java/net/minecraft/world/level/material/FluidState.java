// Stand-in for Minecraft 26.3: the fluid in a block, here only full source blocks of water or lava.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;

/**
 * Only a name: tags match by path, and getHeight ignores level and position.
 */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState(null);
    private final String fluid;

    public FluidState(String fluid) { this.fluid = fluid; }

    public boolean isEmpty() { return fluid == null; }
    public boolean isSource() { return fluid != null; }
    public boolean is(TagKey<?> tag) { return fluid != null && fluid.equals(tag.id().getPath()); }
    public float getHeight(BlockGetter level, BlockPos pos) { return fluid == null ? 0 : 8f / 9f; }
}
