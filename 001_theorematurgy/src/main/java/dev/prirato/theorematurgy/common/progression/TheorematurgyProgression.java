/*
 * Builds the display name for a knowledge tier from a base label under a fixed key per tier. It
 * appends any descriptions supplied by the registered progression override layers, and tierLabel
 * adds the tier number.
 */
package dev.prirato.theorematurgy.common.progression;

import dev.prirato.theorematurgy.api.TheorematurgyApi;
import dev.prirato.theorematurgy.common.text.TheorematurgyText;

import java.util.List;

public final class TheorematurgyProgression {
    private TheorematurgyProgression() {
    }

    public static String describeTier(int knowledgeTier) {
        // Tiers 0 to 4 have their own keys; any other value, including negatives and numbers above
        // 5, uses the tier 5 key.
        String base = switch (knowledgeTier) {
            case 0 -> TheorematurgyText.resolve("progression.theorematurgy.tier.0", "Dormant");
            case 1 -> TheorematurgyText.resolve("progression.theorematurgy.tier.1", "Perception");
            case 2 -> TheorematurgyText.resolve("progression.theorematurgy.tier.2", "Formulation");
            case 3 -> TheorematurgyText.resolve("progression.theorematurgy.tier.3", "Imprint");
            case 4 -> TheorematurgyText.resolve("progression.theorematurgy.tier.4", "Synthesis");
            default -> TheorematurgyText.resolve("progression.theorematurgy.tier.5", "Lawcraft");
        };

        List<String> overrides = TheorematurgyApi.progressionOverrides().stream()
                .map(overrideLayer -> overrideLayer.describeTier(knowledgeTier))
                .filter(description -> description != null && !description.isBlank())
                .toList();
        if (overrides.isEmpty()) {
            return base;
        }
        // Null or blank override results are dropped and the rest are joined, so tier 1 with
        // overrides "A" and "B" gives the base text followed by " / A, B".
        return base + " / " + String.join(", ", overrides);
    }

    public static String tierLabel(int knowledgeTier) {
        return TheorematurgyText.resolve("progression.theorematurgy.tier_label", "Tier %s - %s", knowledgeTier, describeTier(knowledgeTier));
    }
}
