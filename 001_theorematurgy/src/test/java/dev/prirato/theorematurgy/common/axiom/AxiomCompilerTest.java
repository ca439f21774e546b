/*
 * Checks that AxiomCompiler turns each broken rule into a warning and an invalid result, using the
 * shipped definitions that TestHost loads. A base axiom of gaze, orb, seek, burst and lattice is
 * varied in its triggers, effects and modifiers and compiled against an empty chaos profile. The
 * second test swaps in a definitions bundle with one extra verbalism to exercise dependencies and
 * forbidden pairs, then restores the shipped bundle.
 */
package dev.prirato.theorematurgy.common.axiom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import dev.prirato.theorematurgy.TestHost;
import dev.prirato.theorematurgy.common.chaos.ChaosProfile;
import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionBundle;
import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(TestHost.class)
class AxiomCompilerTest {
    private static final String T = "theorematurgy:";
    /**
     * The Frost Hunt shape: an on_hit trigger and a freeze effect, with no modifiers.
     */
    private static final AxiomDefinition FROST_HUNT = axiom(List.of("on_hit"), List.of("freeze"), List.of());

    /** Gaze, orb, seek, the given triggers, effects and modifiers, burst, lattice. */
    private static AxiomDefinition axiom(List<String> triggers, List<String> effects, List<String> modifiers) {
        return new AxiomDefinition(1, T + "test", "Test", T + "gaze", T + "orb", List.of(T + "seek"),
                triggers.stream().map(id -> T + id).toList(), effects.stream().map(id -> T + id).toList(), T + "burst",
                modifiers.stream().map(id -> T + id).toList(), List.of(T + "lattice"));
    }

    private static CompiledAxiom compile(AxiomDefinition axiom, int relicCapacity, int tier, Set<String> unlocked) {
        // Only relic capacity, tier and the unlocked set vary between cases; the profile is empty
        // and the optional slot is left empty.
        return AxiomCompiler.compile(axiom, new AxiomCompileContext(ChaosProfile.empty(1L), relicCapacity, tier, Optional.empty(), unlocked));
    }

    @Test
    void eachBrokenRuleWarnsAndInvalidates() {
        // Each case breaks one rule and must produce exactly that one warning. By these
        // expectations, a capacity of 0 raises no capacity warning and an empty unlocked set
        // raises no research warning, while a non-empty set that leaves out freeze does;
        // FROST_HUNT at capacity 2 falls short of the 3 it needs.
        Map<String, CompiledAxiom> cases = Map.of(
                "Requires knowledge tier 5: theorematurgy:amplify", compile(axiom(List.of(), List.of("freeze"), List.of("amplify")), 0, 1, Set.of()),
                "Research has not unlocked verbalism theorematurgy:freeze yet.", compile(FROST_HUNT, 0, 1, Set.of(T + "gaze", T + "orb", T + "seek",
                        T + "on_hit", T + "burst", T + "lattice")),
                "Axiom exceeds the three-modifier limit on a stage.", compile(axiom(List.of(), List.of("freeze"),
                        List.of("sharpen", "sharpen", "sharpen", "sharpen")), 0, 1, Set.of()),
                "Relic capacity 2 is below required capacity 3.", compile(FROST_HUNT, 2, 1, Set.of()));
        cases.forEach((warning, compiled) -> {
            assertFalse(compiled.valid(), warning);
            assertEquals(List.of(warning), compiled.warnings());
        });
    }

    @Test
    void dependenciesAndForbiddenPairsComeFromTheVerbalismCompatibility() {
        TheorematurgyDefinitionBundle shipped = TheorematurgyDefinitionManager.current();
        // A mutable copy, so the shipped map is left untouched while one verbalism is added.
        Map<ResourceLocation, VerbalismDefinition> verbalisms = new HashMap<>(shipped.verbalisms());
        VerbalismDefinition scorch = VerbalismDefinition.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("""
                {"id": "theorematurgy:scorch", "category": "effect", "tier": 1, "cost": {"focus": 3}, "stability": {"base": 0.8},
                 "compatibility": {"requires": ["theorematurgy:flare"], "forbids": ["theorematurgy:freeze"]}}""")).getOrThrow(IllegalStateException::new);
        verbalisms.put(ResourceLocation.parse(scorch.id()), scorch);
        // The bundle is global state that the compiler reads, so the test installs its own and
        // must put the shipped one back.
        TheorematurgyDefinitionManager.setBundle(new TheorematurgyDefinitionBundle(shipped.chaosAspects(), verbalisms, shipped.axioms(),
                shipped.relicForms(), shipped.relicMaterials(), shipped.relicCores(), shipped.researchNodes(), shipped.archiveCaches(),
                shipped.chaosLocales(), shipped.warnings()));
        try {
            CompiledAxiom compiled = compile(axiom(List.of(), List.of("freeze", "scorch"), List.of()), 0, 1, Set.of());
            assertFalse(compiled.valid());
            // Freeze with scorch breaks both rules at once: flare is missing and freeze is
            // forbidden, giving two warnings in that order.
            assertEquals(List.of("Missing dependency for theorematurgy:scorch: theorematurgy:flare",
                    "Forbidden combination: theorematurgy:scorch with theorematurgy:freeze"), compiled.warnings());
            // Adding flare and dropping freeze satisfies both rules; this case compiles at tier 2.
            assertTrue(compile(axiom(List.of(), List.of("flare", "scorch"), List.of()), 0, 2, Set.of()).valid());
        } finally {
            // The bundle is restored in finally, so a failure here does not leave later tests on
            // the altered bundle.
            TheorematurgyDefinitionManager.setBundle(shipped);
        }
    }
}
