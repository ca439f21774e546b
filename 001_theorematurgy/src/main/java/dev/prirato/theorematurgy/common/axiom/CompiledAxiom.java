/*
 * Holds the outcome of compiling an axiom: validity, costs, scores, resonance vector, tags,
 * warnings, a readable description and an executable plan.
 */
package dev.prirato.theorematurgy.common.axiom;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public record CompiledAxiom(
    boolean valid,
    int complexityScore,
    int focusCost,
    int strainCost,
    float stabilityScore,
    Map<String, Float> resonanceVector,
    float dangerScore,
    List<String> tags,
    List<String> warnings,
    String readableDescription,
    ExecutableAxiomPlan executablePlan
) {
    /**
     * Copies each collection into an unmodifiable one, so later changes by the caller are not
     * visible through the record.
     */
    public CompiledAxiom {
        resonanceVector = Map.copyOf(new LinkedHashMap<>(resonanceVector));
        tags = List.copyOf(tags);
        warnings = List.copyOf(warnings);
    }
}
