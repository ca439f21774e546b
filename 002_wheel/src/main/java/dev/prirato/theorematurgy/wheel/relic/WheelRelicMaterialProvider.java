/*
 * Implements the relic material provider contract by returning one provider id and a fixed list of
 * ten "wheel:"-prefixed material ids.
 */
package dev.prirato.theorematurgy.wheel.relic;

import dev.prirato.theorematurgy.api.relic.RelicMaterialProvider;

import java.util.List;

public final class WheelRelicMaterialProvider implements RelicMaterialProvider {
    @Override
    public String id() {
        return "wheel:relic_materials";
    }

    @Override
    public List<String> materialIds() {
        // List.of builds an unmodifiable list, so callers cannot add or remove entries, and it
        // keeps this declared order.
        return List.of(
            "wheel:cast_copper_frame",
            "wheel:cast_bronze_frame",
            "wheel:worked_wrought_frame",
            "wheel:annealed_steel_frame",
            "wheel:fiber_binding",
            "wheel:bronze_filament",
            "wheel:scribed_filament",
            "wheel:welded_lattice",
            "wheel:harmonic_lattice",
            "wheel:asterism_lattice"
        );
    }
}
