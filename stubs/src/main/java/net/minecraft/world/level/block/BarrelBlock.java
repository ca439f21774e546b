// Stand-in for Minecraft's BarrelBlock: a block facing any direction (north by default).
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public final class BarrelBlock extends Block {
    public static final DirectionProperty FACING = DirectionProperty.create("facing");

    public BarrelBlock(Properties properties) {
        super(properties);
        registerDefaultState(new BlockState(this, Map.of(FACING, Direction.NORTH)));
    }
}
