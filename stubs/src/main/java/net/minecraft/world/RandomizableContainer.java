// Stand-in for Minecraft's RandomizableContainer: gives the container placed at a spot a loot table.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.storage.loot.LootTable;

import standin.LootContainers;

public interface RandomizableContainer {
    static void setBlockEntityLootTable(WorldGenLevel level, RandomSource random, BlockPos pos, ResourceKey<LootTable> lootTable) {
        LootContainers.set(level, pos, lootTable);
    }
}
