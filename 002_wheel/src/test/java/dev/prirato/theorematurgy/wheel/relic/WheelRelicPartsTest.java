/*
 * Crafts a ring relic in a 2x2 grid from Wheel parts with a chosen substrate and reads its tooltip
 * with shift held. With the cast copper frame, every part comes from Wheel, and the tooltip has a
 * parts line and a Wheel section with stage, thermal, quality, family and attunement lines.
 * Swapping in a plain copper ingot brings the mixed-parts warning, and the all-Wheel relic shows
 * no warning line.
 */
package dev.prirato.theorematurgy.wheel.relic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prirato.theorematurgy.common.registry.TheorematurgyItems;
import dev.prirato.theorematurgy.wheel.WheelHost;
import dev.prirato.theorematurgy.wheel.registry.WheelItems;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

@ExtendWith(WheelHost.class)
class WheelRelicPartsTest {
    private Host host;

    @BeforeEach
    void start(Host host) {
        this.host = host;
    }

    private List<String> assembledTooltip(Item substrate) {
        // The grid is filled row by row: the lattice and the substrate on top, the binding and the
        // core below.
        ItemStack relic = host.craft(2, 2, Stream.of(WheelItems.RING_LATTICE.get(), substrate, WheelItems.FIBER_BINDING.get(),
                WheelItems.CLAY_EMBER_CORE.get()).map(ItemStack::new).toList());
        // Anything other than a ring relic fails the helper before the tooltip is read.
        assertEquals(TheorematurgyItems.RING_RELIC.get(), relic.getItem());
        return WheelHost.tooltip(relic, true);
    }

    @Test
    void assemblyTakesWheelPartsAndTheTooltipShowsTheWheelSectionAndTheMixedWarning() {
        List<String> wheel = assembledTooltip(WheelItems.CAST_COPPER_FRAME.get());
        assertTrue(wheel.contains("Frame Cast Copper Frame | Inlay Fiber Binding | Core Clay Ember Core"), wheel::toString);
        // The five lines right after the Wheel heading are checked in order; with no heading,
        // indexOf gives -1 and the slice starts at the top.
        int section = wheel.indexOf("Wheel");
        assertEquals(List.of("Stage: Cast", "Thermal: Kiln fired", "Quality: Fragile", "Family: Clay / Copper / Fiber", "Attunement"),
                wheel.subList(section + 1, section + 6));

        List<String> mixed = assembledTooltip(BuiltInRegistries.ITEM.get(ResourceLocation.parse("minecraft:copper_ingot")));
        assertTrue(mixed.contains("Warning: Wheel parts mixed with plain parts."), mixed::toString);
        assertFalse(wheel.stream().anyMatch(line -> line.startsWith("Warning")));
    }
}
