// Stand-in for Minecraft 26.3: the block and item registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    /**
     * Lookups load Items and Blocks to fill these registries, where the game fills them at
     * bootstrap.
     */
    private static final Runnable FILL = () -> { if (Items.AIR == null && Blocks.AIR == null) throw new IllegalStateException(); };
    public static final Registry<Block> BLOCK = new Registry<>(FILL);
    public static final Registry<Item> ITEM = new Registry<>(FILL);

    private BuiltInRegistries() {}
}
