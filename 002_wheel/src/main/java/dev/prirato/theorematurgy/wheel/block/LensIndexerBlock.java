/*
 * Refines two held items with a catalyst from the other hand, both gated by the
 * glass-and-precision research. A glass lens core plus an amethyst shard becomes an indexed lens
 * core. Bronze filament plus quartz becomes scribed filament. The held item is classified first,
 * and unrelated items pass to the default interaction before research is checked. After that,
 * research is checked, then the catalyst. Success messages here are aqua, while failures use red
 * and grey.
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
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class LensIndexerBlock extends WheelStationBlock {
    /**
     * Single research id that gates both recipes at this station.
     */
    private static final String REQUIRED_RESEARCH = "wheel:glass_and_precision";

    public LensIndexerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void guidance(ServerPlayer player) {
        sendLines(player, List.of(
                "message.wheel.lens_indexer.guide_1",
                "message.wheel.lens_indexer.guide_2",
                "message.wheel.lens_indexer.guide_3"
        ));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Client-side calls report success without checks; only a ServerPlayer reaches the recipe
        // logic.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        // Both flags are computed once and reused below. A stack holds one item, so at most one
        // flag is true.
        boolean lensCore = stack.is(WheelItems.GLASS_LENS_CORE.get());
        boolean filament = stack.is(WheelItems.BRONZE_FILAMENT.get());
        if (!lensCore && !filament) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // One research check covers both recipes and runs before the catalyst is even read, so a
        // locked player sees only the locked messages.
        if (!hasResearch(serverPlayer, REQUIRED_RESEARCH)) {
            serverPlayer.sendSystemMessage(Component.translatable(
                    "message.wheel.station.locked",
                    Component.translatable("block.wheel.lens_indexer"),
                    Component.translatable("advancements.wheel.glass_and_precision.title")
            ).withStyle(ChatFormatting.RED));
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.lens_indexer.locked_hint").withStyle(ChatFormatting.GRAY));
            return ItemInteractionResult.FAIL;
        }

        // The catalyst comes from the hand opposite the clicking one: a main-hand click reads the
        // off hand, and the reverse.
        InteractionHand otherHand = hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND
                : InteractionHand.MAIN_HAND;
        ItemStack catalyst = player.getItemInHand(otherHand);

        // The lens core branch returns on every path, so the code after it handles only filament.
        if (lensCore) {
            if (!catalyst.is(Items.AMETHYST_SHARD)) {
                serverPlayer.sendSystemMessage(Component.translatable("message.wheel.lens_indexer.need_amethyst").withStyle(ChatFormatting.RED));
                serverPlayer.sendSystemMessage(Component.translatable("message.wheel.lens_indexer.need_amethyst_hint").withStyle(ChatFormatting.GRAY));
                return ItemInteractionResult.FAIL;
            }
            // Example: main hand glass lens core, off hand amethyst shard, research held: the
            // result is an indexed lens core, and the shard stack goes to consume.
            replaceHeldResult(player, hand, stack, new ItemStack(WheelItems.INDEXED_LENS_CORE.get()));
            consume(catalyst, player);
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.lens_indexer.success_core").withStyle(ChatFormatting.AQUA));
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        // The held item must be bronze filament here, because the lens core returned above. Only
        // Items.QUARTZ is accepted as the catalyst.
        if (!catalyst.is(Items.QUARTZ)) {
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.lens_indexer.need_quartz").withStyle(ChatFormatting.RED));
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.lens_indexer.need_quartz_hint").withStyle(ChatFormatting.GRAY));
            return ItemInteractionResult.FAIL;
        }
        // Example: main hand bronze filament, off hand quartz, research held: the filament becomes
        // scribed filament.
        replaceHeldResult(player, hand, stack, new ItemStack(WheelItems.SCRIBED_FILAMENT.get()));
        consume(catalyst, player);
        serverPlayer.sendSystemMessage(Component.translatable("message.wheel.lens_indexer.success_filament").withStyle(ChatFormatting.AQUA));
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
