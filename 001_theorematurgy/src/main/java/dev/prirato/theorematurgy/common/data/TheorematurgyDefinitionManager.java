/*
 * Publishes the most recently loaded definition bundle to the rest of the code. The reload
 * listener is registered through registerReloadListeners, and its apply step calls setBundle.
 * setBundle swaps the shared bundle, clears the axiom and relic-skin caches, and logs either the
 * per-kind counts or the warnings.
 */
package dev.prirato.theorematurgy.common.data;

import dev.prirato.theorematurgy.Theorematurgy;
import dev.prirato.theorematurgy.common.axiom.AxiomCompiler;
import dev.prirato.theorematurgy.common.relic.RelicSkinResolver;

import net.neoforged.neoforge.event.AddReloadListenerEvent;

public final class TheorematurgyDefinitionManager {
    /**
     * Starts as an empty bundle so current() has something to return before the first reload;
     * volatile so threads calling current() see the latest reference.
     */
    private static volatile TheorematurgyDefinitionBundle current = TheorematurgyDefinitionBundle.empty();

    private TheorematurgyDefinitionManager() {
    }

    public static TheorematurgyDefinitionBundle current() {
        return current;
    }

    public static void registerReloadListeners(AddReloadListenerEvent event) {
        event.addListener(new TheorematurgyDefinitionReloadListener());
    }

    public static void setBundle(TheorematurgyDefinitionBundle bundle) {
        current = bundle;
        // The caches are cleared after the swap so entries built from the old bundle are dropped
        // and rebuilt against the new one.
        AxiomCompiler.clearCache();
        RelicSkinResolver.clearCache();
        if (bundle.warnings().isEmpty()) {
            Theorematurgy.LOGGER.info(
                    "Loaded Theorematurgy definitions: {} chaos aspects, {} verbalisms, {} axioms, {} relic forms, {} relic materials, {} relic cores, {} research nodes, {} archive caches, {} chaos locales.",
                    bundle.chaosAspects().size(),
                    bundle.verbalisms().size(),
                    bundle.axioms().size(),
                    bundle.relicForms().size(),
                    bundle.relicMaterials().size(),
                    bundle.relicCores().size(),
                    bundle.researchNodes().size(),
                    bundle.archiveCaches().size(),
                    bundle.chaosLocales().size()
            );
        } else {
            // Only the first warning is printed, and only in this branch, where the list is
            // non-empty so getFirst cannot fail; decode warnings come before validator warnings in
            // that list.
            Theorematurgy.LOGGER.warn(
                    "Loaded Theorematurgy definitions with {} warning(s). First warning: {}",
                    bundle.warnings().size(),
                    bundle.warnings().getFirst()
            );
        }
    }
}
