package dev.prirato.theorematurgy.wheel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.prirato.theorematurgy.api.TheorematurgyApi;
import dev.prirato.theorematurgy.common.progression.TheorematurgyProgression;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class WheelBootstrapTest {
    private static List<String> labels() {
        return IntStream.rangeClosed(-1, 5).mapToObj(TheorematurgyProgression::tierLabel).toList();
    }

    @Test
    void tierLabelsCarryTheWheelOverrideOnceBootstrapped() {
        assertEquals(List.of("Tier -1 - Lawcraft", "Tier 0 - Dormant", "Tier 1 - Perception", "Tier 2 - Formulation",
                "Tier 3 - Imprint", "Tier 4 - Synthesis", "Tier 5 - Lawcraft"), labels());

        WheelBootstrap.bootstrap();
        assertEquals(List.of("Tier -1 - Lawcraft / refined_occult_metallurgy", "Tier 0 - Dormant / kiln_fired_ceramics",
                "Tier 1 - Perception / kiln_fired_ceramics", "Tier 2 - Formulation / bronze_casting",
                "Tier 3 - Imprint / forge_welding", "Tier 4 - Synthesis / refined_occult_metallurgy",
                "Tier 5 - Lawcraft / refined_occult_metallurgy"), labels());
        assertEquals(List.of("wheel:patchouli_injection", "wheel:relic_materials"), List.of(
                TheorematurgyApi.patchouliChapterInjectors().getFirst().id(), TheorematurgyApi.relicMaterialProviders().getFirst().id()));

        IllegalStateException duplicate = assertThrows(IllegalStateException.class, WheelBootstrap::bootstrap);
        assertEquals("Duplicate Theorematurgy API registration: wheel:progression_override", duplicate.getMessage());
    }
}
