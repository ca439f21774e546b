/*
 * Places a small sandstone observatory whose base layer sits at the block just below the
 * world-surface heightmap at the origin. Placement returns false before any block is set if that
 * ground block fails hasSolidTop or the surface block holds fluid. Otherwise it lays a 7x7 floor,
 * raises four corner pillars and a tinted-glass cross, builds a centre column and four
 * lightning-rod receivers, then adds a loot barrel on the south edge. Later steps overwrite floor
 * blocks, so the order of steps fixes the final layout.
 */
package dev.prirato.theorematurgy.common.worldgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightningRodBlock;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class GlassObservatoryFeature extends TheorematurgySiteFeature {
    public GlassObservatoryFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos surface = level.getHeightmapPos(Heightmap.Types.WORLD_SURFACE_WG, context.origin());
        BlockPos ground = surface.below();
        if (!hasSolidTop(level, ground) || !level.getFluidState(surface).isEmpty()) {
            return false;
        }

        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                BlockPos floorPos = ground.offset(dx, 0, dz);
                clearAbove(level, floorPos.above(), 5);
                // Chebyshev distance from the centre: the 24 cells with distance 3 form the border
                // ring, and the inner 5x5 block of 25 cells gets the plainer sandstone mix.
                int edge = Math.max(Math.abs(dx), Math.abs(dz));
                if (edge == 3) {
                    setBlock(level, floorPos, choose(random,
                            Blocks.SMOOTH_SANDSTONE.defaultBlockState(),
                            Blocks.CUT_SANDSTONE.defaultBlockState(),
                            Blocks.CHISELED_SANDSTONE.defaultBlockState()));
                } else {
                    setBlock(level, floorPos, choose(random,
                            Blocks.SANDSTONE.defaultBlockState(),
                            Blocks.SMOOTH_SANDSTONE.defaultBlockState(),
                            Blocks.CUT_SANDSTONE.defaultBlockState()));
                }
            }
        }

        // Pillars stand on the inner floor at (±2, ±2). Each has two cut sandstone blocks and
        // tinted glass at height 3, the same level as the glass cross.
        BlockPos[] pillars = {
                ground.offset(2, 0, 2),
                ground.offset(2, 0, -2),
                ground.offset(-2, 0, 2),
                ground.offset(-2, 0, -2)
        };
        for (BlockPos pillarBase : pillars) {
            for (int y = 1; y <= 2; y++) {
                setBlock(level, pillarBase.above(y), Blocks.CUT_SANDSTONE.defaultBlockState());
            }
            setBlock(level, pillarBase.above(3), Blocks.TINTED_GLASS.defaultBlockState());
        }

        // This lays a plus-shaped cross of tinted glass at height 3. The centre cell (0,3,0) is
        // written by both calls, so the cross has five blocks and sits directly over the sea
        // lantern.
        for (int offset = -1; offset <= 1; offset++) {
            setBlock(level, ground.offset(offset, 3, 0), Blocks.TINTED_GLASS.defaultBlockState());
            setBlock(level, ground.offset(0, 3, offset), Blocks.TINTED_GLASS.defaultBlockState());
        }

        // The centre floor block was already set by the floor loop and is replaced here with
        // amethyst, under the daylight detector and sea lantern column.
        setBlock(level, ground, Blocks.AMETHYST_BLOCK.defaultBlockState());
        setBlock(level, ground.above(), Blocks.DAYLIGHT_DETECTOR.defaultBlockState());
        setBlock(level, ground.above(2), Blocks.SEA_LANTERN.defaultBlockState());

        // The four floor cells orthogonally next to the centre become amethyst. Each carries an
        // upward-facing lightning rod that stands beside the daylight detector.
        BlockPos[] receivers = {
                ground.offset(1, 0, 0),
                ground.offset(-1, 0, 0),
                ground.offset(0, 0, 1),
                ground.offset(0, 0, -1)
        };
        for (BlockPos receiver : receivers) {
            setBlock(level, receiver, Blocks.AMETHYST_BLOCK.defaultBlockState());
            setBlock(level, receiver.above(), Blocks.LIGHTNING_ROD.defaultBlockState().setValue(LightningRodBlock.FACING, Direction.UP));
        }

        // The barrel stands one block above the border ring at (0,1,3). The ring block beneath it
        // is forced to smooth sandstone, replacing the random border pick.
        BlockPos lootPos = ground.offset(0, 1, 3);
        clearAbove(level, lootPos, 3);
        setBlock(level, lootPos.below(), Blocks.SMOOTH_SANDSTONE.defaultBlockState());
        placeLootBarrel(level, lootPos, random, lootTable("glass_observatory"));
        return true;
    }
}
