/*
 * Unit checks on the blueprint record, run without a host. They cover stage edits with trimming
 * and per-stage fallbacks, decoding from JSON with blank fields filled in, conversion from an
 * AxiomDefinition, the display name derived from the stages, and how canonical axioms turn into
 * tablet drafts that keep the same structure.
 */
package dev.prirato.theorematurgy.common.axiom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class AxiomBlueprintDataTest {
    /**
     * The prefix that every draft or normalised blueprint id is expected to carry.
     */
    private static final String TABLET = "theorematurgy:tablet/";

    private static List<String> stages(AxiomBlueprintData blueprint) {
        // Reads stages 0 to 7, the eight slots these tests cover.
        return IntStream.range(0, 8).mapToObj(blueprint::stageValue).toList();
    }

    @Test
    void stageEditsTrimAndFallBackToDefaults() {
        AxiomBlueprintData fallback = AxiomBlueprintData.fallback();
        assertEquals(List.of("theorematurgy:gaze", "theorematurgy:orb", "theorematurgy:seek", "theorematurgy:on_hit",
                "theorematurgy:freeze", "theorematurgy:burst", "", "theorematurgy:lattice"), stages(fallback));
        assertEquals("Frost Hunt", fallback.resolvedDisplayName());

        // Values are trimmed on write, so "  t:arc " is stored as "t:arc".
        AxiomBlueprintData edited = fallback.withStage(2, "  t:arc ").withStage(6, "t:amplify");
        assertEquals(List.of("theorematurgy:gaze", "theorematurgy:orb", "t:arc", "theorematurgy:on_hit",
                "theorematurgy:freeze", "theorematurgy:burst", "t:amplify", "theorematurgy:lattice"), stages(edited));
        assertEquals(fallback.axiomId(), edited.axiomId());
        // Index 8 is outside the eight stages: the write returns the same instance and the read
        // gives an empty string.
        assertSame(edited, edited.withStage(8, "t:ignored"));
        assertEquals("", edited.stageValue(8));

        AxiomBlueprintData cleared = edited;
        for (int stage = 0; stage < 8; stage++) {
            // Writing a blank to every stage shows which ones fall back: 0, 1, 4 and 5 return to
            // their defaults, and the rest become empty.
            cleared = cleared.withStage(stage, " ");
        }
        assertEquals(List.of("theorematurgy:gaze", "theorematurgy:orb", "", "", "theorematurgy:freeze", "theorematurgy:burst", "", ""),
                stages(cleared));
        // Stage 2 feeds the propagation list, so an empty stage yields no propagation and "t:arc"
        // yields one entry.
        assertEquals(List.of(), cleared.toDefinition().propagation());
        assertEquals(List.of("t:arc"), edited.toDefinition().propagation());
    }

    @Test
    void blankNamesAndIdsAreFilledIn() {
        AxiomBlueprintData decoded = AxiomBlueprintData.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(
                "{'axiom_id':'','origin':' t:gaze ','carrier':'t:orb','effect':'t:ember_lance','dissolution':'t:burst'}"
                        .replace('\'', '"'))).result().orElseThrow();
        // A missing schema version decodes as 1, the origin is trimmed, and the absent name and
        // modifier become empty.
        assertEquals(List.of(1, "t:gaze", "", ""), List.of(decoded.schemaVersion(), decoded.origin(), decoded.displayName(), decoded.modifier()));
        // With no name, the label comes from the effect, then the carrier: "t:ember_lance" gives
        // "Ember lance", followed by "Orb".
        assertEquals("Ember lance Orb", decoded.resolvedDisplayName());

        AxiomBlueprintData normalised = decoded.withStage(0, "t:gaze");
        // An edit gives a blank id a fresh tablet id of 32 lowercase hex digits.
        assertTrue(normalised.axiomId().matches("theorematurgy:tablet/[0-9a-f]{32}"), normalised.axiomId());
        assertEquals("", normalised.displayName());
        assertEquals("Freeze Sigil", normalised.withStage(4, "t:freeze").withStage(1, "t:sigil").resolvedDisplayName(), "a blank name follows the stages");

        AxiomDefinition definition = new AxiomDefinition(1, "theorematurgy:frost_hunt", "Frost Hunt", "t:gaze", "t:orb",
                List.of("t:seek", "t:arc"), List.of(), List.of(), "t:burst", List.of(), List.of("t:lattice"));
        AxiomBlueprintData fromDefinition = AxiomBlueprintData.fromDefinition(definition);
        // Only the first entry of each list is kept (seek, not arc); an empty effect list falls
        // back to freeze, while empty trigger and modifier lists stay empty.
        assertEquals(List.of("t:gaze", "t:orb", "t:seek", "", "theorematurgy:freeze", "t:burst", "", "t:lattice"), stages(fromDefinition));
    }

    @Test
    void canonicalAxiomsBecomeDraftsWithTheSameStructure() {
        AxiomBlueprintData canonical = AxiomBlueprintData.fromDefinition(new AxiomDefinition(1, "theorematurgy:frost_hunt", "Frost Hunt",
                "t:gaze", "t:orb", List.of(), List.of("t:on_hit"), List.of("t:ember_lance"), "t:burst", List.of(), List.of()));
        AxiomBlueprintData draft = canonical.asDraftIfCanonical();
        assertTrue(draft.axiomId().startsWith(TABLET), draft.axiomId());
        // Each conversion mints a new id, so two drafts of one canonical axiom differ.
        assertNotEquals(draft.axiomId(), canonical.asDraftIfCanonical().axiomId());
        assertEquals("Ember lance Orb", draft.resolvedDisplayName());
        // A draft is already non-canonical and comes back as the same instance.
        assertSame(draft, draft.asDraftIfCanonical());

        assertTrue(draft.matchesStructure(canonical));
        // The structure check ignores ids but notices a changed trigger, and null never matches.
        assertFalse(draft.matchesStructure(canonical.withStage(3, "t:on_kill")));
        assertFalse(draft.matchesStructure(null));
    }
}
