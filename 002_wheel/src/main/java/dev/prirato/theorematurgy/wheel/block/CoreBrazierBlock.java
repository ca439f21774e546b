/*
 * Converts three held items into cores, using the stack in the other hand as a catalyst. Recipes
 * are tried top to bottom, and the first match returns. A fired relic blank with charcoal gives a
 * clay ember core and needs no research. A cast bronze frame with bronze filament needs the
 * cast-form research. Bronze filament with a glass pane needs the glass research. Each gated
 * recipe checks research before the catalyst, so a locked player is told about the research first,
 * and unmatched items pass to the default block interaction.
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

public final class CoreBrazierBlock extends WheelStationBlock {
    /**
     * Gates the bronze recipe; its locked message names the copper_and_cast_form advancement title
     * rather than this id.
     */
    private static final String CAST_FORM_RESEARCH = "wheel:cast_form";
    /**
     * Gates the recipe that turns filament into a glass lens core.
     */
    private static final String GLASS_RESEARCH = "wheel:glass_and_precision";

    public CoreBrazierBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void guidance(ServerPlayer player) {
        sendLines(player, List.of(
                "message.wheel.core_brazier.guide_1",
                "message.wheel.core_brazier.guide_2",
                "message.wheel.core_brazier.guide_3"
        ));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Client-side calls report success without checks; only the server runs the recipe logic.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        // The catalyst is read once, before any branch, from the hand opposite the clicking one,
        // and every recipe below tests this same stack.
        InteractionHand otherHand = hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND
                : InteractionHand.MAIN_HAND;
        ItemStack catalyst = player.getItemInHand(otherHand);

        // Both item and catalyst must match. A blank held with anything else matches none of the
        // later branches and ends at the pass result with no message.
        if (stack.is(WheelItems.FIRED_RELIC_BLANK.get()) && catalyst.is(Items.CHARCOAL)) {
            replaceHeldResult(player, hand, stack, new ItemStack(WheelItems.CLAY_EMBER_CORE.get()));
            consume(catalyst, player);
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.core_brazier.success_ember").withStyle(ChatFormatting.GOLD));
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        // Here the held frame alone enters the branch, so a wrong catalyst gives an explicit
        // failure instead of a silent pass.
        if (stack.is(WheelItems.CAST_BRONZE_FRAME.get())) {
            if (!hasResearch(serverPlayer, CAST_FORM_RESEARCH)) {
                serverPlayer.sendSystemMessage(Component.translatable(
                        "message.wheel.station.locked",
                        Component.translatable("block.wheel.core_brazier"),
                        Component.translatable("advancements.wheel.copper_and_cast_form.title")
                ).withStyle(ChatFormatting.RED));
                serverPlayer.sendSystemMessage(Component.translatable("message.wheel.core_brazier.locked_bronze_hint").withStyle(ChatFormatting.GRAY));
                return ItemInteractionResult.FAIL;
            }
            if (!catalyst.is(WheelItems.BRONZE_FILAMENT.get())) {
                serverPlayer.sendSystemMessage(Component.translatable("message.wheel.core_brazier.need_filament").withStyle(ChatFormatting.RED));
                serverPlayer.sendSystemMessage(Component.translatable("message.wheel.core_brazier.need_filament_hint").withStyle(ChatFormatting.GRAY));
                return ItemInteractionResult.FAIL;
            }
            // Example: main hand cast bronze frame, off hand bronze filament, research held: the
            // frame becomes a bronze seal core, and the filament stack goes to consume.
            replaceHeldResult(player, hand, stack, new ItemStack(WheelItems.BRONZE_SEAL_CORE.get()));
            consume(catalyst, player);
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.core_brazier.success_bronze").withStyle(ChatFormatting.GOLD));
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        // Here the filament is the clicked item, not the catalyst. Filament held in the off hand
        // beside a frame was already handled by the branch above.
        if (stack.is(WheelItems.BRONZE_FILAMENT.get())) {
            if (!hasResearch(serverPlayer, GLASS_RESEARCH)) {
                serverPlayer.sendSystemMessage(Component.translatable(
                        "message.wheel.station.locked",
                        Component.translatable("block.wheel.core_brazier"),
                        Component.translatable("advancements.wheel.glass_and_precision.title")
                ).withStyle(ChatFormatting.RED));
                serverPlayer.sendSystemMessage(Component.translatable("message.wheel.core_brazier.locked_glass_hint").withStyle(ChatFormatting.GRAY));
                return ItemInteractionResult.FAIL;
            }
            // Only the plain glass pane item matches; stained panes are separate items and fail
            // here.
            if (!catalyst.is(Items.GLASS_PANE)) {
                serverPlayer.sendSystemMessage(Component.translatable("message.wheel.core_brazier.need_glass").withStyle(ChatFormatting.RED));
                serverPlayer.sendSystemMessage(Component.translatable("message.wheel.core_brazier.need_glass_hint").withStyle(ChatFormatting.GRAY));
                return ItemInteractionResult.FAIL;
            }
            // Example: main hand bronze filament, off hand glass pane, glass research held: the
            // result is a glass lens core.
            replaceHeldResult(player, hand, stack, new ItemStack(WheelItems.GLASS_LENS_CORE.get()));
            consume(catalyst, player);
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.core_brazier.success_glass").withStyle(ChatFormatting.GOLD));
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        // Reached when the held item is none of the three inputs, or is a fired blank without
        // charcoal.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }
}
