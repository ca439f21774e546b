// Stand-in machinery for Minecraft's container block entities: the loot table given to each placed container.
package standin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class LootContainers {
    private static final Map<Object, Map<BlockPos, ResourceKey<LootTable>>> TABLES = new WeakHashMap<>();

    private LootContainers() {
    }

    public static synchronized void set(Object level, BlockPos pos, ResourceKey<LootTable> lootTable) {
        // Never cleared, while a real container drops its loot table once filled.
        TABLES.computeIfAbsent(level, ignored -> new LinkedHashMap<>()).put(pos.immutable(), lootTable);
    }

    // Every container given a loot table in level, in placing order.
    public static synchronized Map<BlockPos, ResourceKey<LootTable>> all(Object level) {
        Map<BlockPos, ResourceKey<LootTable>> tables = TABLES.get(level);
        return tables == null ? Map.of() : Collections.unmodifiableMap(new LinkedHashMap<>(tables));
    }
}
