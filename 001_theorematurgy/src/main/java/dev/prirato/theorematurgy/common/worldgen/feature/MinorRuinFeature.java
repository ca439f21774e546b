/*
 * Places a small, randomized stone-and-moss ruin on the ground under the generation surface at the
 * context origin, built from the helpers in the site feature base class. It first rejects spots
 * whose ground block lacks a sturdy top or whose surface cell holds fluid. It then lays a round
 * floor, raises four short pillars and marks the centre with a lantern and a lightning rod. It
 * finishes with a loot barrel. Every random pick comes from the context's random source in a fixed
 * order, so reordering steps changes what a given seed builds.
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

public final class MinorRuinFeature extends TheorematurgySiteFeature {
    public MinorRuinFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        var level = context.level();
        var random = context.random();
        // WORLD_SURFACE_WG gives the first cell above the highest non-air block, so ground is that
        // topmost block itself.
        var surface = level.getHeightmapPos(Heightmap.Types.WORLD_SURFACE_WG, context.origin());
        var ground = surface.below();

        // Returning false here happens before any write, so a refused spot is left untouched.
        if (!hasSolidTop(level, ground) || !level.getFluidState(surface).isEmpty()) {
            return false;
        }

        // Radius is 2 or 3.
        int radius = 2 + random.nextInt(2);

        for (int x = -radius - 1; x <= radius + 1; x++) {
            for (int z = -radius - 1; z <= radius + 1; z++) {
                int distance = x * x + z * z;

                // With radius 2, cells up to distance 9 form the disc: the core up to 4 gets the
                // four-way mix and the ring from 5 to 9 gets moss or cobblestone, while the corner
                // (3,3) at 18 is skipped.
                if (distance <= (radius + 1) * (radius + 1)) {
                    var floorPos = ground.offset(x, 0, z);
                    var block = distance <= radius * radius
                        ? choose(
                            random,
                            Blocks.MOSSY_COBBLESTONE.defaultBlockState(),
                            Blocks.COBBLESTONE.defaultBlockState(),
                            Blocks.MOSS_BLOCK.defaultBlockState(),
                            Blocks.CRACKED_STONE_BRICKS.defaultBlockState()
                        )
                        : choose(random, Blocks.MOSS_BLOCK.defaultBlockState(), Blocks.COBBLESTONE.defaultBlockState());

                    setBlock(level, floorPos, block);
                    // Two blocks above each floor cell are cleared so the floor is left open to
                    // the sky.
                    clearAbove(level, floorPos.above(), 2);
                }
            }
        }

        // Each base lies on an axis at exactly radius, so it sits on a core floor cell.
        var pillarBases = new BlockPos[]{
            ground.offset(radius, 0, 0),
            ground.offset(-radius, 0, 0),
            ground.offset(0, 0, radius),
            ground.offset(0, 0, -radius)
        };

        for (var base : pillarBases) {
            // Each pillar is 1 to 3 blocks tall.
            int height = 1 + random.nextInt(3);
            for (int y = 1; y <= height; y++) {
                setBlock(
                    level,
                    base.above(y),
                    choose(
                        random,
                        Blocks.MOSSY_STONE_BRICKS.defaultBlockState(),
                        Blocks.STONE_BRICKS.defaultBlockState(),
                        Blocks.CRACKED_STONE_BRICKS.defaultBlockState()
                    )
                );
            }
        }

        var center = ground.above();
        // This runs after the floor loop, so the lantern replaces whatever block the loop chose
        // for the centre.
        setBlock(level, ground, Blocks.SEA_LANTERN.defaultBlockState());
        setBlock(level, center, Blocks.LIGHTNING_ROD.defaultBlockState().setValue(LightningRodBlock.FACING, Direction.UP));
        // The azaleas sit on the outer edge of the ring, at distance (radius+1) squared, and
        // replace those floor cells.
        setBlock(level, ground.offset(radius + 1, 0, 0), Blocks.FLOWERING_AZALEA.defaultBlockState());
        setBlock(level, ground.offset(-radius - 1, 0, 0), Blocks.FLOWERING_AZALEA.defaultBlockState());

        // This spot is the lowest block of the -z pillar, and clearing one block there removes it
        // before the barrel goes in. If the floor below lacks a sturdy top, the matching spot on
        // the +x pillar is used without a second check.
        var lootPos = ground.offset(0, 1, -radius);
        if (!hasSolidTop(level, lootPos.below())) {
            lootPos = ground.offset(radius, 1, 0);
        }
        clearAbove(level, lootPos, 1);
        placeLootBarrel(level, lootPos, random, lootTable("minor_ruin"));

        return true;
    }
}
