/*
 * Maps a core progression tier number to a key naming this module's craft for that tier.
 */
package dev.prirato.theorematurgy.wheel.progression;

import dev.prirato.theorematurgy.api.progression.ProgressionOverride;

public final class WheelProgressionOverride implements ProgressionOverride {
    @Override
    public String id() {
        return "wheel:progression_override";
    }

    @Override
    public String describeTier(final int theorematurgyTier) {
        // Tiers 0 and 1 share a key. Any other unmatched value, such as 4 or -1, falls to the
        // default.
        return switch (theorematurgyTier) {
            case 0, 1 -> "kiln_fired_ceramics";
            case 2 -> "bronze_casting";
            case 3 -> "forge_welding";
            default -> "refined_occult_metallurgy";
        };
    }
}
