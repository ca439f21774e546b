/*
 * A client screen for RelicForgeMenu. It gives TheorematurgyStationScreen an opaque accent colour,
 * four workflow lines and two empty-state lines, all from translation keys. The constructor passes
 * the menu, inventory and title straight to the base class.
 */
package dev.prirato.theorematurgy.client.gui;

import dev.prirato.theorematurgy.common.menu.RelicForgeMenu;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class RelicForgeScreen extends TheorematurgyStationScreen<RelicForgeMenu> {
    public RelicForgeScreen(RelicForgeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected int accentColor() {
        // The value uses the same 0xAARRGGBB packing, and alpha 0xFF makes it opaque.
        return 0xFFF59E0B;
    }

    @Override
    protected List<Component> workflowLines() {
        // The four keys are numbered workflow_1 to workflow_4, and List.of keeps that order. Each
        // key must exist in the language files, or the raw key text may be shown.
        return List.of(
            Component.translatable("screen.theorematurgy.relic_forge.workflow_1"),
            Component.translatable("screen.theorematurgy.relic_forge.workflow_2"),
            Component.translatable("screen.theorematurgy.relic_forge.workflow_3"),
            Component.translatable("screen.theorematurgy.relic_forge.workflow_4")
        );
    }

    @Override
    protected List<Component> emptyStateLines() {
        return List.of(
            Component.translatable("screen.theorematurgy.relic_forge.empty_1"),
            Component.translatable("screen.theorematurgy.relic_forge.empty_2")
        );
    }
}
