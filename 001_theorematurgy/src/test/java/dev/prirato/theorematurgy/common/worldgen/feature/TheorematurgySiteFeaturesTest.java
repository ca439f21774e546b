/*
 * Places the mod's world-gen site features straight into the host level and checks what they build
 * and when they refuse. place looks a feature up by id and runs it at an origin with a fixed seed.
 * LootContainers.all lists containers carrying a loot table, so comparing it before and after a
 * placement finds the new barrels. Surface sites need a solid top and underground sites need
 * enough cover and no nearby fluid. A refused site must leave the 11x11x11 box around a chosen
 * point unchanged and no loot containers anywhere in the level.
 */
package dev.prirato.theorematurgy.common.worldgen.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prirato.theorematurgy.TestHost;
import dev.prirato.theorematurgy.Theorematurgy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.storage.loot.LootTable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;
import standin.LootContainers;

@ExtendWith(TestHost.class)
class TheorematurgySiteFeaturesTest {
    /**
     * The position in this list sets each site's x, 40 blocks apart, in the placement test.
     */
    private static final List<String> SURFACE_SITES = List.of("minor_ruin", "resonance_site", "watcher_cairn", "glass_observatory");

    private Host host;
    private ServerLevel level;

    @BeforeEach
    void start(Host host) {
        this.host = host;
        level = host.player().serverLevel();
    }

    @SuppressWarnings("unchecked")
    private boolean place(String site, BlockPos origin) {
        Feature<NoneFeatureConfiguration> feature = (Feature<NoneFeatureConfiguration>) BuiltInRegistries.FEATURE.get(Theorematurgy.id(site));
        // Seed 7 makes every placement repeat the same layout and barrel positions.
        return feature.place(new FeaturePlaceContext<>(level, RandomSource.create(7L), origin, NoneFeatureConfiguration.INSTANCE));
    }

    private void block(Block block, int x, int y, int z) {
        // Flag 3 updates neighbours and sends the change to clients.
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
    }

    private Map<BlockPos, BlockState> around(BlockPos center) {
        Map<BlockPos, BlockState> states = new HashMap<>();
        // betweenClosed reuses one mutable position, so each key is made immutable before it is
        // stored.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-5, -5, -5), center.offset(5, 5, 5))) {
            states.put(pos.immutable(), level.getBlockState(pos));
        }
        return states;
    }

    /** Places the site and checks that it was refused: no block changed near it and no barrel was given loot. */
    private void assertRefused(String site, BlockPos origin, BlockPos near) {
        Map<BlockPos, BlockState> before = around(near);
        assertEquals(false, place(site, origin), site + " at " + origin);
        assertEquals(before, around(near), site + " at " + origin);
        // The loot check covers the whole level, so any barrel placed earlier in the same test
        // would fail it.
        assertEquals(Map.of(), LootContainers.all(level));
    }

    @Test
    void eachSitePlacesItsBlocksAndLootBarrels() {
        List<String> sites = new ArrayList<>(SURFACE_SITES);
        sites.addAll(List.of("archive_chamber", "corrupted_sanctum"));
        List<String> barrels = new ArrayList<>();
        for (int i = 0; i < sites.size(); i++) {
            // surface sites find the ground through the heightmap, wherever their origin is
            BlockPos origin = new BlockPos(40 * i, i < SURFACE_SITES.size() ? 90 : 20, 0);
            Map<BlockPos, ResourceKey<LootTable>> before = LootContainers.all(level);
            assertTrue(place(sites.get(i), origin), sites.get(i));
            // Only positions missing from the earlier snapshot count as this site's barrels.
            LootContainers.all(level).forEach((pos, table) -> {
                if (!before.containsKey(pos)) {
                    assertTrue(level.getBlockState(pos).is(Blocks.BARREL));
                    // Each table's JSON must exist under loot_table/ in the server resources.
                    assertTrue(host.serverResources().getResource(ResourceLocation.fromNamespaceAndPath(table.location().getNamespace(),
                            "loot_table/" + table.location().getPath() + ".json")).isPresent(), table.location().toString());
                    barrels.add(table.location().getPath() + " y" + pos.getY());
                }
            });
        }
        // Every surface site settles its barrel at y64 whatever its origin height, the archive
        // chamber places two barrels and the sanctum's sits one below its origin.
        assertEquals(List.of("chests/minor_ruin y64", "chests/resonance_site y64", "chests/watcher_cairn y64", "chests/glass_observatory y64",
                "chests/archive_chamber y20", "chests/archive_chamber y20", "chests/corrupted_sanctum y19"), barrels);
        // x 40 is the resonance site's origin, with amethyst at y63 just under its barrel level.
        assertTrue(level.getBlockState(new BlockPos(40, 63, 0)).is(Blocks.AMETHYST_BLOCK));
        // x 160 is the archive chamber's origin, with a sea lantern two blocks above its barrels.
        assertTrue(level.getBlockState(new BlockPos(160, 22, 0)).is(Blocks.SEA_LANTERN));
    }

    @Test
    void surfaceSitesRefuseGroundWithoutASolidTop() {
        int x = 0;
        for (String site : SURFACE_SITES) {
            // Water at y64 leaves the column without a solid top, and the origin above it at y70
            // must still be refused.
            block(water(), x, 64, 0);
            assertRefused(site, new BlockPos(x, 70, 0), new BlockPos(x, 64, 0));
            x += 20;
        }
    }

    @Test
    void undergroundSitesRefuseShallowDeepOrFluidSpots() {
        // the archive chamber needs 15 blocks of cover over its centre and 7 above the bottom; the sanctum 18 and 9
        assertRefused("archive_chamber", new BlockPos(0, 50, 0), new BlockPos(0, 50, 0));
        assertRefused("archive_chamber", new BlockPos(20, -58, 0), new BlockPos(20, -58, 0));
        assertRefused("corrupted_sanctum", new BlockPos(40, 47, 0), new BlockPos(40, 47, 0));
        assertRefused("corrupted_sanctum", new BlockPos(60, -56, 0), new BlockPos(60, -56, 0));
        // Water 4 across, 3 up and 4 along from the chamber's origin is enough to refuse it.
        block(water(), 84, 33, 4);
        assertRefused("archive_chamber", new BlockPos(80, 30, 0), new BlockPos(80, 30, 0));
        // Lava at offset (-4, -2, -4) refuses the sanctum the same way.
        block(lava(), 96, 18, -4);
        assertRefused("corrupted_sanctum", new BlockPos(100, 20, 0), new BlockPos(100, 20, 0));
        // The successful placements come last because they leave loot barrels, which would break
        // the refusal checks above.
        assertTrue(place("archive_chamber", new BlockPos(120, 49, 0)) && place("archive_chamber", new BlockPos(140, -57, 0)));
        assertTrue(place("corrupted_sanctum", new BlockPos(160, 46, 0)) && place("corrupted_sanctum", new BlockPos(180, -55, 0)));
    }

    private static Block water() {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace("water"));
    }

    private static Block lava() {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace("lava"));
    }
}
