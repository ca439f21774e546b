/*
 * Slotless base menu for the mod's station blocks that records a block position, the expected
 * block and a fixed list of insight source names. Subclasses supply these values, and callers then
 * query them through acceptsInsightSource and matchesBlock. The menu stops being valid once the
 * block at the stored position no longer matches or the player moves out of range.
 */
package dev.prirato.theorematurgy.common.menu;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public abstract class TheorematurgyStationMenu extends AbstractContainerMenu {
    private final BlockPos blockPos;
    private final Block block;
    private final List<String> acceptedInsightSources;

    protected TheorematurgyStationMenu(MenuType<?> menuType, int containerId, Inventory inventory, BlockPos blockPos, Block block, List<String> acceptedInsightSources) {
        super(menuType, containerId);
        // immutable() keeps a mutable position handed in from shifting the stored position
        // afterwards.
        this.blockPos = blockPos.immutable();
        this.block = block;
        // List.copyOf freezes the sources, so later edits to the caller's list have no effect, and
        // it throws on a null entry.
        this.acceptedInsightSources = List.copyOf(acceptedInsightSources);
    }

    public BlockPos blockPos() {
        return this.blockPos;
    }

    public Block block() {
        return this.block;
    }

    public List<String> acceptedInsightSources() {
        return this.acceptedInsightSources;
    }

    public boolean acceptsInsightSource(String source) {
        return this.acceptedInsightSources.contains(source);
    }

    public boolean matchesBlock(BlockState state) {
        return state.is(this.block);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking transfers nothing, because returning the empty stack is the container's
        // no-op result.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // The station block must still be present and the player within 8 blocks of its centre
        return player.level().getBlockState(this.blockPos).is(this.block)
                && player.distanceToSqr(this.blockPos.getX() + 0.5D, this.blockPos.getY() + 0.5D, this.blockPos.getZ() + 0.5D) <= 64.0D;
    }
}
