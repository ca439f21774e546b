/*
 * Builds a deepslate-and-tuff cairn on the ground under the generation surface, using the same
 * siting check and helpers as the other site features. A fixed disc of radius 3 is cleared three
 * blocks high and floored in two material bands. The centre is marked with crying obsidian under a
 * sea lantern, four diagonal corner stones carry short stacks, and four ward stones with crying
 * obsidian caps stand on the axes. A loot barrel takes the place of the +z ward's cap.
 */
package dev.prirato.theorematurgy.common.worldgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class WatcherCairnFeature extends TheorematurgySiteFeature {
    public WatcherCairnFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        var level = context.level();
        var random = context.random();
        var surface = level.getHeightmapPos(Heightmap.Types.WORLD_SURFACE_WG, context.origin());
        var ground = surface.below();

        if (!hasSolidTop(level, ground) || !level.getFluidState(surface).isEmpty()) {
            return false;
        }

        int radius = 3;
        for (int x = -radius - 1; x <= radius + 1; x++) {
            for (int z = -radius - 1; z <= radius + 1; z++) {
                int distance = x * x + z * z;
                // The loop spans -4 to 4, and the cutoff 18 keeps (3,3) at 18 and (4,1) at 17 but
                // drops (4,2) at 20.
                if (distance > 18) {
                    continue;
                }

                var floorPos = ground.offset(x, 0, z);
                // Clearing comes before the floor write, and it starts one block above, so the
                // floor cell itself is never cleared.
                clearAbove(level, floorPos.above(), 3);

                // The core takes cells such as (3,1) at 10 or (2,2) at 8, while (3,2) at 13 falls
                // in the outer band.
                if (distance <= 10) {
                    setBlock(level, floorPos, choose(random, Blocks.COBBLED_DEEPSLATE.defaultBlockState(), Blocks.POLISHED_DEEPSLATE.defaultBlockState(), Blocks.TUFF.defaultBlockState()));
                } else {
                    setBlock(level, floorPos, choose(random, Blocks.PACKED_MUD.defaultBlockState(), Blocks.COARSE_DIRT.defaultBlockState(), Blocks.TUFF.defaultBlockState()));
                }
            }
        }

        // Both centre writes come after the floor loop, so they replace its random pick at ground.
        setBlock(level, ground, Blocks.CRYING_OBSIDIAN.defaultBlockState());
        setBlock(level, ground.above(), Blocks.SEA_LANTERN.defaultBlockState());

        var cornerStones = new BlockPos[]{
            ground.offset(2, 0, 2),
            ground.offset(2, 0, -2),
            ground.offset(-2, 0, 2),
            ground.offset(-2, 0, -2)
        };

        for (var cornerStone : cornerStones) {
            // Each stack is 1 or 2 blocks tall.
            int height = 1 + random.nextInt(2);
            for (int y = 1; y <= height; y++) {
                setBlock(
                    level,
                    cornerStone.above(y),
                    choose(random, Blocks.COBBLED_DEEPSLATE.defaultBlockState(), Blocks.POLISHED_DEEPSLATE.defaultBlockState(), Blocks.CRYING_OBSIDIAN.defaultBlockState())
                );
            }
            // The base is written after its stack and replaces the core floor block at the
            // diagonal.
            setBlock(level, cornerStone, Blocks.COBBLED_DEEPSLATE.defaultBlockState());
        }

        // Ward stones sit at distance 9 on the axes, replacing core floor cells, and each gets a
        // crying obsidian cap.
        BlockPos[] wardStones = new BlockPos[]{
            ground.offset(3, 0, 0),
            ground.offset(-3, 0, 0),
            ground.offset(0, 0, 3),
            ground.offset(0, 0, -3)
        };
        for (var wardStone : wardStones) {
            setBlock(level, wardStone, Blocks.COBBLED_DEEPSLATE.defaultBlockState());
            setBlock(level, wardStone.above(), Blocks.CRYING_OBSIDIAN.defaultBlockState());
        }

        // This spot is the +z ward stone's cap. Clearing two blocks removes that cap and the block
        // above it, then the ward stone below is set again so the barrel has a deepslate base.
        var lootPos = ground.offset(0, 1, radius);
        clearAbove(level, lootPos, 2);
        setBlock(level, lootPos.below(), Blocks.COBBLED_DEEPSLATE.defaultBlockState());
        placeLootBarrel(level, lootPos, random, lootTable("watcher_cairn"));

        return true;
    }
}
