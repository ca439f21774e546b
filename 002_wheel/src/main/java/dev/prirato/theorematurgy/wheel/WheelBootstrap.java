/*
 * Registers this mod's progression override, Patchouli chapter injector and relic material
 * provider with the Theorematurgy API. The Wheel constructor calls it.
 */
package dev.prirato.theorematurgy.wheel;

import dev.prirato.theorematurgy.api.TheorematurgyApi;
import dev.prirato.theorematurgy.wheel.patchouli.WheelPatchouliInjector;
import dev.prirato.theorematurgy.wheel.progression.WheelProgressionOverride;
import dev.prirato.theorematurgy.wheel.relic.WheelRelicMaterialProvider;

public final class WheelBootstrap {
    private WheelBootstrap() {
    }

    /**
     * Each call builds new instances, so a second call would pass the API a second set of all
     * three.
     */
    public static void bootstrap() {
        TheorematurgyApi.registerProgressionOverride(new WheelProgressionOverride());
        TheorematurgyApi.registerPatchouliChapterInjector(new WheelPatchouliInjector());
        TheorematurgyApi.registerRelicMaterialProvider(new WheelRelicMaterialProvider());
    }
}
