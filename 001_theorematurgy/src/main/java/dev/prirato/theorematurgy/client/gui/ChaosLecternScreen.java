/*
 * A client screen for ChaosLecternMenu. It supplies TheorematurgyStationScreen with an accent
 * colour and two workflow lines and two empty-state lines, all built from translation keys. The
 * constructor only passes the menu, inventory and title to the base class, which does the layout
 * and drawing.
 */
package dev.prirato.theorematurgy.client.gui;

import dev.prirato.theorematurgy.common.menu.ChaosLecternMenu;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class ChaosLecternScreen extends TheorematurgyStationScreen<ChaosLecternMenu> {
    public ChaosLecternScreen(ChaosLecternMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected int accentColor() {
        // The colour is packed as 0xAARRGGBB, and the leading 0xFF alpha byte makes it fully
        // opaque.
        return 0xFF38BDF8;
    }

    @Override
    protected List<Component> workflowLines() {
        // Each component holds only a key, which is resolved against the active language when
        // shown. List.of keeps this order and returns an immutable list.
        return List.of(
            Component.translatable("screen.theorematurgy.chaos_lectern.workflow_1"),
            Component.translatable("screen.theorematurgy.chaos_lectern.workflow_2")
        );
    }

    @Override
    protected List<Component> emptyStateLines() {
        return List.of(
            Component.translatable("screen.theorematurgy.chaos_lectern.empty_1"),
            Component.translatable("screen.theorematurgy.chaos_lectern.empty_2")
        );
    }
}
