/*
 * Boots Theorematurgy and Wheel together through WheelHost and checks what the Wheel layer adds.
 * It covers Wheel's items and creative tab and the counts of relic forms, materials, cores and
 * research nodes in the loaded definition bundle. It also checks the tier labels from
 * TheorematurgyProgression, the first API providers registered, and that a second WheelBootstrap
 * call fails on a duplicate registration.
 */
package dev.prirato.theorematurgy.wheel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prirato.theorematurgy.api.TheorematurgyApi;
import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionBundle;
import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;
import dev.prirato.theorematurgy.common.progression.TheorematurgyProgression;
import dev.prirato.theorematurgy.wheel.registry.WheelTabs;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(WheelHost.class)
class WheelBootstrapTest {
    @Test
    void bootLoadsWheelAfterTheorematurgyWithItsBlocksItemsTabAndData() {
        assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse("wheel:measured_resonator_core")));
        assertEquals(33, WheelTabs.CORE.get().getDisplayItems().size());
        TheorematurgyDefinitionBundle data = TheorematurgyDefinitionManager.current();
        // One list holds the four counts and the warnings, so a failure shows all of them; the
        // empty list at the end means the data loaded without warnings.
        assertEquals(List.of(8, 14, 10, 18, List.of()), List.of(data.relicForms().size(), data.relicMaterials().size(),
                data.relicCores().size(), data.researchNodes().size(), data.warnings()));
    }

    @Test
    void theBootedLayerLabelsTiersAndRefusesASecondBootstrap() {
        // rangeClosed covers the seven tiers from -1 to 5; tier -1 carries the same Lawcraft label
        // and material as tier 5.
        assertEquals(List.of("Tier -1 - Lawcraft / refined_occult_metallurgy", "Tier 0 - Dormant / kiln_fired_ceramics",
                "Tier 1 - Perception / kiln_fired_ceramics", "Tier 2 - Formulation / bronze_casting",
                "Tier 3 - Imprint / forge_welding", "Tier 4 - Synthesis / refined_occult_metallurgy",
                "Tier 5 - Lawcraft / refined_occult_metallurgy"),
                IntStream.rangeClosed(-1, 5).mapToObj(TheorematurgyProgression::tierLabel).toList());
        assertEquals(List.of("wheel:patchouli_injection", "wheel:relic_materials"), List.of(
                TheorematurgyApi.patchouliChapterInjectors().getFirst().id(), TheorematurgyApi.relicMaterialProviders().getFirst().id()));

        // Booting already ran WheelBootstrap, so a second call throws; the message names the
        // progression override as the duplicate.
        IllegalStateException duplicate = assertThrows(IllegalStateException.class, WheelBootstrap::bootstrap);
        assertEquals("Duplicate Theorematurgy API registration: wheel:progression_override", duplicate.getMessage());
    }
}
