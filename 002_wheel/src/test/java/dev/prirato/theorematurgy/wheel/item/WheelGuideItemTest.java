/*
 * Reads tooltips through WheelHost.tooltip without shift held. It checks two items' exact guidance
 * text, then checks that every item in Wheel's core tab shows three lines: its name and two
 * guidance lines, none of them a raw translation key.
 */
package dev.prirato.theorematurgy.wheel.item;

import static dev.prirato.theorematurgy.wheel.WheelHost.tooltip;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.prirato.theorematurgy.wheel.WheelHost;
import dev.prirato.theorematurgy.wheel.registry.WheelItems;
import dev.prirato.theorematurgy.wheel.registry.WheelTabs;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(WheelHost.class)
class WheelGuideItemTest {
    @Test
    void guideItemsAndBlocksCarryTheirTranslatedGuidance() {
        assertEquals(List.of("Fired Relic Blank", "A kiln-fired blank, the start of every Wheel relic.", "Use it on a form rack or a core brazier."),
                tooltip(WheelItems.FIRED_RELIC_BLANK.get().getDefaultInstance(), false));
        assertEquals(List.of("Sky Dial", "Aligns harmonic lattices and measures tuned resonators.", "Needs Resonance Finishing."),
                tooltip(WheelItems.SKY_DIAL.get().getDefaultInstance(), false));
        for (ItemStack stack : WheelTabs.CORE.get().getDisplayItems()) {
            List<String> lines = tooltip(stack, false);
            assertEquals(3, lines.size(), lines::toString);
            // A line starting with tooltip., item. or block. is a translation key shown as is,
            // because no translation was found for it.
            assertFalse(lines.stream().anyMatch(line -> line.startsWith("tooltip.") || line.startsWith("item.") || line.startsWith("block.")), lines::toString);
        }
    }
}
