/*
 * Carves a buried rectangular library room in worldgen and furnishes it. place first rejects
 * origins too close to the surface or the world bottom, and boxes containing fluid. Only then does
 * it write any block: a deepslate-brick shell enclosing cave air, bookshelf pillars, a lectern,
 * sea lanterns and two loot barrels. Block writing, random picks, fluid checks and loot setup go
 * through helpers inherited from TheorematurgySiteFeature.
 */
package dev.prirato.theorematurgy.common.worldgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class ArchiveChamberFeature extends TheorematurgySiteFeature {
    public ArchiveChamberFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos center = context.origin();

        // WORLD_SURFACE_WG reads the worldgen surface height of the origin column.
        int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, center.getX(), center.getZ());
        // The origin must sit at least 15 blocks under the surface and more than 6 above the
        // minimum build height; with a surface at 52, origin Y 40 gives 12 and is rejected.
        if (surfaceY - center.getY() < 15 || center.getY() <= level.getMinBuildHeight() + 6) {
            return false;
        }

        // These corners match the loop bounds below, so the fluid check covers the full 9x5x9 box
        // about to be overwritten.
        BlockPos shellMin = center.offset(-4, -1, -4);
        BlockPos shellMax = center.offset(4, 3, 4);
        if (containsFluid(level, shellMin, shellMax)) {
            return false;
        }

        for (int dx = -4; dx <= 4; dx++) {
            for (int dy = -1; dy <= 3; dy++) {
                for (int dz = -4; dz <= 4; dz++) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    // A block is shell when it lies on any face of the box, which leaves a 7x3x7
                    // air interior over dy 0 to 2.
                    boolean shell = dx == -4 || dx == 4 || dy == -1 || dy == 3 || dz == -4 || dz == 4;
                    if (shell) {
                        // Every shell block is chosen separately through choose with the feature's
                        // random source, mixing the three deepslate variants.
                        setBlock(level, pos, choose(random,
                                Blocks.DEEPSLATE_BRICKS.defaultBlockState(),
                                Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState(),
                                Blocks.POLISHED_DEEPSLATE.defaultBlockState()));
                    } else {
                        setBlock(level, pos, Blocks.CAVE_AIR.defaultBlockState());
                    }
                }
            }
        }

        // Four pillars at (plus or minus 2, plus or minus 2) stand on the floor, with a plain
        // bookshelf at dy 0 and a chiseled one at dy 1.
        for (int offsetX : new int[]{-2, 2}) {
            for (int offsetZ : new int[]{-2, 2}) {
                setBlock(level, center.offset(offsetX, 0, offsetZ), Blocks.BOOKSHELF.defaultBlockState());
                setBlock(level, center.offset(offsetX, 1, offsetZ), Blocks.CHISELED_BOOKSHELF.defaultBlockState());
            }
        }

        setBlock(level, center.offset(0, 0, 0), Blocks.LECTERN.defaultBlockState());
        // The lanterns sit at dy 2, the top air layer, directly under the ceiling at dy 3.
        setBlock(level, center.offset(0, 2, 0), Blocks.SEA_LANTERN.defaultBlockState());
        setBlock(level, center.offset(-2, 2, 0), Blocks.SEA_LANTERN.defaultBlockState());
        setBlock(level, center.offset(2, 2, 0), Blocks.SEA_LANTERN.defaultBlockState());

        // Both barrels stand between the pillars on the floor layer and use the same
        // "archive_chamber" table; true is returned only once everything is placed.
        placeLootBarrel(level, center.offset(-2, 0, 0), random, lootTable("archive_chamber"));
        placeLootBarrel(level, center.offset(2, 0, 0), random, lootTable("archive_chamber"));
        return true;
    }
}
