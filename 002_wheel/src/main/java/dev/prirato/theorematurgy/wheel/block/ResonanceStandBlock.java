/*
 * Runs two conversions on one station, picked by the item used on it: a welded lattice plus an
 * amethyst shard in the other hand gives a harmonic lattice, and a steel resonator core plus an
 * indexed lens core gives a tuned resonator core. Both share one research gate, which is checked
 * only after the held item matches one of the two inputs. Each branch checks its own catalyst,
 * then calls the WheelStationBlock helpers to swap the input for the output and use one catalyst.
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

public final class ResonanceStandBlock extends WheelStationBlock {
    /**
     * One research node guards both recipes; there is no per-recipe unlock.
     */
    private static final String REQUIRED_RESEARCH = "wheel:steel_proof";

    public ResonanceStandBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void guidance(ServerPlayer player) {
        sendLines(player, List.of(
                "message.wheel.resonance_stand.guide_1",
                "message.wheel.resonance_stand.guide_2",
                "message.wheel.resonance_stand.guide_3"
        ));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Clients report success without checks; the server alone decides and changes the items.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // The two flags pick the recipe, so the flags stay valid after the held stack is shrunk
        // further down.
        boolean lattice = stack.is(WheelItems.WELDED_LATTICE.get());
        boolean resonator = stack.is(WheelItems.STEEL_RESONATOR_CORE.get());
        // Any item that is neither input passes to the default block use without the research
        // message.
        if (!lattice && !resonator) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Failing research gives the same refusal for both recipes, naming this block and the
        // steel_proof advancement title.
        if (!hasResearch(serverPlayer, REQUIRED_RESEARCH)) {
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.station.locked", Component.translatable("block.wheel.resonance_stand"), Component.translatable("advancements.wheel.steel_proof.title")).withStyle(ChatFormatting.RED));
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.resonance_stand.locked_hint").withStyle(ChatFormatting.GRAY));
            return ItemInteractionResult.FAIL;
        }
        // The catalyst comes from the hand opposite to the one holding the input.
        InteractionHand otherHand = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        ItemStack catalyst = player.getItemInHand(otherHand);
        // Lattice branch: only an amethyst shard counts, and it returns before the resonator check
        // so the two recipes never both run.
        if (lattice) {
            if (!catalyst.is(Items.AMETHYST_SHARD)) {
                serverPlayer.sendSystemMessage(Component.translatable("message.wheel.resonance_stand.need_amethyst").withStyle(ChatFormatting.RED));
                serverPlayer.sendSystemMessage(Component.translatable("message.wheel.resonance_stand.need_amethyst_hint").withStyle(ChatFormatting.GRAY));
                return ItemInteractionResult.FAIL;
            }
            replaceHeldResult(player, hand, stack, new ItemStack(WheelItems.HARMONIC_LATTICE.get()));
            consume(catalyst, player);
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.resonance_stand.success_lattice").withStyle(ChatFormatting.LIGHT_PURPLE));
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // Resonator branch: the catalyst here is another mod item, the indexed lens core, and one
        // of them is used up per tuned core.
        if (!catalyst.is(WheelItems.INDEXED_LENS_CORE.get())) {
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.resonance_stand.need_indexed_core").withStyle(ChatFormatting.RED));
            serverPlayer.sendSystemMessage(Component.translatable("message.wheel.resonance_stand.need_indexed_core_hint").withStyle(ChatFormatting.GRAY));
            return ItemInteractionResult.FAIL;
        }
        // For example, a survival player with one resonator core in the main hand and 4 indexed
        // lens cores in the off hand ends with the tuned core in the main hand and 3 lens cores
        // left.
        replaceHeldResult(player, hand, stack, new ItemStack(WheelItems.TUNED_RESONATOR_CORE.get()));
        consume(catalyst, player);
        serverPlayer.sendSystemMessage(Component.translatable("message.wheel.resonance_stand.success_core").withStyle(ChatFormatting.LIGHT_PURPLE));
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
