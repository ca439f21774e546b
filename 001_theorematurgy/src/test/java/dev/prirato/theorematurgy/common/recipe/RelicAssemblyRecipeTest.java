/*
 * Crafts item grids through the host and checks which relic results and which frame, inlay and
 * core parts it records. Each grid is a flat list of strings read row by row into a square, and
 * each string becomes an empty cell, a vanilla item or a stack with JSON component data. The cases
 * show a fixed cell order of template, frame, inlay and core, the shape shifted inside a 3x3 grid,
 * extras that spoil the match, and Silent Gear materials that fill a cell only for a part they
 * allow.
 */
package dev.prirato.theorematurgy.common.recipe;

import static dev.prirato.theorematurgy.TestHost.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.prirato.theorematurgy.TestHost;
import dev.prirato.theorematurgy.common.registry.TheorematurgyDataComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

@ExtendWith(TestHost.class)
class RelicAssemblyRecipeTest {
    private Host host;

    @BeforeEach
    void start(Host host) {
        this.host = host;
    }

    /** Crafts a square grid given row by row ("air" for an empty cell); the result's item and parts, or [] when nothing matches. */
    private List<String> craft(String... cells) {
        List<ItemStack> grid = new ArrayList<>();
        for (String cell : cells) {
            // A string starting with '{' holds component JSON before '|' and the item id after it;
            // stack receives the id first.
            grid.add(cell.equals("air") ? ItemStack.EMPTY : cell.startsWith("{")
                    ? stack(cell.substring(cell.indexOf('|') + 1), cell.substring(0, cell.indexOf('|')))
                    : stack("minecraft:" + cell));
        }
        // Four cells give a 2x2 grid and nine give a 3x3.
        int side = (int) Math.sqrt(cells.length);
        ItemStack result = host.craft(side, side, grid);
        return result.isEmpty() ? List.of() : List.of(BuiltInRegistries.ITEM.getKey(result.getItem()).toString(),
                result.get(TheorematurgyDataComponents.RELIC_SUBSTRATE.get()), result.get(TheorematurgyDataComponents.RELIC_INLAY.get()),
                result.get(TheorematurgyDataComponents.RELIC_CORE.get()));
    }

    @Test
    void templateFrameInlayAndCoreMakeARelicOfThoseParts() {
        assertEquals(List.of("theorematurgy:necklace_relic", "theorematurgy:gilded_frame", "theorematurgy:leather_cord", "theorematurgy:blaze_heart"),
                craft("chain", "gold_ingot", "leather", "blaze_powder"));
    }

    @Test
    void assemblyNeedsEachPartInItsCellAndNothingElse() {
        // Iron nugget and copper ingot sit in each other's cells compared with the charm grid
        // below.
        assertEquals(List.of(), craft("gold_nugget", "iron_nugget", "copper_ingot", "diamond"));
        // The template is no longer in the first cell.
        assertEquals(List.of(), craft("copper_ingot", "gold_nugget", "iron_nugget", "diamond"));
        // The core cell is empty.
        assertEquals(List.of(), craft("gold_nugget", "copper_ingot", "iron_nugget", "air"));
        // The 2x2 shape placed in the lower-right of a 3x3 grid still matches.
        assertEquals(List.of("theorematurgy:charm_relic", "theorematurgy:bronze_frame", "theorematurgy:iron_binding", "theorematurgy:diamond_shard_focus"),
                craft("air", "air", "air", "air", "rabbit_foot", "copper_ingot", "air", "iron_nugget", "diamond"));
        // The chain to the right of the 2x2 shape is an extra item, so nothing matches.
        assertEquals(List.of(), craft("gold_nugget", "copper_ingot", "chain", "iron_nugget", "diamond", "air", "air", "air", "air"));

        // Silent Gear materials fill a cell when they allow that part: main for the frame, rod for the inlay, setting for the core.
        String frame = "{\"id\":\"silentgear:tin\",\"parts\":[\"main\"]}|silentgear:material";
        String inlay = "{\"id\":\"silentgear:sinew\",\"parts\":[\"rod\"]}|silentgear:material";
        String core = "{\"id\":\"silentgear:azure_crystal\",\"parts\":[\"setting\"]}|silentgear:custom_gem";
        // Part ids are built from the item id (silentgear:material), not from the material id
        // inside the JSON.
        assertEquals(List.of("theorematurgy:ring_relic", "theorematurgy:sg_substrate/silentgear/material", "theorematurgy:sg_inlay/silentgear/material",
                "theorematurgy:sg_core/silentgear/custom_gem"), craft("gold_nugget", frame, inlay, core));
        // Tin lists only main and sinew only rod, so swapping their cells fails.
        assertEquals(List.of(), craft("gold_nugget", inlay, frame, core));
    }
}
