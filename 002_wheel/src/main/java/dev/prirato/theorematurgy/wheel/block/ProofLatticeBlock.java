/*
 * Turns one worked wrought frame into a proofed steel frame when the frame is used on this block
 * while the other hand holds any item from the steel ingot tag. The server checks the held frame,
 * then the research node, then the catalyst, and sends a red message with a gray hint on each
 * refusal. WheelStationBlock does the research lookup, swaps the frame for the result and takes
 * the ingot.
 */
package dev.prirato.theorematurgy.wheel.block;

import dev.prirato.theorematurgy.wheel.registry.WheelItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class ProofLatticeBlock extends WheelStationBlock {
    private static final String REQUIRED_RESEARCH = "wheel:glass_and_precision";
    /**
     * The catalyst test matches by tag, so any item listed under c:ingots/steel is accepted, not
     * one fixed item.
     */
    private static final TagKey<Item> STEEL_INGOTS = TagKey.create(Registries.ITEM, ResourceLocation.parse("c:ingots/steel"));

    public ProofLatticeBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void guidance(ServerPlayer player) {
        sendLines(player, List.of(
                "message.wheel.proof_lattice.guide_1",
                "message.wheel.proof_lattice.guide_2",
                "message.wheel.proof_lattice.guide_3"
        ));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Clients get a plain success; the real work is done only on the server side of the click.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        if (!stack.is(WheelItems.WORKED_WROUGHT_FRAME.get())) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Research is checked only after the held item matches, and FAIL ends this click without
        // falling back to the default use.
        if (!hasResearch(serverPlayer, REQUIRED_RESEARCH)) {
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.station.locked", Component.translatable("block.wheel.proof_lattice"), Component.translatable("advancements.wheel.glass_and_precision.title")).withStyle(ChatFormatting.RED));
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.proof_lattice.locked_hint").withStyle(ChatFormatting.GRAY));
            return ItemInteractionResult.FAIL;
        }
        // Using the frame from the off hand makes the main hand the catalyst slot, and the other
        // way round.
        InteractionHand otherHand = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        ItemStack catalyst = player.getItemInHand(otherHand);
        if (!catalyst.is(STEEL_INGOTS)) {
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.proof_lattice.need_steel").withStyle(ChatFormatting.RED));
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.proof_lattice.need_steel_hint").withStyle(ChatFormatting.GRAY));
            return ItemInteractionResult.FAIL;
        }
        // The frame is swapped before the ingot is taken; in creative (instabuild) neither stack
        // shrinks and only a copy of the proofed frame is handed out.
        replaceHeldResult(player, hand, stack, new ItemStack(WheelItems.PROOFED_STEEL_FRAME.get()));
        consume(catalyst, player);
        serverPlayer.sendSystemMessage(Component.translatable("message.wheel.proof_lattice.success").withStyle(ChatFormatting.GOLD));
        // sidedSuccess(false) gives CONSUME on the server, marking the click as handled.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
