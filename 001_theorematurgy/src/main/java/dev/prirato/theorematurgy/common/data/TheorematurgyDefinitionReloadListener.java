/*
 * Reloads every definition kind from data packs on reload. prepare decodes each directory into an
 * id-keyed map and collects warnings as text instead of failing. It then adds research nodes from
 * API providers and runs the validator over the assembled bundle. apply hands the finished bundle
 * to TheorematurgyDefinitionManager.
 */
package dev.prirato.theorematurgy.common.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import dev.prirato.theorematurgy.api.TheorematurgyApi;
import dev.prirato.theorematurgy.api.research.ResearchNodeProvider;
import dev.prirato.theorematurgy.common.axiom.AxiomDefinition;
import dev.prirato.theorematurgy.common.axiom.VerbalismDefinition;
import dev.prirato.theorematurgy.common.chaos.ChaosAspectDefinition;
import dev.prirato.theorematurgy.common.relic.RelicCoreDefinition;
import dev.prirato.theorematurgy.common.relic.RelicFormDefinition;
import dev.prirato.theorematurgy.common.relic.RelicMaterialDefinition;
import dev.prirato.theorematurgy.common.research.ArchiveCacheDefinition;
import dev.prirato.theorematurgy.common.research.ResearchNodeDefinition;
import dev.prirato.theorematurgy.common.world.ChaosLocaleDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public final class TheorematurgyDefinitionReloadListener extends SimplePreparableReloadListener<TheorematurgyDefinitionBundle> {
    /**
     * Default Gson, used only to parse the raw JSON files before codec decoding.
     */
    private static final Gson GSON = new GsonBuilder().create();

    @Override
    protected TheorematurgyDefinitionBundle prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        // One list is shared by every decodeDirectory call, so warnings are ordered by definition
        // kind in the order of the calls below.
        List<String> warnings = new ArrayList<>();
        Map<ResourceLocation, ChaosAspectDefinition> chaosAspects = decodeDirectory(
                resourceManager,
                TheorematurgyDataPaths.CHAOS_ASPECTS,
                ChaosAspectDefinition.CODEC,
                ChaosAspectDefinition::id,
                warnings
        );
        Map<ResourceLocation, VerbalismDefinition> verbalisms = decodeDirectory(
                resourceManager,
                TheorematurgyDataPaths.VERBALISMS,
                VerbalismDefinition.CODEC,
                VerbalismDefinition::id,
                warnings
        );
        Map<ResourceLocation, AxiomDefinition> axioms = decodeDirectory(
                resourceManager,
                TheorematurgyDataPaths.AXIOMS,
                AxiomDefinition.CODEC,
                AxiomDefinition::id,
                warnings
        );
        Map<ResourceLocation, RelicFormDefinition> relicForms = decodeDirectory(
                resourceManager,
                TheorematurgyDataPaths.RELIC_FORMS,
                RelicFormDefinition.CODEC,
                RelicFormDefinition::id,
                warnings
        );
        Map<ResourceLocation, RelicMaterialDefinition> relicMaterials = decodeDirectory(
                resourceManager,
                TheorematurgyDataPaths.RELIC_MATERIALS,
                RelicMaterialDefinition.CODEC,
                RelicMaterialDefinition::id,
                warnings
        );
        Map<ResourceLocation, RelicCoreDefinition> relicCores = decodeDirectory(
                resourceManager,
                TheorematurgyDataPaths.RELIC_CORES,
                RelicCoreDefinition.CODEC,
                RelicCoreDefinition::id,
                warnings
        );
        Map<ResourceLocation, ResearchNodeDefinition> researchNodes = decodeDirectory(
                resourceManager,
                TheorematurgyDataPaths.RESEARCH_NODES,
                ResearchNodeDefinition.CODEC,
                ResearchNodeDefinition::id,
                warnings
        );
        Map<ResourceLocation, ArchiveCacheDefinition> archiveCaches = decodeDirectory(
                resourceManager,
                TheorematurgyDataPaths.ARCHIVE_CACHES,
                ArchiveCacheDefinition.CODEC,
                ArchiveCacheDefinition::id,
                warnings
        );
        Map<ResourceLocation, ChaosLocaleDefinition> chaosLocales = decodeDirectory(
                resourceManager,
                TheorematurgyDataPaths.CHAOS_LOCALES,
                ChaosLocaleDefinition.CODEC,
                ChaosLocaleDefinition::id,
                warnings
        );
        // Runs after the data-pack research nodes are decoded, so on an id collision the data-pack
        // node is kept and the provider's node is dropped with a warning.
        mergeApiResearchNodes(researchNodes, warnings);
        List<String> combinedWarnings = new ArrayList<>(warnings);
        // This first bundle carries no warnings and exists only as input to the validator.
        TheorematurgyDefinitionBundle bundle = new TheorematurgyDefinitionBundle(
                chaosAspects,
                verbalisms,
                axioms,
                relicForms,
                relicMaterials,
                relicCores,
                researchNodes,
                archiveCaches,
                chaosLocales,
                List.of()
        );
        // Validator warnings are appended after decode and merge warnings, keeping those first for
        // the single warning that setBundle logs.
        combinedWarnings.addAll(TheorematurgyDefinitionValidator.validate(bundle));
        return new TheorematurgyDefinitionBundle(
                chaosAspects,
                verbalisms,
                axioms,
                relicForms,
                relicMaterials,
                relicCores,
                researchNodes,
                archiveCaches,
                chaosLocales,
                combinedWarnings
        );
    }

    @Override
    protected void apply(TheorematurgyDefinitionBundle bundle, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Runs after prepare has finished, on the game thread as SimplePreparableReloadListener
        // arranges; the bundle is published only here.
        TheorematurgyDefinitionManager.setBundle(bundle);
    }

    /**
     * Decodes every JSON file under directory with codec and keys each result by the id it
     * declares, not by its file path. Failures are recorded in warnings and skipped, so a broken
     * file never aborts the reload.
     */
    private static <T> Map<ResourceLocation, T> decodeDirectory(ResourceManager resourceManager,
                                                                String directory,
                                                                Codec<T> codec,
                                                                Function<T, String> idAccessor,
                                                                List<String> warnings) {
        Map<ResourceLocation, JsonElement> raw = new LinkedHashMap<>();
        SimpleJsonResourceReloadListener.scanDirectory(resourceManager, directory, GSON, raw);
        Map<ResourceLocation, T> decoded = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : raw.entrySet()) {
            ResourceLocation pathId = entry.getKey();
            // resultOrPartial logs the error message but still yields a partial result when the
            // codec produced one, so a partly broken file can still be stored.
            codec.parse(JsonOps.INSTANCE, entry.getValue())
                    .resultOrPartial(message -> warnings.add("Failed to decode " + directory + "/" + pathId + ": " + message))
                    .ifPresent(value -> {
                        String declaredId = idAccessor.apply(value);
                        // A declared id without a namespace parses into the minecraft namespace:
                        // "fire" becomes minecraft:fire.
                        ResourceLocation declaredLocation = ResourceLocation.tryParse(declaredId);
                        if (declaredLocation == null) {
                            warnings.add("Invalid declared id in " + directory + "/" + pathId + ": '" + declaredId + "'.");
                            return;
                        }
                        // The check compares strings. A file with path id mymod:fire that declares
                        // "fire" warns here and is stored under minecraft:fire, since the declared
                        // id wins.
                        if (!declaredId.equals(pathId.toString())) {
                            warnings.add("Definition id mismatch in " + directory + "/" + pathId + ": declared '" + declaredId + "'. Using declared id.");
                        }
                        // The first definition met in the scan keeps the id; later ones with the
                        // same declared id are dropped, including files at different paths that
                        // declare the same id.
                        if (decoded.putIfAbsent(declaredLocation, value) != null) {
                            warnings.add("Duplicate definition id in " + directory + ": '" + declaredId + "'.");
                        }
                    });
        }
        return decoded;
    }

    private static void mergeApiResearchNodes(Map<ResourceLocation, ResearchNodeDefinition> decoded, List<String> warnings) {
        // Providers are visited in the registry's order, so among providers the first to supply an
        // id keeps it.
        for (ResearchNodeProvider provider : TheorematurgyApi.researchNodeProviders()) {
            for (ResearchNodeDefinition node : provider.provideResearchNodes()) {
                // Provider nodes get no path-id comparison, since they have no file; only the id
                // syntax is checked.
                ResourceLocation id = ResourceLocation.tryParse(node.id());
                if (id == null) {
                    warnings.add("Research node provider " + provider.id() + " returned an invalid id: " + node.id());
                    continue;
                }
                if (decoded.putIfAbsent(id, node) != null) {
                    warnings.add("Research node provider " + provider.id() + " attempted to override existing node " + node.id());
                }
            }
        }
    }
}
