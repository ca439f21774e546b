/*
 * Builds a small circular shrine at the terrain surface: a patterned floor disc of calcite, basalt
 * and amethyst, four sea-lantern posts topped by upward lightning rods, an amethyst centre and a
 * loot barrel. It relies on base-class helpers for the checks and block placement.
 */
package dev.prirato.theorematurgy.common.worldgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightningRodBlock;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class ResonanceSiteFeature extends TheorematurgySiteFeature {
    public ResonanceSiteFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        var level = context.level();
        var random = context.random();
        var surface = level.getHeightmapPos(Heightmap.Types.WORLD_SURFACE_WG, context.origin());
        var ground = surface.below();

        // Aborts before any block is changed when the ground fails the solid-top check or the
        // surface cell holds fluid, so placement reports failure.
        if (!hasSolidTop(level, ground) || !level.getFluidState(surface).isEmpty()) {
            return false;
        }

        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                int distance = x * x + z * z;
                // Squared distance at most 10 trims the 7x7 square to a rough disc; corners such
                // as (3,3)=18 and (2,3)=13 are skipped.
                if (distance <= 10) {
                    var floorPos = ground.offset(x, 0, z);
                    // Values 8 to 10, such as (2,2)=8 or (3,0)=9, form the calcite rim.
                    if (distance >= 8) {
                        setBlock(level, floorPos, Blocks.CALCITE.defaultBlockState());
                    } else if (Math.abs(x) == 1 && z == 0 || Math.abs(z) == 1 && x == 0) {
                        setBlock(level, floorPos, Blocks.AMETHYST_BLOCK.defaultBlockState());
                    } else {
                        setBlock(
                            level,
                            floorPos,
                            choose(random, Blocks.SMOOTH_BASALT.defaultBlockState(), Blocks.CALCITE.defaultBlockState(), Blocks.AMETHYST_BLOCK.defaultBlockState())
                        );
                    }
                    clearAbove(level, floorPos.above(), 2);
                }
            }
        }

        // Posts at squared distance 4 overwrite random floor cells, after the disc loop has
        // already handled the two cells above.
        var lanternPosts = new BlockPos[]{
            ground.offset(2, 0, 0),
            ground.offset(-2, 0, 0),
            ground.offset(0, 0, 2),
            ground.offset(0, 0, -2)
        };
        for (var postPos : lanternPosts) {
            setBlock(level, postPos, Blocks.SEA_LANTERN.defaultBlockState());
            setBlock(level, postPos.above(), Blocks.LIGHTNING_ROD.defaultBlockState().setValue(LightningRodBlock.FACING, Direction.UP));
        }

        // Replaces the random block chosen for the centre cell.
        setBlock(level, ground, Blocks.AMETHYST_BLOCK.defaultBlockState());
        // Barrel stands one block above rim cell (0,3).
        placeLootBarrel(level, ground.offset(0, 1, 3), random, lootTable("resonance_site"));

        return true;
    }
}
