// Stand-in for Minecraft 26.3: where a block item would place its block for one click.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext {
    private final Player player;
    private final ItemStack stack;
    private final BlockHitResult hit;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) { this.player = player; this.stack = stack; this.hit = hit; }

    public Player getPlayer() { return player; }
    public ItemStack getItemInHand() { return stack; }
    public Direction getClickedFace() { return hit.getDirection(); }

    public BlockPos getClickedPos() {
        // Plain canBeReplaced is used here, while Minecraft passes this context, so the held item
        // can change the answer.
        return player.level().getBlockState(hit.getBlockPos()).canBeReplaced() ? hit.getBlockPos() : hit.getBlockPos().relative(hit.getDirection());
    }

    public boolean canPlace() { return player.level().getBlockState(getClickedPos()).canBeReplaced(); }
}
