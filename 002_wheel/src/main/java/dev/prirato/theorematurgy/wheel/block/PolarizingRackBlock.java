/*
 * Turns one indexed lens core into a polarized lens core when a player uses the core on this block
 * while holding a glow ink sac in the other hand. The server checks the held item first, then the
 * research unlock, then the catalyst, and each refusal sends a red message and a gray hint. The
 * output swap and the use of the catalyst come from WheelStationBlock.
 */
package dev.prirato.theorematurgy.wheel.block;

import dev.prirato.theorematurgy.wheel.registry.WheelItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class PolarizingRackBlock extends WheelStationBlock {
    /**
     * Research node id handed to hasResearch; no conversion happens until the player has this node
     * unlocked.
     */
    private static final String REQUIRED_RESEARCH = "wheel:indexed_optics";

    public PolarizingRackBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void guidance(ServerPlayer player) {
        sendLines(player, List.of(
                "message.wheel.polarizing_rack.guide_1",
                "message.wheel.polarizing_rack.guide_2",
                "message.wheel.polarizing_rack.guide_3"
        ));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // On the client the player is not a ServerPlayer, so the click reports success without any
        // item check; every check and item change happens on the server.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // Any other item returns here, before the research check, so it never triggers the locked
        // message and the click can fall through to the block's default use.
        if (!stack.is(WheelItems.INDEXED_LENS_CORE.get())) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!hasResearch(serverPlayer, REQUIRED_RESEARCH)) {
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.station.locked", Component.translatable("block.wheel.polarizing_rack"), Component.translatable("advancements.wheel.indexed_optics.title")).withStyle(ChatFormatting.RED));
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.polarizing_rack.locked_hint").withStyle(ChatFormatting.GRAY));
            return ItemInteractionResult.FAIL;
        }
        // The catalyst is read from whichever hand did not hold the core, so the core works from
        // either hand.
        InteractionHand otherHand = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        ItemStack catalyst = player.getItemInHand(otherHand);
        if (!catalyst.is(Items.GLOW_INK_SAC)) {
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.polarizing_rack.need_glow_ink").withStyle(ChatFormatting.RED));
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.polarizing_rack.need_glow_ink_hint").withStyle(ChatFormatting.GRAY));
            return ItemInteractionResult.FAIL;
        }
        // For example, a survival player with 3 cores in the main hand and glow ink in the off
        // hand keeps 2 cores in hand, gets the polarized core in the inventory (or dropped if
        // full) and loses one ink sac.
        replaceHeldResult(player, hand, stack, new ItemStack(WheelItems.POLARIZED_LENS_CORE.get()));
        consume(catalyst, player);
        serverPlayer.sendSystemMessage(Component.translatable("message.wheel.polarizing_rack.success").withStyle(ChatFormatting.AQUA));
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
