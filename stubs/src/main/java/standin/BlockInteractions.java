// Stand-in machinery for Minecraft's block use: the main-hand stack used on a block as the game does.
package standin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class BlockInteractions {
    private BlockInteractions() {
    }

    // The block's useItemOn with the main-hand stack, then useWithoutItem when that passes to the default.
    public static void useOn(Player player, BlockPos pos) {
        BlockState state = player.level().getBlockState(pos);
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5), Direction.UP, pos, false);
        if (state.useItemOn(player.getMainHandItem(), player.level(), player, InteractionHand.MAIN_HAND, hit)
                == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
            state.useWithoutItem(player.level(), player, hit);
        }
    }
}
