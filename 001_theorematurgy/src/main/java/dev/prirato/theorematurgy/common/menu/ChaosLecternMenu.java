/*
 * Opens the chaos lectern station screen. It binds the shared station menu to the chaos lectern
 * menu type and block, and to the insight sources "chaos_meter" and "chaos_lectern".
 */
package dev.prirato.theorematurgy.common.menu;

import dev.prirato.theorematurgy.common.registry.TheorematurgyBlocks;
import dev.prirato.theorematurgy.common.registry.TheorematurgyMenus;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public final class ChaosLecternMenu extends TheorematurgyStationMenu {
    /**
     * Only a block position is read from the buffer, so whoever writes the buffer must put that
     * position first.
     */
    public ChaosLecternMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, inventory, buffer.readBlockPos());
    }

    public ChaosLecternMenu(int containerId, Inventory inventory, BlockPos blockPos) {
        super(TheorematurgyMenus.CHAOS_LECTERN.get(), containerId, inventory, blockPos, TheorematurgyBlocks.CHAOS_LECTERN.get(), List.of("chaos_meter", "chaos_lectern"));
    }
}
