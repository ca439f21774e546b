/*
 * Checks a loaded bundle of relic, axiom, research and archive-cache definitions and collects
 * human-readable warnings instead of throwing, so one bad entry never stops the others from being
 * checked. validate runs one pass per definition kind in a fixed order, each appending to a shared
 * list. The research pass ends with a graph check that looks for prerequisite cycles and for
 * archive-only research nodes that no cache grants. Cross-references are parsed with
 * ResourceLocation.tryParse and looked up in the bundle's maps, so an unparseable id and an absent
 * id are reported the same way.
 */
package dev.prirato.theorematurgy.common.data;

import dev.prirato.theorematurgy.common.axiom.AxiomDefinition;
import dev.prirato.theorematurgy.common.relic.RelicCoreDefinition;
import dev.prirato.theorematurgy.common.relic.RelicFormDefinition;
import dev.prirato.theorematurgy.common.relic.RelicMaterialDefinition;
import dev.prirato.theorematurgy.common.research.ArchiveCacheDefinition;
import dev.prirato.theorematurgy.common.research.ResearchNodeDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only static methods and keeps no state between calls; every pass reads the bundle and
 * writes to the list it is handed.
 */
public final class TheorematurgyDefinitionValidator {
    private TheorematurgyDefinitionValidator() {
    }

    /**
     * Warnings come out grouped by pass in the order called here, and within a pass in the bundle
     * maps' iteration order. An empty bundle yields an empty list. The result is an unmodifiable
     * copy, so callers cannot add to or clear it.
     */
    public static List<String> validate(TheorematurgyDefinitionBundle bundle) {
        List<String> warnings = new ArrayList<>();
        validateRelicForms(bundle, warnings);
        validateRelicMaterials(bundle, warnings);
        validateRelicCores(bundle, warnings);
        validateAxioms(bundle, warnings);
        validateResearchNodes(bundle, warnings);
        validateArchiveCaches(bundle, warnings);
        return List.copyOf(warnings);
    }

    /**
     * Each failed rule adds its own line, so one form can produce several warnings.
     */
    private static void validateRelicForms(TheorematurgyDefinitionBundle bundle, List<String> warnings) {
        for (RelicFormDefinition definition : bundle.relicForms().values()) {
            // Capacity must be at least 1; zero and negatives are both rejected.
            if (definition.baseCapacity() < 1) {
                warnings.add("Relic form " + definition.id() + " has invalid base_capacity " + definition.baseCapacity() + ".");
            }
            // The modifier must be strictly positive, so 0.0 is rejected along with negatives.
            if (definition.instabilityModifier() <= 0.0F) {
                warnings.add("Relic form " + definition.id() + " has invalid instability_modifier " + definition.instabilityModifier() + ".");
            }
            if (definition.slotType().isBlank()) {
                warnings.add("Relic form " + definition.id() + " is missing slot_type.");
            }
            if (definition.translationKey().isBlank()) {
                warnings.add("Relic form " + definition.id() + " is missing translation_key.");
            }
            // A blank string is rejected before parsing is tried; otherwise any text that tryParse
            // cannot turn into a ResourceLocation is rejected. The item's existence in any
            // registry is not checked.
            if (definition.sourceItem().isBlank() || ResourceLocation.tryParse(definition.sourceItem()) == null) {
                warnings.add("Relic form " + definition.id() + " has invalid source_item '" + definition.sourceItem() + "'.");
            }
            if (definition.skinProfile().isBlank()) {
                warnings.add("Relic form " + definition.id() + " is missing skin_profile.");
            }
            // Tier 0 is allowed; only negative tiers warn.
            if (definition.requiredKnowledgeTier() < 0) {
                warnings.add("Relic form " + definition.id() + " has invalid required_knowledge_tier " + definition.requiredKnowledgeTier() + ".");
            }
            // The three integer discounts share one warning, so the message does not say which of
            // them is negative.
            if (definition.wearableProfile().focusDiscount() < 0
                    || definition.wearableProfile().strainDiscount() < 0
                    || definition.wearableProfile().cooldownRelief() < 0) {
                warnings.add("Relic form " + definition.id() + " has a negative wearable_profile value.");
            }
            // The ward is a fraction with both ends included: 0.0 and 1.0 pass, 1.01 warns.
            if (definition.wearableProfile().corruptionWard() < 0.0F || definition.wearableProfile().corruptionWard() > 1.0F) {
                warnings.add("Relic form " + definition.id() + " has out-of-range wearable_profile.corruption_ward " + definition.wearableProfile().corruptionWard() + ".");
            }
        }
    }

    private static void validateRelicMaterials(TheorematurgyDefinitionBundle bundle, List<String> warnings) {
        for (RelicMaterialDefinition definition : bundle.relicMaterials().values()) {
            // Only these two exact, case-sensitive strings are accepted; "Substrate" or "inlay "
            // would warn.
            if (!definition.partType().equals("substrate") && !definition.partType().equals("inlay")) {
                warnings.add("Relic material " + definition.id() + " has invalid part_type '" + definition.partType() + "'.");
            }
            if (definition.translationKey().isBlank()) {
                warnings.add("Relic material " + definition.id() + " is missing translation_key.");
            }
            if (definition.sourceItem().isBlank() || ResourceLocation.tryParse(definition.sourceItem()) == null) {
                warnings.add("Relic material " + definition.id() + " has invalid source_item '" + definition.sourceItem() + "'.");
            }
            if (definition.corruptionResistance() < 0.0F || definition.corruptionResistance() > 1.0F) {
                warnings.add("Relic material " + definition.id() + " has out-of-range corruption_resistance " + definition.corruptionResistance() + ".");
            }
            if (definition.requiredKnowledgeTier() < 0) {
                warnings.add("Relic material " + definition.id() + " has invalid required_knowledge_tier " + definition.requiredKnowledgeTier() + ".");
            }
        }
    }

    /**
     * Cores apply the same translation-key, source-item, resistance and tier rules as materials,
     * but have no part type.
     */
    private static void validateRelicCores(TheorematurgyDefinitionBundle bundle, List<String> warnings) {
        for (RelicCoreDefinition definition : bundle.relicCores().values()) {
            if (definition.translationKey().isBlank()) {
                warnings.add("Relic core " + definition.id() + " is missing translation_key.");
            }
            if (definition.sourceItem().isBlank() || ResourceLocation.tryParse(definition.sourceItem()) == null) {
                warnings.add("Relic core " + definition.id() + " has invalid source_item '" + definition.sourceItem() + "'.");
            }
            if (definition.corruptionResistance() < 0.0F || definition.corruptionResistance() > 1.0F) {
                warnings.add("Relic core " + definition.id() + " has out-of-range corruption_resistance " + definition.corruptionResistance() + ".");
            }
            if (definition.requiredKnowledgeTier() < 0) {
                warnings.add("Relic core " + definition.id() + " has invalid required_knowledge_tier " + definition.requiredKnowledgeTier() + ".");
            }
        }
    }

    /**
     * Every slot of an axiom must name a known verbalism. The three single slots are always
     * checked, while the list slots check each element, so an empty list produces no warning.
     */
    private static void validateAxioms(TheorematurgyDefinitionBundle bundle, List<String> warnings) {
        for (AxiomDefinition definition : bundle.axioms().values()) {
            validateVerbalismReference(bundle, warnings, definition.id(), "origin", definition.origin());
            validateVerbalismReference(bundle, warnings, definition.id(), "carrier", definition.carrier());
            validateVerbalismReference(bundle, warnings, definition.id(), "dissolution", definition.dissolution());
            // The field label ends up in the message, e.g. an unknown id in propagation reads
            // "references unknown propagation verbalism '…'".
            definition.propagation().forEach(id -> validateVerbalismReference(bundle, warnings, definition.id(), "propagation", id));
            definition.trigger().forEach(id -> validateVerbalismReference(bundle, warnings, definition.id(), "trigger", id));
            definition.effect().forEach(id -> validateVerbalismReference(bundle, warnings, definition.id(), "effect", id));
            definition.modifiers().forEach(id -> validateVerbalismReference(bundle, warnings, definition.id(), "modifier", id));
            definition.stabilizers().forEach(id -> validateVerbalismReference(bundle, warnings, definition.id(), "stabilizer", id));
        }
    }

    private static void validateResearchNodes(TheorematurgyDefinitionBundle bundle, List<String> warnings) {
        for (ResearchNodeDefinition definition : bundle.researchNodes().values()) {
            // Only "automatic" and "archive_cache" are accepted, matched exactly.
            if (!definition.unlockMode().equals("automatic") && !definition.unlockMode().equals("archive_cache")) {
                warnings.add("Research node " + definition.id() + " has invalid unlock_mode '" + definition.unlockMode() + "'.");
            }
            if (definition.displayName().isBlank()) {
                warnings.add("Research node " + definition.id() + " is missing display_name.");
            }
            if (definition.description().isBlank()) {
                warnings.add("Research node " + definition.id() + " is missing description.");
            }
            if (definition.category().isBlank()) {
                warnings.add("Research node " + definition.id() + " is missing category.");
            }
            if (definition.tier() < 0) {
                warnings.add("Research node " + definition.id() + " has invalid tier " + definition.tier() + ".");
            }
            // A node must unlock at least one verbalism or axiom; having either list non-empty is
            // enough.
            if (definition.unlocksVerbalisms().isEmpty() && definition.unlocksAxioms().isEmpty()) {
                warnings.add("Research node " + definition.id() + " does not unlock any verbalisms or axioms.");
            }
            // Each prerequisite must parse and be present as a key of the research-node map.
            // Prerequisites that fail here are skipped by the cycle search rather than followed.
            for (String prerequisite : definition.prerequisites()) {
                ResourceLocation id = ResourceLocation.tryParse(prerequisite);
                if (id == null || !bundle.researchNodes().containsKey(id)) {
                    warnings.add("Research node " + definition.id() + " has unknown prerequisite '" + prerequisite + "'.");
                }
            }
            for (String unlocked : definition.unlocksVerbalisms()) {
                validateVerbalismReference(bundle, warnings, definition.id(), "unlocks_verbalisms", unlocked);
            }
            for (String unlocked : definition.unlocksAxioms()) {
                validateAxiomReference(bundle, warnings, definition.id(), "unlocks_axioms", unlocked);
            }
        }
        // Runs once after every node has been checked individually, because cycle and coverage
        // checks need the whole set of nodes.
        validateResearchGraph(bundle, warnings);
    }

    /**
     * A cache is checked in three layers: its own text fields, then each granted research id, then
     * whether any granted node actually unlocks something.
     */
    private static void validateArchiveCaches(TheorematurgyDefinitionBundle bundle, List<String> warnings) {
        for (ArchiveCacheDefinition definition : bundle.archiveCaches().values()) {
            // Set to true as soon as one known granted node unlocks a verbalism or an axiom;
            // unknown ids never set it.
            boolean unlocksAnything = false;
            if (definition.displayName().isBlank()) {
                warnings.add("Archive cache " + definition.id() + " is missing display_name.");
            }
            if (definition.description().isBlank()) {
                warnings.add("Archive cache " + definition.id() + " is missing description.");
            }
            if (definition.sourceHint().isBlank()) {
                warnings.add("Archive cache " + definition.id() + " is missing source_hint.");
            }
            // Unlike research tiers, a cache's tier hint must be at least 1.
            if (definition.tierHint() < 1) {
                warnings.add("Archive cache " + definition.id() + " has invalid tier_hint " + definition.tierHint() + ".");
            }
            if (definition.grantsResearch().isEmpty()) {
                warnings.add("Archive cache " + definition.id() + " does not grant any research.");
            }
            for (String researchId : definition.grantsResearch()) {
                ResourceLocation id = ResourceLocation.tryParse(researchId);
                // An unparseable id and an id with no matching node both fall through to the
                // unknown-node warning below.
                if (id != null && bundle.researchNodes().containsKey(id)) {
                    // A known node whose unlock mode is not archive_cache is still reported, but
                    // it can still satisfy unlocksAnything.
                    if (!bundle.researchNodes().get(id).matchesUnlockMode("archive_cache")) {
                        warnings.add("Archive cache " + definition.id() + " references non-archive research node '" + researchId + "'.");
                    }
                    if (!bundle.researchNodes().get(id).unlocksVerbalisms().isEmpty() || !bundle.researchNodes().get(id).unlocksAxioms().isEmpty()) {
                        unlocksAnything = true;
                    }
                } else {
                    warnings.add("Archive cache " + definition.id() + " references unknown research node '" + researchId + "'.");
                }
            }
            // Skipped when the grant list is empty, because that case already has its own warning
            // above; this avoids two warnings for the same gap.
            if (!definition.grantsResearch().isEmpty() && !unlocksAnything) {
                warnings.add("Archive cache " + definition.id() + " does not unlock any verbalisms or axioms through its granted research.");
            }
        }
    }

    private static void validateResearchGraph(TheorematurgyDefinitionBundle bundle, List<String> warnings) {
        // Cycle detection runs before coverage, so cycle warnings precede coverage warnings in the
        // output.
        detectResearchCycles(bundle, warnings);
        validateArchiveCoverage(bundle, warnings);
    }

    /**
     * The state map and stack are shared across all start nodes, so a node finished from one start
     * is not walked again from another.
     */
    private static void detectResearchCycles(TheorematurgyDefinitionBundle bundle, List<String> warnings) {
        Map<String, VisitState> states = new LinkedHashMap<>();
        List<String> stack = new ArrayList<>();
        // Holds the exact cycle text already reported so the same path is not warned twice.
        Set<String> reportedCycles = new LinkedHashSet<>();

        for (ResearchNodeDefinition node : bundle.researchNodes().values()) {
            depthFirstSearch(node.id(), bundle, states, stack, reportedCycles, warnings);
        }
    }

    /**
     * Depth-first walk along prerequisite edges that uses the VisitState map. A node absent from
     * the map is unvisited, VISITING means it is on the current path, and VISITED means all its
     * prerequisites are done.
     */
    private static void depthFirstSearch(String nodeId,
            TheorematurgyDefinitionBundle bundle,
            Map<String, VisitState> states,
            List<String> stack,
            Set<String> reportedCycles,
            List<String> warnings) {
        VisitState state = states.get(nodeId);
        if (state == VisitState.VISITED) {
            return;
        }
        // Meeting a VISITING node means the walk has looped back onto its own path. With A
        // requiring B and B requiring A, starting at A gives the stack [A, B]; returning to A
        // finds index 0 and reports "A -> B -> A".
        if (state == VisitState.VISITING) {
            int cycleStart = stack.indexOf(nodeId);
            // The index can only be missing if the state and stack disagree; in that case nothing
            // is reported.
            if (cycleStart >= 0) {
                List<String> cycle = new ArrayList<>(stack.subList(cycleStart, stack.size()));
                cycle.add(nodeId);
                String cycleText = String.join(" -> ", cycle);
                if (reportedCycles.add(cycleText)) {
                    warnings.add("Research graph cycle detected: " + cycleText + ".");
                }
            }
            return;
        }

        // The node is marked and pushed before its prerequisites are followed, which is what lets
        // a loop back to it be recognised.
        states.put(nodeId, VisitState.VISITING);
        stack.add(nodeId);
        ResourceLocation nodeLocation = ResourceLocation.tryParse(nodeId);
        // A node id that does not parse or has no matching definition is treated as having no
        // prerequisites.
        ResearchNodeDefinition definition = nodeLocation == null ? null : bundle.researchNodes().get(nodeLocation);
        if (definition != null) {
            for (String prerequisite : definition.prerequisites()) {
                ResourceLocation prerequisiteId = ResourceLocation.tryParse(prerequisite);
                if (prerequisiteId != null && bundle.researchNodes().containsKey(prerequisiteId)) {
                    // Recurses with the parsed location's string form, so the state map is keyed
                    // by that normalised text rather than the raw prerequisite string.
                    depthFirstSearch(prerequisiteId.toString(), bundle, states, stack, reportedCycles, warnings);
                }
            }
        }
        // Pop and mark VISITED only after all prerequisites return. Doing this earlier would hide
        // cycles, and skipping it would report false cycles through shared prerequisites.
        stack.remove(stack.size() - 1);
        states.put(nodeId, VisitState.VISITED);
    }

    private static void validateArchiveCoverage(TheorematurgyDefinitionBundle bundle, List<String> warnings) {
        // Maps each granted research id, exactly as the cache wrote it, to the caches that grant
        // it.
        Map<String, List<String>> grantsByResearch = new LinkedHashMap<>();
        for (ArchiveCacheDefinition cache : bundle.archiveCaches().values()) {
            for (String researchId : cache.grantsResearch()) {
                grantsByResearch.computeIfAbsent(researchId, ignored -> new ArrayList<>()).add(cache.id());
            }
        }
        for (ResearchNodeDefinition node : bundle.researchNodes().values()) {
            if (!node.matchesUnlockMode("archive_cache")) {
                continue;
            }
            // Matching is by exact string against the node's id, so a grant spelled differently
            // from the node id does not count as coverage.
            List<String> cacheIds = grantsByResearch.getOrDefault(node.id(), List.of());
            if (cacheIds.isEmpty()) {
                warnings.add("Archive research node " + node.id() + " is never granted by any archive cache.");
            }
        }
    }

    /**
     * Shared by axioms and research nodes; ownerId and field only shape the message. Failure to
     * parse and absence from the verbalism map give the same warning.
     */
    private static void validateVerbalismReference(TheorematurgyDefinitionBundle bundle, List<String> warnings, String ownerId, String field, String verbalismId) {
        ResourceLocation id = ResourceLocation.tryParse(verbalismId);
        if (id == null || !bundle.verbalisms().containsKey(id)) {
            warnings.add("Definition " + ownerId + " references unknown " + field + " verbalism '" + verbalismId + "'.");
        }
    }

    /**
     * Same pattern as the verbalism check, but looks the id up in the bundle's axiom map.
     */
    private static void validateAxiomReference(TheorematurgyDefinitionBundle bundle, List<String> warnings, String ownerId, String field, String axiomId) {
        ResourceLocation id = ResourceLocation.tryParse(axiomId);
        if (id == null || !bundle.axioms().containsKey(id)) {
            warnings.add("Definition " + ownerId + " references unknown " + field + " axiom '" + axiomId + "'.");
        }
    }

    /**
     * There is no unvisited value; a node with no entry in the state map counts as not yet
     * visited.
     */
    private enum VisitState {
        VISITING,
        VISITED
    }
}
