/*
 * Checks an axiom's structure and returns every rule failure it finds rather than stopping at the
 * first. An empty result means all checks passed. Origin, carrier and dissolution must be
 * non-blank, effects non-empty, and there may be at most two triggers.
 */
package dev.prirato.theorematurgy.common.axiom;

import java.util.ArrayList;
import java.util.List;

public final class AxiomValidator {
    private AxiomValidator() {
    }

    public static List<String> validate(AxiomDefinition axiom) {
        List<String> errors = new ArrayList<>();
        if (axiom.origin().isBlank()) {
            errors.add("Axiom must declare exactly one origin.");
        }
        if (axiom.carrier().isBlank()) {
            errors.add("Axiom must declare exactly one carrier.");
        }
        if (axiom.effect().isEmpty()) {
            errors.add("Axiom must contain at least one effect.");
        }
        if (axiom.dissolution().isBlank()) {
            errors.add("Axiom must declare exactly one dissolution.");
        }
        // Zero triggers passes this check.
        if (axiom.trigger().size() > 2) {
            errors.add("Axiom cannot contain more than two triggers.");
        }
        return List.copyOf(errors);
    }
}
