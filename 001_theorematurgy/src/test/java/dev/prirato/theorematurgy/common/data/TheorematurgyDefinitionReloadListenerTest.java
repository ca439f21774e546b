/*
 * Checks that TheorematurgyDefinitionReloadListener.prepare builds a definition bundle from JSON
 * resources and from a registered research node provider. load wraps in-memory JSON strings in an
 * anonymous ResourceManager whose listResources filters by directory prefix and predicate, and it
 * always adds a verbalism t:freeze for the test nodes to unlock. The first test checks the
 * warnings for id mismatches, duplicates, invalid ids and undecodable files, and which definition
 * survives. The second checks that provider nodes are merged in but cannot replace data nodes with
 * the same id.
 */
package dev.prirato.theorematurgy.common.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prirato.theorematurgy.api.TheorematurgyApi;
import dev.prirato.theorematurgy.api.research.ResearchNodeProvider;
import dev.prirato.theorematurgy.common.research.ResearchNodeDefinition;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

import org.junit.jupiter.api.Test;

class TheorematurgyDefinitionReloadListenerTest {
    /**
     * JSON is written with single quotes and turned into double quotes when the resource is
     * opened.
     */
    private static final String FREEZE = "{'id':'t:freeze','category':'effect','tier':1,'cost':{},'stability':{}}";
    /** Registered once for the whole JVM (the API has no unregister), so it only offers nodes while a test asks. */
    private static volatile List<ResearchNodeDefinition> offered = List.of();

    static {
        // The static block runs once when the class loads, so the provider stays registered and
        // only the volatile list decides what it offers.
        TheorematurgyApi.registerResearchNodeProvider(new ResearchNodeProvider() {
            @Override
            public String id() {
                return "test:extra";
            }

            @Override
            public Collection<ResearchNodeDefinition> provideResearchNodes() {
                return offered;
            }
        });
    }

    private static String node(String id, String name) {
        // Every node unlocks t:freeze, which load always supplies, so unlock references resolve.
        return "{'id':'" + id + "','display_name':'" + name + "','description':'D','category':'c','tier':1,'unlocks_verbalisms':['t:freeze']}";
    }

    /** Loads the given files (path under data/t/theorematurgy/ -> JSON with ' for ") plus the verbalism t:freeze. */
    private static TheorematurgyDefinitionBundle load(Map<String, String> files) {
        // Insertion-ordered maps make listResources return files in the order they were put in,
        // which fixes the order of the warnings asserted below.
        Map<ResourceLocation, Resource> resources = new LinkedHashMap<>();
        Map<String, String> all = new LinkedHashMap<>(files);
        all.put("verbalisms/freeze.json", FREEZE);
        all.forEach((path, json) -> resources.put(ResourceLocation.fromNamespaceAndPath("t", "theorematurgy/" + path), new Resource("test", null) {
            @Override
            public InputStream open() {
                // Each open() builds a fresh stream, so the listener may open a resource more than
                // once.
                return new ByteArrayInputStream(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
            }
        }));
        ResourceManager manager = new ResourceManager() {
            @Override
            public Optional<Resource> getResource(ResourceLocation location) {
                return Optional.ofNullable(resources.get(location));
            }

            @Override
            public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
                Map<ResourceLocation, Resource> found = new LinkedHashMap<>();
                resources.forEach((id, resource) -> {
                    // Appending "/" keeps a directory from matching another whose name merely
                    // starts with the same text.
                    if (id.getPath().startsWith(path + "/") && filter.test(id)) {
                        found.put(id, resource);
                    }
                });
                return found;
            }
        };
        // The ProfilerFiller is passed with no overrides of its own.
        return new TheorematurgyDefinitionReloadListener().prepare(manager, new ProfilerFiller() {
        });
    }

    @Test
    void declaredIdsWinDuplicatesAndBrokenFilesAreReportedAsWarnings() {
        Map<String, String> files = new LinkedHashMap<>();
        files.put("research_nodes/a.json", node("t:a", "First"));
        files.put("research_nodes/old_name.json", node("t:b", "Renamed"));
        files.put("research_nodes/copy.json", node("t:a", "Second"));
        files.put("research_nodes/bad.json", node("Not An Id", "Bad"));
        files.put("research_nodes/broken.json", "{'id':'t:broken','display_name':'B','description':'D','category':'c'}");
        TheorematurgyDefinitionBundle bundle = load(files);

        String dir = "theorematurgy/research_nodes/";
        List<String> warnings = bundle.warnings();
        // File order decides warning order: the two id mismatches, then the duplicate t:a, then
        // the invalid id. Each file is named by its namespace and file name, not by its declared
        // id.
        assertEquals(List.of(
                "Definition id mismatch in " + dir + "t:old_name: declared 't:b'. Using declared id.",
                "Definition id mismatch in " + dir + "t:copy: declared 't:a'. Using declared id.",
                "Duplicate definition id in theorematurgy/research_nodes: 't:a'.",
                "Invalid declared id in " + dir + "t:bad: 'Not An Id'."), warnings.subList(0, 4));
        assertEquals(5, warnings.size());
        // The decode error text varies, so only its prefix is checked.
        assertTrue(warnings.get(4).startsWith("Failed to decode " + dir + "t:broken: "), warnings.get(4));
        // The invalid and the undecodable nodes are dropped, leaving t:a and t:b under their
        // declared ids.
        assertEquals(Set.of("t:a", "t:b"), bundle.researchNodes().keySet().stream().map(ResourceLocation::toString).collect(Collectors.toSet()));
        // The first file declaring t:a wins over the later copy.
        assertEquals("First", bundle.researchNodes().get(ResourceLocation.parse("t:a")).displayName());
    }

    @Test
    void apiResearchNodesAreMergedWithoutOverridingData() {
        // The provider offers a new node t:api, with t:a as a prerequisite, and a second t:a that
        // collides with the data file.
        offered = List.of(new ResearchNodeDefinition(1, "t:api", "Api", "D", "c", 1, List.of("t:a"), List.of(), List.of("t:freeze"), List.of()),
                new ResearchNodeDefinition(1, "t:a", "Api copy", "D", "c", 1, List.of(), List.of(), List.of("t:freeze"), List.of()));
        // finally empties the list again, because the provider stays registered for every later
        // test in the JVM.
        try {
            TheorematurgyDefinitionBundle bundle = load(Map.of("research_nodes/a.json", node("t:a", "First")));
            assertEquals(List.of("Research node provider test:extra attempted to override existing node t:a"), bundle.warnings());
            // Data's "First" is kept and the provider's t:api is added beside it.
            assertEquals(Set.of("First", "Api"), bundle.researchNodes().values().stream().map(ResearchNodeDefinition::displayName).collect(Collectors.toSet()));
        } finally {
            offered = List.of();
        }
    }
}
