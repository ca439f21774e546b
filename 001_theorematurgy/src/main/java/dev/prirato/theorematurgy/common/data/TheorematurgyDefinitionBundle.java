/*
 * Holds one immutable snapshot of nine kinds of Theorematurgy definitions, each keyed by
 * ResourceLocation, plus a list of warning strings. The compact constructor copies every input, so
 * a caller that later changes its own maps or list does not change the bundle. Lookups go through
 * one accessor per kind; each wraps the map result in an Optional instead of returning null.
 */
package dev.prirato.theorematurgy.common.data;

import dev.prirato.theorematurgy.common.axiom.AxiomDefinition;
import dev.prirato.theorematurgy.common.axiom.VerbalismDefinition;
import dev.prirato.theorematurgy.common.chaos.ChaosAspectDefinition;
import dev.prirato.theorematurgy.common.relic.RelicCoreDefinition;
import dev.prirato.theorematurgy.common.relic.RelicFormDefinition;
import dev.prirato.theorematurgy.common.relic.RelicMaterialDefinition;
import dev.prirato.theorematurgy.common.research.ArchiveCacheDefinition;
import dev.prirato.theorematurgy.common.research.ResearchNodeDefinition;
import dev.prirato.theorematurgy.common.world.ChaosLocaleDefinition;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record TheorematurgyDefinitionBundle(
        Map<ResourceLocation, ChaosAspectDefinition> chaosAspects,
        Map<ResourceLocation, VerbalismDefinition> verbalisms,
        Map<ResourceLocation, AxiomDefinition> axioms,
        Map<ResourceLocation, RelicFormDefinition> relicForms,
        Map<ResourceLocation, RelicMaterialDefinition> relicMaterials,
        Map<ResourceLocation, RelicCoreDefinition> relicCores,
        Map<ResourceLocation, ResearchNodeDefinition> researchNodes,
        Map<ResourceLocation, ArchiveCacheDefinition> archiveCaches,
        Map<ResourceLocation, ChaosLocaleDefinition> chaosLocales,
        List<String> warnings) {

    /**
     * Each field is replaced by a copy before assignment. A null map or list throws
     * NullPointerException here, because the LinkedHashMap and List.copyOf copies both reject null
     * arguments.
     */
    public TheorematurgyDefinitionBundle {
        // Only chaosAspects keeps the caller's iteration order, since it wraps an ordered
        // LinkedHashMap. It also admits null keys and values, which Map.copyOf would reject.
        chaosAspects = Collections.unmodifiableMap(new LinkedHashMap<>(chaosAspects));
        // Map.copyOf throws NullPointerException on any null key or value. Its iteration order is
        // unspecified, so the LinkedHashMap order is not kept for this map or the seven that
        // follow.
        verbalisms = Map.copyOf(new LinkedHashMap<>(verbalisms));
        axioms = Map.copyOf(new LinkedHashMap<>(axioms));
        relicForms = Map.copyOf(new LinkedHashMap<>(relicForms));
        relicMaterials = Map.copyOf(new LinkedHashMap<>(relicMaterials));
        relicCores = Map.copyOf(new LinkedHashMap<>(relicCores));
        researchNodes = Map.copyOf(new LinkedHashMap<>(researchNodes));
        archiveCaches = Map.copyOf(new LinkedHashMap<>(archiveCaches));
        chaosLocales = Map.copyOf(new LinkedHashMap<>(chaosLocales));
        // A null warning element makes List.copyOf throw NullPointerException.
        warnings = List.copyOf(warnings);
    }

    /**
     * The nine maps are empty, but warnings holds exactly one entry, so a check for an empty
     * warnings list fails on this bundle.
     */
    public static TheorematurgyDefinitionBundle empty() {
        return new TheorematurgyDefinitionBundle(
                Map.of(), Map.of(), Map.of(), Map.of(), Map.of(), Map.of(), Map.of(), Map.of(), Map.of(),
                List.of("No Theorematurgy definitions are loaded yet.")
        );
    }

    /**
     * Returns Optional.empty() when the id is absent, or when chaosAspects maps it to null. The
     * other eight lookups follow the same pattern on their own maps.
     */
    public Optional<ChaosAspectDefinition> chaosAspect(ResourceLocation id) {
        return Optional.ofNullable(this.chaosAspects.get(id));
    }

    public Optional<VerbalismDefinition> verbalism(ResourceLocation id) {
        return Optional.ofNullable(this.verbalisms.get(id));
    }

    public Optional<AxiomDefinition> axiom(ResourceLocation id) {
        return Optional.ofNullable(this.axioms.get(id));
    }

    public Optional<RelicFormDefinition> relicForm(ResourceLocation id) {
        return Optional.ofNullable(this.relicForms.get(id));
    }

    public Optional<RelicMaterialDefinition> relicMaterial(ResourceLocation id) {
        return Optional.ofNullable(this.relicMaterials.get(id));
    }

    public Optional<RelicCoreDefinition> relicCore(ResourceLocation id) {
        return Optional.ofNullable(this.relicCores.get(id));
    }

    public Optional<ResearchNodeDefinition> researchNode(ResourceLocation id) {
        return Optional.ofNullable(this.researchNodes.get(id));
    }

    public Optional<ArchiveCacheDefinition> archiveCache(ResourceLocation id) {
        return Optional.ofNullable(this.archiveCaches.get(id));
    }

    public Optional<ChaosLocaleDefinition> chaosLocale(ResourceLocation id) {
        return Optional.ofNullable(this.chaosLocales.get(id));
    }
}
