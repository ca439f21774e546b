/*
 * A workbench block that opens its menu on any use and compiles axioms from tablets. Using an
 * axiom tablet on it builds a prepared compilation from the tablet and the offhand stack. It then
 * sends a preview overlay and opens the menu. With sneak-use and a relic in the offhand, it also
 * imprints the compiled axiom onto that relic. All of this work runs for server players only.
 */
package dev.prirato.theorematurgy.common.block;

import dev.prirato.theorematurgy.common.axiom.AxiomInteractionService;
import dev.prirato.theorematurgy.common.menu.AxiomWorkbenchMenu;
import dev.prirato.theorematurgy.common.registry.TheorematurgyItems;
import dev.prirato.theorematurgy.common.relic.RelicStackAccess;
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

public final class AxiomWorkbenchBlock extends Block {
	public AxiomWorkbenchBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
		// Only the server opens the menu. sidedSuccess yields SUCCESS on the client and CONSUME on
		// the server, so the hand swing still plays.
		if (player instanceof ServerPlayer serverPlayer) {
			openMenu(serverPlayer, pos);
		}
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
		// The client side reports success without doing anything, because the server side does all
		// the work.
		if (!(player instanceof ServerPlayer serverPlayer)) {
			return ItemInteractionResult.sidedSuccess(level.isClientSide);
		}
		// Any other item falls through to useWithoutItem, which just opens the menu.
		if (!stack.is(TheorematurgyItems.AXIOM_TABLET.get())) {
			return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
		}

		var offhand = serverPlayer.getOffhandItem();
		// The relic is initialized before prepareFromTablet receives the offhand stack.
		if (!offhand.isEmpty() && AxiomInteractionService.isRelicStack(offhand)) {
			RelicStackAccess.ensureInitialized(offhand);
		}
		AxiomInteractionService.PreparedAxiomCompilation prepared = AxiomInteractionService.prepareFromTablet(serverPlayer, stack, offhand).orElse(null);
		// Even when preparation fails, the player sees the tablet's axiom reference and still gets
		// the menu, though the interaction returns FAIL.
		if (prepared == null) {
			String reference = AxiomInteractionService.ensureAxiomReference(stack);
			serverPlayer.sendSystemMessage(Component.translatable("message.theorematurgy.axiom_workbench.missing_axiom", Component.literal(reference)));
			openMenu(serverPlayer, pos);
			return ItemInteractionResult.FAIL;
		}
		// The preview goes out before the menu opens and before any imprint attempt, so the player
		// gets it even if the imprint later fails.
		TheorematurgyInsights.sendAxiomPreview(
			serverPlayer,
			"axiom_workbench",
			TheorematurgyText.resolve("overlay.theorematurgy.axiom_workbench.title", "Workbench Compile"),
			prepared.axiom(),
			prepared.compiled(),
			prepared.chaosProfile(),
			prepared.lawState(),
			prepared.researchProfile()
		);
		openMenu(serverPlayer, pos);

		// Sneak-use with a relic in the offhand imprints the compiled axiom onto it
		if (player.isSecondaryUseActive() && !offhand.isEmpty() && AxiomInteractionService.isRelicStack(offhand)) {
			// Invalid compilations are never imprinted. Their warnings are joined with "; ", so
			// the warnings "a" and "b" appear as "a; b".
			if (!prepared.compiled().valid()) {
				serverPlayer.sendSystemMessage(Component.translatable(
					"message.theorematurgy.axiom_workbench.imprint_failed",
					Component.literal(String.join("; ", prepared.compiled().warnings()))
				));
				return ItemInteractionResult.FAIL;
			}
			// A false result is reported to the player as lack of capacity.
			boolean imprinted = AxiomInteractionService.imprint(offhand, prepared, player);
			if (!imprinted) {
				serverPlayer.sendSystemMessage(Component.translatable("message.theorematurgy.axiom_workbench.no_capacity"));
				return ItemInteractionResult.FAIL;
			}
			serverPlayer.sendSystemMessage(Component.translatable(
				"message.theorematurgy.axiom_workbench.imprinted",
				TheorematurgyText.axiom(prepared.axiom())
			));
			return ItemInteractionResult.sidedSuccess(level.isClientSide);
		}

		// A plain use without sneaking only prints the compilation's readable description.
		serverPlayer.sendSystemMessage(Component.literal(prepared.compiled().readableDescription()));
		return ItemInteractionResult.sidedSuccess(level.isClientSide);
	}

	/**
	 * The server builds its menu from pos. The extra buffer holds what writeClientData writes for
	 * this player and position, so the client can build its own copy of the menu.
	 */
	private static void openMenu(ServerPlayer player, BlockPos pos) {
		player.openMenu(new SimpleMenuProvider(
			(containerId, inventory, menuPlayer) -> new AxiomWorkbenchMenu(containerId, inventory, pos),
			Component.translatable("block.theorematurgy.axiom_workbench")
		), buffer -> AxiomWorkbenchMenu.writeClientData(buffer, player, pos));
	}
}
