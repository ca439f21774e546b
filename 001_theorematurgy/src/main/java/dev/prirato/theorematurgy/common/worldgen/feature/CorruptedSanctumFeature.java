/*
 * Hollows a buried, roughly ellipsoidal cave and dresses it as a corrupted shrine. place first
 * checks depth and fluid, and only then writes blocks. It clears air inside a distance threshold
 * and then paints a disc floor, with a mixed inner ring and a softer outer ring. Finally it sets a
 * sculk shrieker centerpiece, soul fires and one loot barrel. Unlike the archive chamber, no shell
 * is built, so the cave walls are whatever blocks already surround the carved volume.
 */
package dev.prirato.theorematurgy.common.worldgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class CorruptedSanctumFeature extends TheorematurgySiteFeature {
    public CorruptedSanctumFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos center = context.origin();

        int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, center.getX(), center.getZ());
        // The depth rules are stricter than the archive chamber's: at least 18 blocks below the
        // surface and more than 8 above the minimum build height.
        if (surfaceY - center.getY() < 18 || center.getY() <= level.getMinBuildHeight() + 8) {
            return false;
        }

        // The checked box covers every position the carving and floor loops can touch, dy -2 to 3
        // within 4 horizontally.
        BlockPos shellMin = center.offset(-4, -2, -4);
        BlockPos shellMax = center.offset(4, 3, 4);
        if (containsFluid(level, shellMin, shellMax)) {
            return false;
        }

        for (int dx = -4; dx <= 4; dx++) {
            for (int dy = -2; dy <= 3; dy++) {
                for (int dz = -4; dz <= 4; dz++) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    // Vertical offsets count only 0.75 of their square, which stretches the cave
                    // upward: (3,0,2) scores 13 and is carved, (4,0,0) scores 16 and is kept,
                    // while (0,3,0) scores only 6.75.
                    double distance = dx * dx + dz * dz + dy * dy * 0.75D;
                    if (distance <= 14.5D) {
                        setBlock(level, pos, Blocks.CAVE_AIR.defaultBlockState());
                    }
                }
            }
        }

        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                // The floor replaces the lowest carved layer, dy -2, so air carved there becomes
                // floor.
                BlockPos floorPos = center.offset(dx, -2, dz);
                double distance = dx * dx + dz * dz;
                // Squared distance up to 16 keeps a disc of radius 4; corners such as (3,3) at 18
                // are skipped.
                if (distance > 16.0D) {
                    continue;
                }

                // The inner pool covers squared distances 0, 1, 2 and 4, so (2,0) is inner and
                // (2,1) at 5 uses the outer mix.
                BlockState floor = distance < 4.5D
                        ? choose(random, Blocks.CRYING_OBSIDIAN.defaultBlockState(), Blocks.MAGMA_BLOCK.defaultBlockState(), Blocks.SCULK.defaultBlockState())
                        : choose(random, Blocks.SOUL_SOIL.defaultBlockState(), Blocks.SOUL_SAND.defaultBlockState(), Blocks.CRYING_OBSIDIAN.defaultBlockState(), Blocks.SCULK.defaultBlockState());
                setBlock(level, floorPos, floor);
            }
        }

        setBlock(level, center.offset(0, -1, 0), Blocks.CRYING_OBSIDIAN.defaultBlockState());
        // The shrieker stands on the crying obsidian placed just below it.
        setBlock(level, center.offset(0, 0, 0), Blocks.SCULK_SHRIEKER.defaultBlockState());
        // Each soul fire gets a soul soil block directly under it, on the diagonal corners next to
        // the shrieker.
        setBlock(level, center.offset(1, -1, 1), Blocks.SOUL_SOIL.defaultBlockState());
        setBlock(level, center.offset(1, 0, 1), Blocks.SOUL_FIRE.defaultBlockState());
        setBlock(level, center.offset(-1, -1, -1), Blocks.SOUL_SOIL.defaultBlockState());
        setBlock(level, center.offset(-1, 0, -1), Blocks.SOUL_FIRE.defaultBlockState());
        // The single barrel sits one layer above the floor, at dy -1, and uses the
        // "corrupted_sanctum" table.
        placeLootBarrel(level, center.offset(2, -1, 0), random, lootTable("corrupted_sanctum"));
        return true;
    }
}
