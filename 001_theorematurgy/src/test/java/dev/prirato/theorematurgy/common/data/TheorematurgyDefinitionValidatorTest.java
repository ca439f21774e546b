/*
 * Checks TheorematurgyDefinitionValidator.validate on bundles built from JSON strings decoded with
 * each definition type's codec. The validate helper fixes four verbalisms, one axiom whose carrier
 * is a parameter, and one relic form, material and core whose varied fields are parameters. It
 * also takes the research nodes and archive caches to include, and leaves the first and ninth maps
 * and the final list of the bundle empty. A consistent bundle must produce no warnings. A broken
 * one must produce exactly one cycle warning and ten others.
 */
package dev.prirato.theorematurgy.common.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import dev.prirato.theorematurgy.common.axiom.AxiomDefinition;
import dev.prirato.theorematurgy.common.axiom.VerbalismDefinition;
import dev.prirato.theorematurgy.common.relic.RelicCoreDefinition;
import dev.prirato.theorematurgy.common.relic.RelicFormDefinition;
import dev.prirato.theorematurgy.common.relic.RelicMaterialDefinition;
import dev.prirato.theorematurgy.common.research.ArchiveCacheDefinition;
import dev.prirato.theorematurgy.common.research.ResearchNodeDefinition;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class TheorematurgyDefinitionValidatorTest {
    /**
     * The item fields shared by form, material and core fixtures.
     */
    private static final String ITEM = "'translation_key':'k','source_item':'minecraft:stick'";

    private static <T> Map<ResourceLocation, T> defs(Codec<T> codec, Function<T, String> id, String... jsons) {
        Map<ResourceLocation, T> map = new LinkedHashMap<>();
        for (String json : jsons) {
            // getOrThrow turns a decode error into IllegalArgumentException, so a malformed
            // fixture fails at once instead of yielding a smaller map.
            T value = codec.parse(JsonOps.INSTANCE, JsonParser.parseString(json.replace('\'', '"'))).getOrThrow(IllegalArgumentException::new);
            // Entries are keyed by the decoded id; a repeated id would overwrite the earlier
            // entry.
            map.put(ResourceLocation.parse(id.apply(value)), value);
        }
        return map;
    }

    private static String node(String id, String rest) {
        return "{'id':'" + id + "','display_name':'N','description':'D','category':'c','tier':1," + rest + "}";
    }

    private static String cache(String id, String rest) {
        return "{'id':'" + id + "','display_name':'N','description':'D','source_hint':'S'," + rest + "}";
    }

    private static List<String> validate(String carrier, String form, String material, List<String> nodes, List<String> caches) {
        return TheorematurgyDefinitionValidator.validate(new TheorematurgyDefinitionBundle(
                Map.of(),
                defs(VerbalismDefinition.CODEC, VerbalismDefinition::id, List.of("gaze", "orb", "freeze", "burst").stream()
                        .map(name -> "{'id':'t:" + name + "','category':'c','tier':1,'cost':{},'stability':{}}").toArray(String[]::new)),
                defs(AxiomDefinition.CODEC, AxiomDefinition::id, "{'id':'t:hunt','display_name':'Hunt','origin':'t:gaze','carrier':'"
                        + carrier + "','effect':['t:freeze'],'dissolution':'t:burst'}"),
                defs(RelicFormDefinition.CODEC, RelicFormDefinition::id, "{'id':'t:ring'," + ITEM + ",'slot_type':'ring'," + form + "}"),
                defs(RelicMaterialDefinition.CODEC, RelicMaterialDefinition::id,
                        "{'id':'t:copper'," + ITEM + ",'part_type':'substrate','tint_color':'#B87333'," + material + "}"),
                defs(RelicCoreDefinition.CODEC, RelicCoreDefinition::id,
                        "{'id':'t:quartz'," + ITEM + ",'tint_color':'#FFFFFF','glow_color':'#FFEECC'}"),
                defs(ResearchNodeDefinition.CODEC, ResearchNodeDefinition::id, nodes.toArray(String[]::new)),
                defs(ArchiveCacheDefinition.CODEC, ArchiveCacheDefinition::id, caches.toArray(String[]::new)),
                Map.of(),
                List.of()));
    }

    @Test
    void cleanBundleGivesNoWarning() {
        // Everything resolves here: t:orb exists, capacity 2 and resistance 0.5 are in range, and
        // the archive node t:lore is granted by t:cache and unlocks t:freeze, so the cache yields
        // something.
        assertEquals(List.of(), validate("t:orb", "'base_capacity':2", "'corruption_resistance':0.5",
                List.of(node("t:a", "'unlocks_verbalisms':['t:gaze']"),
                        node("t:b", "'prerequisites':['t:a'],'unlocks_axioms':['t:hunt']"),
                        node("t:lore", "'unlock_mode':'archive_cache','unlocks_verbalisms':['t:freeze']")),
                List.of(cache("t:cache", "'grants_research':['t:lore']"))));
    }

    @Test
    void brokenBundleReportsRangesReferencesCyclesAndArchiveCoverage() {
        // Each fixture breaks one rule: unknown carrier t:void, capacity 0, resistance 1.5, the
        // t:a/t:b prerequisite loop, t:ghost and t:nope unknown, t:orphan granted by no cache,
        // tier_hint 0, t:cache granting the normal node t:a, and t:dud granting only a missing
        // node.
        List<String> warnings = validate("t:void", "'base_capacity':0", "'corruption_resistance':1.5",
                List.of(node("t:a", "'prerequisites':['t:b'],'unlocks_verbalisms':['t:gaze']"),
                        node("t:b", "'prerequisites':['t:a','t:ghost'],'unlocks_axioms':['t:nope']"),
                        node("t:orphan", "'unlock_mode':'archive_cache','unlocks_verbalisms':['t:freeze']")),
                List.of(cache("t:cache", "'tier_hint':0,'grants_research':['t:a']"),
                        cache("t:dud", "'grants_research':['t:ghost']")));
        List<String> cycles = warnings.stream().filter(warning -> warning.startsWith("Research graph cycle")).toList();
        // Either rotation is accepted because the reported starting node of the cycle depends on
        // traversal order.
        assertTrue(cycles.equals(List.of("Research graph cycle detected: t:a -> t:b -> t:a."))
                || cycles.equals(List.of("Research graph cycle detected: t:b -> t:a -> t:b.")), cycles::toString);
        assertEquals(Set.of(
                "Relic form t:ring has invalid base_capacity 0.",
                "Relic material t:copper has out-of-range corruption_resistance 1.5.",
                "Definition t:hunt references unknown carrier verbalism 't:void'.",
                "Research node t:b has unknown prerequisite 't:ghost'.",
                "Definition t:b references unknown unlocks_axioms axiom 't:nope'.",
                "Archive research node t:orphan is never granted by any archive cache.",
                "Archive cache t:cache has invalid tier_hint 0.",
                "Archive cache t:cache references non-archive research node 't:a'.",
                "Archive cache t:dud references unknown research node 't:ghost'.",
                "Archive cache t:dud does not unlock any verbalisms or axioms through its granted research."),
                warnings.stream().filter(warning -> !cycles.contains(warning)).collect(Collectors.toSet()));
        // 1 cycle warning plus the 10 in the set makes 11; comparing sets alone would hide
        // duplicate or extra warnings.
        assertEquals(11, warnings.size());
    }
}
