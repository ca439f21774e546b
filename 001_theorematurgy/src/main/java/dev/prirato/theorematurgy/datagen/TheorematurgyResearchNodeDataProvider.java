/*
 * Generates one JSON file per research node during data generation. starterNodes holds a fixed
 * list of twelve ResearchNodeDefinition records. run streams over them, and saveNode encodes each
 * one through the record's codec and writes it under the research_nodes folder of the data pack.
 * Several nodes list advancement ids written by the progression advancement provider, and nodes
 * list each other's ids, so ids in both providers must stay in step. run returns a single future
 * that waits for every write.
 */
package dev.prirato.theorematurgy.datagen;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import dev.prirato.theorematurgy.common.research.ResearchNodeDefinition;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

public final class TheorematurgyResearchNodeDataProvider implements DataProvider {
    private final PackOutput.PathProvider pathProvider;

    public TheorematurgyResearchNodeDataProvider(PackOutput output) {
        // The kind has two segments, so theorematurgy:perception/first_contact is written to
        // data/theorematurgy/theorematurgy/research_nodes/perception/first_contact.json; the
        // namespace appears twice because it is repeated inside the kind.
        this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "theorematurgy/research_nodes");
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cachedOutput) {
        // Encoding happens inside map, and the stream runs during toArray in this method. An
        // encode failure therefore throws straight out of run instead of failing the returned
        // future, and saves for earlier nodes have already started by then.
        CompletableFuture<?>[] futures = starterNodes().stream()
                .map(node -> this.saveNode(cachedOutput, node))
                .toArray(CompletableFuture[]::new);
        // The combined future finishes once all twelve writes are done and fails if any write
        // fails.
        return CompletableFuture.allOf(futures);
    }

    @Override
    public String getName() {
        return "Theorematurgy Research Nodes";
    }

    /**
     * The node's id string alone picks the output file and the codec produces the file body, so
     * two records with the same id would target the same path.
     */
    private CompletableFuture<?> saveNode(CachedOutput cachedOutput, ResearchNodeDefinition node) {
        // parse throws on an id with characters a ResourceLocation forbids, which aborts the run
        // before this node is encoded.
        ResourceLocation id = ResourceLocation.parse(node.id());
        // encodeStart yields either JSON or an error message; getOrThrow turns the error into an
        // IllegalStateException naming the node id, so a record the codec cannot represent stops
        // generation instead of being skipped.
        JsonElement json = ResearchNodeDefinition.CODEC.encodeStart(JsonOps.INSTANCE, node)
                .getOrThrow(message -> new IllegalStateException("Failed to encode research node " + node.id() + ": " + message));
        Path path = this.pathProvider.json(id);
        // saveStable writes the encoded JSON through the cached output at that path and returns
        // the future that run collects.
        return DataProvider.saveStable(cachedOutput, json, path);
    }

    /**
     * Fixed node data. Every record passes 1 first, then an id, a title, a description, a group
     * string (perception, utterance, formulation, imprint, synthesis, archive or lawcraft) and a
     * number from 1 to 5. The next list holds ids of other nodes in this list; for example,
     * chaos_measurement names first_contact, and archive_discipline names stable_patterning and
     * library_index. The list after that holds progression advancement ids such as
     * theorematurgy:progression/read_chaos, which must match files the advancement provider
     * writes; it may also be empty, as in first_contact.
     */
    private static List<ResearchNodeDefinition> starterNodes() {
        // The four archive nodes use a longer constructor. After their list of theorematurgy ids
        // they pass an extra empty list, then a list of short labels, then the string
        // archive_cache, and their advancement list is empty. The other nodes end with the label
        // list, for example starter and chaos for first_contact. Archive and main nodes name each
        // other: library_index names stable_patterning and is named by archive_discipline, while
        // resonance_ledger names archive_discipline and is named by resonance_theory.
        return List.of(
                new ResearchNodeDefinition(
                        1,
                        "theorematurgy:perception/first_contact",
                        "First Contact",
                        "You stop treating chaos as weather and begin reading it as law.",
                        "perception",
                        1,
                        List.of(),
                        List.of(),
                        List.of(
                                "theorematurgy:gaze",
                                "theorematurgy:orb",
                                "theorematurgy:pulse",
                                "theorematurgy:thread"
                        ),
                        List.of("starter", "chaos")
                ),
                new ResearchNodeDefinition(
                        1,
                        "theorematurgy:perception/chaos_measurement",
                        "Chaos Measurement",
                        "The local signature becomes something you can compare, track and exploit.",
                        "perception",
                        1,
                        List.of("theorematurgy:perception/first_contact"),
                        List.of("theorematurgy:progression/read_chaos"),
                        List.of(
                                "theorematurgy:seek",
                                "theorematurgy:arc",
                                "theorematurgy:witness",
                                "theorematurgy:sigil"
                        ),
                        List.of("meter", "tracking")
                ),
                new ResearchNodeDefinition(
                        1,
                        "theorematurgy:utterance/contact_law",
                        "Contact Law",
                        "You can now phrase simple impact-bound axioms that end with a controlled release.",
                        "utterance",
                        1,
                        List.of("theorematurgy:perception/chaos_measurement"),
                        List.of("theorematurgy:progression/compile_axiom"),
                        List.of(
                                "theorematurgy:on_hit",
                                "theorematurgy:on_step",
                                "theorematurgy:burst",
                                "theorematurgy:settle",
                                "theorematurgy:sharpen"
                        ),
                        List.of("trigger", "dissolution")
                ),
                new ResearchNodeDefinition(
                        1,
                        "theorematurgy:utterance/frost_clause",
                        "Frost Clause",
                        "Cold effects become stable enough to carry through a deliberate axiom structure.",
                        "utterance",
                        1,
                        List.of("theorematurgy:utterance/contact_law"),
                        List.of("theorematurgy:progression/compile_axiom"),
                        List.of(
                                "theorematurgy:freeze",
                                "theorematurgy:lattice",
                                "theorematurgy:scorch",
                                "theorematurgy:brace"
                        ),
                        List.of("effect", "stabilizer")
                ),
                new ResearchNodeDefinition(
                        1,
                        "theorematurgy:formulation/stable_patterning",
                        "Stable Patterning",
                        "Relics stop being improvised vessels and become repeatable carriers for law.",
                        "formulation",
                        2,
                        List.of("theorematurgy:utterance/frost_clause"),
                        List.of("theorematurgy:progression/imprint_relic"),
                        List.of(
                                "theorematurgy:lens",
                                "theorematurgy:vessel",
                                "theorematurgy:tether",
                                "theorematurgy:ballast"
                        ),
                        List.of("tier_break")
                ),
                new ResearchNodeDefinition(
                        1,
                        "theorematurgy:imprint/archive_discipline",
                        "Archive Discipline",
                        "The desk and archive workflows turn one-off axioms into reusable doctrine.",
                        "imprint",
                        3,
                        List.of(
                                "theorematurgy:formulation/stable_patterning",
                                "theorematurgy:archive/library_index"
                        ),
                        List.of("theorematurgy:progression/assemble_desk"),
                        List.of(
                                "theorematurgy:attune",
                                "theorematurgy:on_consume",
                                "theorematurgy:split",
                                "theorematurgy:ward"
                        ),
                        List.of("desk", "archive")
                ),
                new ResearchNodeDefinition(
                        1,
                        "theorematurgy:synthesis/resonance_theory",
                        "Resonance Theory",
                        "You begin shaping local chaos deliberately instead of merely surviving it.",
                        "synthesis",
                        4,
                        List.of(
                                "theorematurgy:imprint/archive_discipline",
                                "theorematurgy:archive/resonance_ledger"
                        ),
                        List.of("theorematurgy:progression/attune_archive"),
                        List.of(
                                "theorematurgy:echo",
                                "theorematurgy:prism",
                                "theorematurgy:mirror"
                        ),
                        List.of("resonance", "chaos")
                ),
                new ResearchNodeDefinition(
                        1,
                        "theorematurgy:archive/mineshaft_surveys",
                        "Mineshaft Surveys",
                        "Collapsed shaft logs reveal how unstable routes carry a law farther than the eye suggests.",
                        "archive",
                        2,
                        List.of("theorematurgy:utterance/frost_clause"),
                        List.of(),
                        List.of("theorematurgy:drift"),
                        List.of(),
                        List.of("archive", "route", "field"),
                        "archive_cache"
                ),
                new ResearchNodeDefinition(
                        1,
                        "theorematurgy:archive/dungeon_annotations",
                        "Dungeon Annotations",
                        "Margin notes from failed wards document how violence, repair and containment overlap.",
                        "archive",
                        2,
                        List.of("theorematurgy:utterance/contact_law"),
                        List.of(),
                        List.of(
                                "theorematurgy:flare",
                                "theorematurgy:mend"
                        ),
                        List.of(),
                        List.of("archive", "ward", "salvage"),
                        "archive_cache"
                ),
                new ResearchNodeDefinition(
                        1,
                        "theorematurgy:archive/library_index",
                        "Library Index",
                        "Indexed stronghold folios turn loose verbal fragments into a disciplined archive practice.",
                        "archive",
                        3,
                        List.of("theorematurgy:formulation/stable_patterning"),
                        List.of(),
                        List.of("theorematurgy:anchor"),
                        List.of(),
                        List.of("archive", "index", "discipline"),
                        "archive_cache"
                ),
                new ResearchNodeDefinition(
                        1,
                        "theorematurgy:archive/resonance_ledger",
                        "Resonance Ledger",
                        "Ancient resonance logs map how layered clauses can be woven without tearing the carrier apart.",
                        "archive",
                        4,
                        List.of("theorematurgy:imprint/archive_discipline"),
                        List.of(),
                        List.of("theorematurgy:weave"),
                        List.of(),
                        List.of("archive", "resonance", "late"),
                        "archive_cache"
                ),
                new ResearchNodeDefinition(
                        1,
                        "theorematurgy:lawcraft/forged_proof",
                        "Forged Proof",
                        "The lawforge stage turns mature relic work into an endgame discipline.",
                        "lawcraft",
                        5,
                        List.of("theorematurgy:synthesis/resonance_theory"),
                        List.of("theorematurgy:progression/forge_laws"),
                        List.of(
                                "theorematurgy:crown",
                                "theorematurgy:throne",
                                "theorematurgy:pierce",
                                "theorematurgy:on_lightning",
                                "theorematurgy:quench",
                                "theorematurgy:twin",
                                "theorematurgy:amplify",
                                "theorematurgy:keystone"
                        ),
                        List.of("forge", "endgame")
                )
        );
    }
}
