/*
 * A lectern block that takes a chaos reading at its position when a server player uses it. It
 * loads the player's law state and research profile from saved data and samples a chaos profile.
 * It sends the result as an overlay and then opens the lectern menu. Using it with an item behaves
 * the same as using it with an empty hand.
 */
package dev.prirato.theorematurgy.common.block;

import dev.prirato.theorematurgy.common.chaos.ChaosProfile;
import dev.prirato.theorematurgy.common.chaos.ChaosProfileSampler;
import dev.prirato.theorematurgy.common.menu.ChaosLecternMenu;
import dev.prirato.theorematurgy.common.player.PlayerLawState;
import dev.prirato.theorematurgy.common.player.PlayerLawStateSavedData;
import dev.prirato.theorematurgy.common.research.PlayerResearchSavedData;
import dev.prirato.theorematurgy.common.research.ResearchKnowledgeProfile;
import dev.prirato.theorematurgy.common.text.TheorematurgyText;
import dev.prirato.theorematurgy.network.TheorematurgyInsights;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class ChaosLecternBlock extends Block {
	public ChaosLecternBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
		// The client does no sampling; saved data and the overlay are handled only on the server.
		if (!(player instanceof ServerPlayer serverPlayer)) {
			return InteractionResult.sidedSuccess(level.isClientSide);
		}

		PlayerLawState lawState = PlayerLawStateSavedData.get(serverPlayer.serverLevel()).stateFor(serverPlayer);
		ResearchKnowledgeProfile researchProfile = PlayerResearchSavedData.get(serverPlayer.serverLevel()).profileFor(serverPlayer);
		// The sample takes the block position, the player, and the law state's preview of the next
		// cast sequence.
		ChaosProfile profile = ChaosProfileSampler.sample(serverPlayer.serverLevel(), pos, serverPlayer, lawState.nextCastSequencePreview());
		TheorematurgyInsights.sendChaosReading(
			serverPlayer,
			"chaos_lectern",
			TheorematurgyText.resolve("overlay.theorematurgy.chaos_lectern.title", "Chaos Lectern Survey"),
			profile,
			lawState,
			researchProfile
		);
		openMenu(serverPlayer, pos);
		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	@Override
	protected ItemInteractionResult useItemOn(
		ItemStack stack,
		BlockState state,
		Level level,
		BlockPos pos,
		Player player,
		InteractionHand hand,
		BlockHitResult hitResult
	) {
		// Whatever item is held is ignored. useWithoutItem always returns sidedSuccess, and
		// SUCCESS and CONSUME both consume the action, so the PASS branch is not reached.
		InteractionResult result = useWithoutItem(state, level, pos, player, hitResult);
		return result.consumesAction() ? ItemInteractionResult.sidedSuccess(level.isClientSide) : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
	}

	private static void openMenu(ServerPlayer player, BlockPos pos) {
		// Unlike the workbench, only the block position is sent to the client menu.
		player.openMenu(new SimpleMenuProvider(
			(containerId, inventory, menuPlayer) -> new ChaosLecternMenu(containerId, inventory, pos),
			Component.translatable("block.theorematurgy.chaos_lectern")
		), buffer -> buffer.writeBlockPos(pos));
	}
}
