/*
 * Holds the data-pack directory names scanned by the definition reload listener, one per
 * definition kind; the constructor is private so the class is never instantiated.
 */
package dev.prirato.theorematurgy.common.data;

public final class TheorematurgyDataPaths {
    /**
     * Each value is the directory handed to scanDirectory, so
     * data/<ns>/theorematurgy/chaos_aspects/fire.json yields the path id <ns>:fire.
     */
    public static final String CHAOS_ASPECTS = "theorematurgy/chaos_aspects";
    public static final String VERBALISMS = "theorematurgy/verbalisms";
    public static final String AXIOMS = "theorematurgy/axioms";
    public static final String RELIC_FORMS = "theorematurgy/relic_forms";
    public static final String RELIC_MATERIALS = "theorematurgy/relic_materials";
    public static final String RELIC_CORES = "theorematurgy/relic_cores";
    public static final String RESEARCH_NODES = "theorematurgy/research_nodes";
    public static final String ARCHIVE_CACHES = "theorematurgy/archive_caches";
    public static final String CHAOS_LOCALES = "theorematurgy/chaos_locales";

    private TheorematurgyDataPaths() {}
}
