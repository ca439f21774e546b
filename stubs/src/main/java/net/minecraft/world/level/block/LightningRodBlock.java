// Stand-in for Minecraft's LightningRodBlock: a block facing any direction (up by default).
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public final class LightningRodBlock extends Block {
    public static final DirectionProperty FACING = DirectionProperty.create("facing");

    public LightningRodBlock(Properties properties) {
        super(properties);
        registerDefaultState(new BlockState(this, Map.of(FACING, Direction.UP)));
    }
}
