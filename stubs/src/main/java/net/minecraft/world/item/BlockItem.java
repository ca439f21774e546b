// Stand-in for Minecraft's BlockItem: an item that stands for a block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return this.block;
    }

    @Override
    public String getDescriptionId() {
        return this.block.getDescriptionId();
    }
}
