package dev.prirato.theorematurgy.wheel.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.prirato.theorematurgy.wheel.WheelHost;
import dev.prirato.theorematurgy.wheel.registry.WheelItems;
import dev.prirato.theorematurgy.wheel.registry.WheelTabs;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class WheelGuideItemTest {
    @TempDir
    Path world;

    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void guideItemsAndBlocksCarryTheirTranslatedGuidance() {
        Host host = WheelHost.start(world);
        try {
            assertEquals(List.of("Fired Relic Blank", "A kiln-fired blank, the start of every Wheel relic.", "Use it on a form rack or a core brazier."),
                    tooltip(WheelItems.FIRED_RELIC_BLANK.get().getDefaultInstance()));
            assertEquals(List.of("Sky Dial", "Aligns harmonic lattices and measures tuned resonators.", "Needs Resonance Finishing."),
                    tooltip(WheelItems.SKY_DIAL.get().getDefaultInstance()));
            for (ItemStack stack : WheelTabs.CORE.get().getDisplayItems()) {
                List<String> lines = tooltip(stack);
                assertEquals(3, lines.size(), lines::toString);
                assertFalse(lines.stream().anyMatch(line -> line.startsWith("tooltip.") || line.startsWith("item.") || line.startsWith("block.")), lines::toString);
            }
        } finally {
            host.stop();
        }
    }
}
