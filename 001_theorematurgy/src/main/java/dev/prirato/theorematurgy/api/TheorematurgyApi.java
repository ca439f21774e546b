/*
 * Static registry where extensions register chaos profile, progression override, relic material,
 * Patchouli chapter injector and research node providers, each keyed by its own id. Callers read
 * each kind back as an unmodifiable list in registration order. The register and read paths both
 * run through synchronized helpers that share the class lock, so a read never overlaps a write.
 */
package dev.prirato.theorematurgy.api;

import dev.prirato.theorematurgy.api.chaos.ChaosProfileProvider;
import dev.prirato.theorematurgy.api.patchouli.PatchouliChapterInjector;
import dev.prirato.theorematurgy.api.progression.ProgressionOverride;
import dev.prirato.theorematurgy.api.relic.RelicMaterialProvider;
import dev.prirato.theorematurgy.api.research.ResearchNodeProvider;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TheorematurgyApi {
    /**
     * Insertion order is kept so each snapshot lists entries in the order they were registered.
     */
    private static final Map<String, ChaosProfileProvider> CHAOS_PROFILE_PROVIDERS = new LinkedHashMap<>();
    private static final Map<String, ProgressionOverride> PROGRESSION_OVERRIDES = new LinkedHashMap<>();
    private static final Map<String, RelicMaterialProvider> RELIC_MATERIAL_PROVIDERS = new LinkedHashMap<>();
    private static final Map<String, PatchouliChapterInjector> PATCHOULI_CHAPTER_INJECTORS = new LinkedHashMap<>();
    private static final Map<String, ResearchNodeProvider> RESEARCH_NODE_PROVIDERS = new LinkedHashMap<>();

    private TheorematurgyApi() {
    }

    /**
     * id() is read before the lock is taken, so a null provider throws NullPointerException
     * without touching the map.
     */
    public static void registerChaosProfileProvider(ChaosProfileProvider provider) {
        registerUnique(CHAOS_PROFILE_PROVIDERS, provider.id(), provider);
    }

    public static void registerProgressionOverride(ProgressionOverride overrideLayer) {
        registerUnique(PROGRESSION_OVERRIDES, overrideLayer.id(), overrideLayer);
    }

    public static void registerRelicMaterialProvider(RelicMaterialProvider provider) {
        registerUnique(RELIC_MATERIAL_PROVIDERS, provider.id(), provider);
    }

    public static void registerPatchouliChapterInjector(PatchouliChapterInjector injector) {
        registerUnique(PATCHOULI_CHAPTER_INJECTORS, injector.id(), injector);
    }

    public static void registerResearchNodeProvider(ResearchNodeProvider provider) {
        registerUnique(RESEARCH_NODE_PROVIDERS, provider.id(), provider);
    }

    public static List<ChaosProfileProvider> chaosProfileProviders() {
        return snapshot(CHAOS_PROFILE_PROVIDERS);
    }

    public static List<ProgressionOverride> progressionOverrides() {
        return snapshot(PROGRESSION_OVERRIDES);
    }

    public static List<RelicMaterialProvider> relicMaterialProviders() {
        return snapshot(RELIC_MATERIAL_PROVIDERS);
    }

    public static List<PatchouliChapterInjector> patchouliChapterInjectors() {
        return snapshot(PATCHOULI_CHAPTER_INJECTORS);
    }

    public static List<ResearchNodeProvider> researchNodeProviders() {
        return snapshot(RESEARCH_NODE_PROVIDERS);
    }

    /**
     * Ids are unique only within one map: "x" as a chaos provider and "x" as a research provider
     * both succeed, but a second "x" research provider throws and leaves the first in place.
     */
    private static synchronized <T> void registerUnique(Map<String, T> target, String id, T value) {
        if (target.containsKey(id)) {
            throw new IllegalStateException("Duplicate Theorematurgy API registration: " + id);
        }
        target.put(id, value);
    }

    private static synchronized <T> List<T> snapshot(Map<String, T> source) {
        // Each call builds a new copy, so registrations made after a call never show up in a list
        // returned earlier.
        return List.copyOf(source.values());
    }
}
