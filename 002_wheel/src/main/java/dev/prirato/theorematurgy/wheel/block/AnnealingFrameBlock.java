/*
 * Turns a held proofed steel frame into an annealed steel frame. It needs the glass-and-precision
 * research and an item from the coal tag in the other hand. The useItemOn override checks, in
 * fixed order, the held item, then research, then fuel. Each failed check sends a red message and
 * a grey hint. guidance hands three translation keys to the inherited sendLines helper.
 */
package dev.prirato.theorematurgy.wheel.block;

import dev.prirato.theorematurgy.wheel.registry.WheelItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class AnnealingFrameBlock extends WheelStationBlock {
    /**
     * Research id given to the inherited hasResearch check before any frame is annealed.
     */
    private static final String REQUIRED_RESEARCH = "wheel:glass_and_precision";

    public AnnealingFrameBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void guidance(ServerPlayer player) {
        sendLines(player, List.of(
                "message.wheel.annealing_frame.guide_1",
                "message.wheel.annealing_frame.guide_2",
                "message.wheel.annealing_frame.guide_3"
        ));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // On the client this returns success without testing anything, so each recipe rule below
        // is decided only for a ServerPlayer.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        // Any other held item passes to the default block interaction rather than failing, so it
        // gets no locked or fuel message.
        if (!stack.is(WheelItems.PROOFED_STEEL_FRAME.get())) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!hasResearch(serverPlayer, REQUIRED_RESEARCH)) {
            serverPlayer.sendSystemMessage(Component.translatable(
                    "message.wheel.station.locked",
                    Component.translatable("block.wheel.annealing_frame"),
                    Component.translatable("advancements.wheel.glass_and_precision.title")
            ).withStyle(ChatFormatting.RED));
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.annealing_frame.locked_hint").withStyle(ChatFormatting.GRAY));
            return ItemInteractionResult.FAIL;
        }

        // Fuel comes from whichever hand did not click: a main-hand click reads the off hand, and
        // an off-hand click reads the main hand.
        InteractionHand otherHand = hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND
                : InteractionHand.MAIN_HAND;
        ItemStack fuel = player.getItemInHand(otherHand);
        // Any item carrying the COALS tag counts as fuel, so the accepted set follows the tag's
        // contents rather than one fixed item.
        if (!fuel.is(ItemTags.COALS)) {
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.annealing_frame.need_fuel").withStyle(ChatFormatting.RED));
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.annealing_frame.need_fuel_hint").withStyle(ChatFormatting.GRAY));
            return ItemInteractionResult.FAIL;
        }

        // The held frame is replaced before the fuel stack goes to consume; the two stacks come
        // from different hands, so neither step touches the other's stack.
        replaceHeldResult(player, hand, stack, new ItemStack(WheelItems.ANNEALED_STEEL_FRAME.get()));
        consume(fuel, player);
        serverPlayer.sendSystemMessage(Component.translatable("message.wheel.annealing_frame.success").withStyle(ChatFormatting.GOLD));
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
