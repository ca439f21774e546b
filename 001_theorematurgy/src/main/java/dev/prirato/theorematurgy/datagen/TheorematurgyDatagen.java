/*
 * Hooks into data generation: when the gather event includes server data, it registers the
 * research node provider and the progression advancement provider, both writing into the same pack
 * output.
 */
package dev.prirato.theorematurgy.datagen;

import net.neoforged.neoforge.data.event.GatherDataEvent;

public final class TheorematurgyDatagen {
    private TheorematurgyDatagen() {
    }

    public static void gatherData(GatherDataEvent event) {
        if (event.includeServer()) {
            event.addProvider(new TheorematurgyResearchNodeDataProvider(event.getGenerator().getPackOutput()));
            event.addProvider(new TheorematurgyProgressionAdvancementDataProvider(event.getGenerator().getPackOutput()));
        }
    }
}
