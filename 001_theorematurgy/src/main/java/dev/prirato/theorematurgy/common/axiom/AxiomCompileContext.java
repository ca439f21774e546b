/*
 * Record holding the inputs for an axiom compile: chaos profile, relic capacity, knowledge tier,
 * optional relic form and unlocked verbalisms, with shorter factories that fill in defaults.
 */
package dev.prirato.theorematurgy.common.axiom;

import dev.prirato.theorematurgy.common.chaos.ChaosProfile;

import java.util.Optional;
import java.util.Set;

public record AxiomCompileContext(ChaosProfile chaosProfile, int relicCapacity, int knowledgeTier, Optional<String> relicForm, Set<String> unlockedVerbalisms) {
    public AxiomCompileContext(ChaosProfile chaosProfile, int relicCapacity, int knowledgeTier, Optional<String> relicForm) {
        // Treats the caller as having no unlocked verbalisms, using an empty immutable set.
        this(chaosProfile, relicCapacity, knowledgeTier, relicForm, Set.of());
    }

    public static AxiomCompileContext preview(ChaosProfile chaosProfile) {
        // Preview defaults are zero relic capacity, tier 1, no relic form and no verbalisms.
        return new AxiomCompileContext(chaosProfile, 0, 1, Optional.empty(), Set.of());
    }
}
