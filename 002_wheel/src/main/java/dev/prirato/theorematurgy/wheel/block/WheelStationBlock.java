/*
 * Base class for the item-conversion stations in this package: an empty-handed use prints the
 * subclass's gray guidance lines, and the static helpers support each subclass's useItemOn.
 * Subclasses call hasResearch to gate work, then replaceHeldResult to swap the input for the
 * output, then consume to take one catalyst. Creative players (instabuild) keep both input and
 * catalyst.
 */
package dev.prirato.theorematurgy.wheel.block;

import dev.prirato.theorematurgy.common.research.PlayerResearchSavedData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

abstract class WheelStationBlock extends Block {
    protected WheelStationBlock(Properties properties) {
        super(properties);
    }

    /**
     * A use with an empty hand shows guidance on the server and reports success on both sides.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (player instanceof ServerPlayer serverPlayer) {
            guidance(serverPlayer);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    protected abstract void guidance(ServerPlayer player);

    protected static boolean hasResearch(ServerPlayer player, String nodeId) {
        // Looks up the research saved data for the player's server level, takes this player's
        // state and asks whether the node id is unlocked.
        return PlayerResearchSavedData.get(player.serverLevel()).stateFor(player).isUnlocked(nodeId);
    }

    protected static void sendLines(ServerPlayer player, List<String> keys) {
        for (String key : keys) {
            player.sendSystemMessage(Component.translatable(key).withStyle(ChatFormatting.GRAY));
        }
    }

    protected static void consume(ItemStack stack, Player player) {
        // Creative players keep the catalyst; otherwise one item is removed, and a stack of one
        // becomes empty in the hand.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
    }

    // Creative players keep the held stack and just receive a copy of the result.
    protected static void replaceHeldResult(Player player, InteractionHand hand, ItemStack heldStack, ItemStack result) {
        // Copies are given out, so the shared result stack is never placed in the inventory
        // itself; if the inventory is full the copy is dropped at the player.
        if (player.getAbilities().instabuild) {
            if (!player.getInventory().add(result.copy())) {
                player.drop(result.copy(), false);
            }
            return;
        }
        // For survival, one input is taken; a stack that had exactly one item is left empty, so
        // the result goes straight into that hand.
        heldStack.shrink(1);
        if (heldStack.isEmpty()) {
            player.setItemInHand(hand, result);
        } else {
            // With inputs left in hand, the single result goes to the inventory, or is dropped
            // when no slot can take it.
            if (!player.getInventory().add(result)) {
                player.drop(result, false);
            }
        }
    }
}
