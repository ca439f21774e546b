/*
 * Shapes held items into jewellery parts, taking the catalyst from the other hand. Branches are
 * tried in order and the first match returns. A fired relic blank gives a ring lattice with string
 * or a charm token with charcoal, with no research needed. A cast bronze frame needs the cast-form
 * research and bronze filament, and gives a necklace chassis. A worked wrought frame needs the
 * forged-structure research and a welded lattice, and gives a circlet band. Gated branches check
 * research first and send red and grey messages on failure; unmatched items pass to the default
 * block interaction.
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

public final class FormRackBlock extends WheelStationBlock {
    /**
     * Gates the necklace recipe; its locked message names the copper_and_cast_form advancement
     * title.
     */
    private static final String CAST_FORM_RESEARCH = "wheel:cast_form";
    /**
     * Gates the circlet recipe; its locked message names the forged_structure advancement title.
     */
    private static final String FORGED_STRUCTURE_RESEARCH = "wheel:forged_structure";

    public FormRackBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void guidance(ServerPlayer player) {
        sendLines(player, List.of(
                "message.wheel.form_rack.guide_1",
                "message.wheel.form_rack.guide_2",
                "message.wheel.form_rack.guide_3"
        ));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Client-side calls report success unconditionally; the server applies the actual recipe
        // rules.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        // The catalyst is taken once from the hand opposite the clicking one, and every branch
        // below shares it.
        InteractionHand otherHand = hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND
                : InteractionHand.MAIN_HAND;
        ItemStack catalyst = player.getItemInHand(otherHand);

        // The two blank recipes share the held item and differ only by catalyst. If the catalyst
        // is neither string nor charcoal, the blank matches no later branch and falls silently to
        // the pass result.
        if (stack.is(WheelItems.FIRED_RELIC_BLANK.get()) && catalyst.is(Items.STRING)) {
            replaceHeldResult(player, hand, stack, new ItemStack(WheelItems.RING_LATTICE.get()));
            consume(catalyst, player);
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.form_rack.success_ring").withStyle(ChatFormatting.GOLD));
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        if (stack.is(WheelItems.FIRED_RELIC_BLANK.get()) && catalyst.is(Items.CHARCOAL)) {
            replaceHeldResult(player, hand, stack, new ItemStack(WheelItems.CHARM_TOKEN.get()));
            consume(catalyst, player);
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.form_rack.success_charm").withStyle(ChatFormatting.GOLD));
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        // Holding the frame alone enters this branch, so a missing research or filament produces a
        // failure message rather than a pass.
        if (stack.is(WheelItems.CAST_BRONZE_FRAME.get())) {
            if (!hasResearch(serverPlayer, CAST_FORM_RESEARCH)) {
                serverPlayer.sendSystemMessage(Component.translatable(
                        "message.wheel.station.locked",
                        Component.translatable("block.wheel.form_rack"),
                        Component.translatable("advancements.wheel.copper_and_cast_form.title")
                ).withStyle(ChatFormatting.RED));
                serverPlayer.sendSystemMessage(Component.translatable("message.wheel.form_rack.locked_cast_hint").withStyle(ChatFormatting.GRAY));
                return ItemInteractionResult.FAIL;
            }
            if (!catalyst.is(WheelItems.BRONZE_FILAMENT.get())) {
                serverPlayer.sendSystemMessage(Component.translatable("message.wheel.form_rack.need_filament").withStyle(ChatFormatting.RED));
                serverPlayer.sendSystemMessage(Component.translatable("message.wheel.form_rack.need_filament_hint").withStyle(ChatFormatting.GRAY));
                return ItemInteractionResult.FAIL;
            }
            // Example: main hand cast bronze frame, off hand bronze filament, cast-form research
            // held: the frame becomes a necklace chassis, and the filament goes to consume.
            replaceHeldResult(player, hand, stack, new ItemStack(WheelItems.NECKLACE_CHASSIS.get()));
            consume(catalyst, player);
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.form_rack.success_necklace").withStyle(ChatFormatting.GOLD));
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        // Same pattern as the bronze branch, but with its own research id, hint keys and catalyst.
        if (stack.is(WheelItems.WORKED_WROUGHT_FRAME.get())) {
            if (!hasResearch(serverPlayer, FORGED_STRUCTURE_RESEARCH)) {
                serverPlayer.sendSystemMessage(Component.translatable(
                        "message.wheel.station.locked",
                        Component.translatable("block.wheel.form_rack"),
                        Component.translatable("advancements.wheel.forged_structure.title")
                ).withStyle(ChatFormatting.RED));
                serverPlayer.sendSystemMessage(Component.translatable("message.wheel.form_rack.locked_forged_hint").withStyle(ChatFormatting.GRAY));
                return ItemInteractionResult.FAIL;
            }
            // Only the welded lattice item is accepted; the ring lattice made by the string recipe
            // above is a different item and fails this test.
            if (!catalyst.is(WheelItems.WELDED_LATTICE.get())) {
                serverPlayer.sendSystemMessage(Component.translatable("message.wheel.form_rack.need_lattice").withStyle(ChatFormatting.RED));
                serverPlayer.sendSystemMessage(Component.translatable("message.wheel.form_rack.need_lattice_hint").withStyle(ChatFormatting.GRAY));
                return ItemInteractionResult.FAIL;
            }
            // Example: main hand worked wrought frame, off hand welded lattice, forged-structure
            // research held: the result is a circlet band.
            replaceHeldResult(player, hand, stack, new ItemStack(WheelItems.CIRCLET_BAND.get()));
            consume(catalyst, player);
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.form_rack.success_circlet").withStyle(ChatFormatting.GOLD));
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        // Reached for any other held item, and for a fired blank held with an unmatched catalyst.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }
}
