/*
 * Opens the relic forge station screen. It passes the relic forge menu type and block, and the
 * accepted insight sources "relic_forge" and "relic_cast", to the shared station menu.
 */
package dev.prirato.theorematurgy.common.menu;

import dev.prirato.theorematurgy.common.registry.TheorematurgyBlocks;
import dev.prirato.theorematurgy.common.registry.TheorematurgyMenus;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public final class RelicForgeMenu extends TheorematurgyStationMenu {
    /**
     * The block position is the first and only value read, so the writer of the buffer must put it
     * first.
     */
    public RelicForgeMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, inventory, buffer.readBlockPos());
    }

    public RelicForgeMenu(int containerId, Inventory inventory, BlockPos blockPos) {
        super(TheorematurgyMenus.RELIC_FORGE.get(), containerId, inventory, blockPos, TheorematurgyBlocks.RELIC_FORGE.get(), List.of("relic_forge", "relic_cast"));
    }
}
