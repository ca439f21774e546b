/*
 * An immutable plan: an ordered list of steps, each pairing a phase with a verbalism id, plus a
 * summary.
 */
package dev.prirato.theorematurgy.common.axiom;

import java.util.List;

public record ExecutableAxiomPlan(List<Step> steps, String summary) {
	public ExecutableAxiomPlan {
		steps = List.copyOf(steps);
	}

	public record Step(String phase, String verbalismId) {
	}
}
