// Stand-in for Minecraft's WorldGenLevel: the level view world-gen features place blocks through.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

/**
 * Unlike Minecraft's, this interface extends nothing and declares only these seven methods.
 */
public interface WorldGenLevel {
    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    boolean setBlock(BlockPos pos, BlockState state, int flags);

    int getHeight(Heightmap.Types type, int x, int z);

    BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos);

    int getMinBuildHeight();

    boolean isOutsideBuildHeight(BlockPos pos);
}
