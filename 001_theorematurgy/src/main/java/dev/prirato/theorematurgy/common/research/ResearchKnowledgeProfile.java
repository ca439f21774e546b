/*
 * Immutable snapshot of a player's research knowledge: highest unlocked tier, unlocked node,
 * verbalism and axiom ids, and locked nodes whose prerequisites are met.
 */
package dev.prirato.theorematurgy.common.research;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public record ResearchKnowledgeProfile(
        int knowledgeTier,
        Set<String> unlockedNodes,
        Set<String> unlockedVerbalisms,
        Set<String> unlockedAxioms,
        List<String> pendingNodes
) {
    /**
     * Copies every collection, so later changes to the caller's collections don't show through.
     * The copies reject null elements.
     */
    public ResearchKnowledgeProfile {
        unlockedNodes = Set.copyOf(new LinkedHashSet<>(unlockedNodes));
        unlockedVerbalisms = Set.copyOf(new LinkedHashSet<>(unlockedVerbalisms));
        unlockedAxioms = Set.copyOf(new LinkedHashSet<>(unlockedAxioms));
        pendingNodes = List.copyOf(pendingNodes);
    }

    public static ResearchKnowledgeProfile empty() {
        return new ResearchKnowledgeProfile(0, Set.of(), Set.of(), Set.of(), List.of());
    }
}
