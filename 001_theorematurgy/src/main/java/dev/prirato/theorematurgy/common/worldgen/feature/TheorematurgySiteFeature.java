/*
 * Shared base for the mod's surface site features, holding static helpers that subclasses call
 * from their place methods. Block writes go through setBlock and clearAbove, which skip positions
 * outside build height and use update flags 3. hasSolidTop and choose support the siting checks
 * and the random material picks. Loot barrels are placed as blocks first and then given a loot
 * table key built by lootTable.
 */
package dev.prirato.theorematurgy.common.worldgen.feature;

import com.mojang.serialization.Codec;

import dev.prirato.theorematurgy.Theorematurgy;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.storage.loot.LootTable;

abstract class TheorematurgySiteFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Flag value 3 combines a neighbour update with sending the change to clients.
     */
    protected static final int UPDATE_FLAGS = 3;

    protected TheorematurgySiteFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    /**
     * Keys resolve under chests/ in the mod's namespace, for example "minor_ruin" becomes
     * chests/minor_ruin.
     */
    protected static ResourceKey<LootTable> lootTable(String path) {
        return ResourceKey.create(Registries.LOOT_TABLE, Theorematurgy.id("chests/" + path));
    }

    protected static void setBlock(WorldGenLevel level, BlockPos pos, BlockState state) {
        // Positions above or below the build limits are dropped silently, so callers can write
        // near the limits without checking.
        if (level.isOutsideBuildHeight(pos)) {
            return;
        }
        level.setBlock(pos, state, UPDATE_FLAGS);
    }

    /**
     * Clears height cells starting at pos itself and moving up, leaving bedrock in place. A height
     * of zero or less does nothing.
     */
    protected static void clearAbove(WorldGenLevel level, BlockPos pos, int height) {
        for (int offset = 0; offset < height; offset++) {
            var target = pos.above(offset);
            if (level.isOutsideBuildHeight(target)) {
                continue;
            }
            var state = level.getBlockState(target);
            if (!state.is(Blocks.BEDROCK)) {
                level.setBlock(target, Blocks.AIR.defaultBlockState(), UPDATE_FLAGS);
            }
        }
    }

    protected static boolean containsFluid(WorldGenLevel level, BlockPos from, BlockPos to) {
        // Scans the inclusive box between the two corners and stops at the first cell holding any
        // fluid.
        for (var pos : BlockPos.betweenClosed(from, to)) {
            if (!level.getFluidState(pos).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    protected static void placeLootBarrel(WorldGenLevel level, BlockPos pos, RandomSource random, ResourceKey<LootTable> lootTable) {
        // The barrel faces a random horizontal direction. The loot table is set after the block so
        // that the barrel's block entity exists at pos.
        var barrel = Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.Plane.HORIZONTAL.getRandomDirection(random));
        setBlock(level, pos, barrel);
        RandomizableContainer.setBlockEntityLootTable(level, random, pos, lootTable);
    }

    protected static boolean hasSolidTop(WorldGenLevel level, BlockPos pos) {
        // Returns false outside build height, so the block state is only read for valid positions.
        return !level.isOutsideBuildHeight(pos) && level.getBlockState(pos).isFaceSturdy(level, pos, Direction.UP);
    }

    protected static BlockState choose(RandomSource random, BlockState... states) {
        // Each state is equally likely, and at least one state must be passed.
        return states[random.nextInt(states.length)];
    }
}
