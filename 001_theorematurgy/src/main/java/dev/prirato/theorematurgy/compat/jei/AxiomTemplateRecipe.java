/*
 * Turns the loaded axiom definitions into the example recipes shown in a JEI category. loadAll
 * keeps the example definitions and sorts them by tier and then display name. fromDefinition
 * flattens each one into eight stage entries, plus a translated name, a tier, a summary line and
 * an axiom tablet result. The stage indices 0 to 7 are shared by fromDefinition, ingredient,
 * stageKey and the category's slot layout, so they have to stay aligned.
 */
package dev.prirato.theorematurgy.compat.jei;

import dev.prirato.theorematurgy.common.axiom.AxiomDefinition;
import dev.prirato.theorematurgy.common.axiom.AxiomPresentation;
import dev.prirato.theorematurgy.common.axiom.VerbalismDefinition;
import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;
import dev.prirato.theorematurgy.common.registry.TheorematurgyItems;
import dev.prirato.theorematurgy.common.text.TheorematurgyText;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record AxiomTemplateRecipe(
    String id,
    String displayName,
    int tier,
    String summary,
    List<StageEntry> stages,
    ItemStack result
) {
    /**
     * The one example recognised by exact id rather than by an examples/ path.
     */
    private static final ResourceLocation DEFAULT_EXAMPLE_ID = ResourceLocation.parse("theorematurgy:player/frost_hunt");

    public AxiomTemplateRecipe {
        // Stores an immutable copy, so later changes to the caller's list do not reach the recipe.
        stages = List.copyOf(stages);
    }

    /**
     * Reads the definitions loaded at call time, so the results reflect whatever definitions are
     * current when JEI asks. Example ordering: tier 1 "Beta" comes before tier 2 "Alpha", and
     * equal tiers sort by name.
     */
    public static List<AxiomTemplateRecipe> loadAll() {
        return TheorematurgyDefinitionManager.current().axioms().values().stream()
            .filter(definition -> isExample(definition.id()))
            .sorted(Comparator.comparingInt(AxiomTemplateRecipe::tierFor).thenComparing(AxiomDefinition::displayName))
            .map(AxiomTemplateRecipe::fromDefinition)
            .toList();
    }

    public static AxiomTemplateRecipe fromDefinition(AxiomDefinition definition) {
        // For stages that hold a list, only the first entry is shown. An empty list becomes a
        // blank id, and a blank id gives a stage with no ingredient.
        List<StageEntry> stages = List.of(
            stage(0, definition.origin()),
            stage(1, definition.carrier()),
            stage(2, firstOrBlank(definition.propagation())),
            stage(3, firstOrBlank(definition.trigger())),
            stage(4, definition.effect().isEmpty() ? "" : definition.effect().getFirst()),
            stage(5, definition.dissolution()),
            stage(6, firstOrBlank(definition.modifiers())),
            stage(7, firstOrBlank(definition.stabilizers()))
        );
        // The summary falls back to the "Tier %s | %s | %s" pattern. It uses the "manual" label
        // when the axiom has no trigger, and otherwise the label of the first trigger.
        return new AxiomTemplateRecipe(
            definition.id(),
            TheorematurgyText.axiom(definition.id(), definition.displayName()).getString(),
            tierFor(definition),
            TheorematurgyText.resolve(
                "screen.theorematurgy.axiom_workbench.example_summary",
                "Tier %s | %s | %s",
                tierFor(definition),
                definition.trigger().isEmpty() ? TheorematurgyText.resolve("presentation.theorematurgy.axiom.manual", "manual") : AxiomPresentation.label(definition.trigger().getFirst()),
                AxiomPresentation.conciseFlow(definition)
            ),
            stages,
            TheorematurgyItems.AXIOM_TABLET.get().getDefaultInstance()
        );
    }

    /**
     * Returns the first entry with this index. It is empty when no stage has the index or that
     * stage has no resolvable verbalism.
     */
    public Optional<JeiVerbalismIngredient> ingredient(int stageIndex) {
        return stages.stream()
            .filter(stage -> stage.stageIndex() == stageIndex)
            .findFirst()
            .flatMap(StageEntry::ingredient);
    }

    public static String stageKey(int stageIndex) {
        // Any index outside 0 to 7 falls back to the origin key.
        return switch (stageIndex) {
            case 0 -> "screen.theorematurgy.axiom_stage.origin";
            case 1 -> "screen.theorematurgy.axiom_stage.carrier";
            case 2 -> "screen.theorematurgy.axiom_stage.propagation";
            case 3 -> "screen.theorematurgy.axiom_stage.trigger";
            case 4 -> "screen.theorematurgy.axiom_stage.effect";
            case 5 -> "screen.theorematurgy.axiom_stage.dissolution";
            case 6 -> "screen.theorematurgy.axiom_stage.modifier";
            case 7 -> "screen.theorematurgy.axiom_stage.stabilizer";
            default -> "screen.theorematurgy.axiom_stage.origin";
        };
    }

    /**
     * A null or blank id yields an empty ingredient without attempting resolution.
     */
    private static StageEntry stage(int stageIndex, String verbalismId) {
        return new StageEntry(
            stageIndex,
            Optional.ofNullable(verbalismId)
                .filter(id -> !id.isBlank())
                .flatMap(JeiVerbalismIngredient::resolve)
        );
    }

    /**
     * The tier is the highest among every verbalism the axiom references, including list entries
     * beyond the first one that is displayed. Ids that fail to parse or are unknown are ignored.
     * With none left the tier is 0. Example: tiers 1, 3 and 2 give 3.
     */
    private static int tierFor(AxiomDefinition definition) {
        return collectIds(definition).stream()
            .map(ResourceLocation::tryParse)
            .filter(Objects::nonNull)
            .map(TheorematurgyDefinitionManager.current()::verbalism)
            .flatMap(Optional::stream)
            .mapToInt(VerbalismDefinition::tier)
            .max()
            .orElse(0);
    }

    private static List<String> collectIds(AxiomDefinition definition) {
        List<String> ids = new ArrayList<>();
        ids.add(definition.origin());
        ids.add(definition.carrier());
        ids.addAll(definition.propagation());
        ids.addAll(definition.trigger());
        ids.addAll(definition.effect());
        ids.add(definition.dissolution());
        ids.addAll(definition.modifiers());
        ids.addAll(definition.stabilizers());
        return ids;
    }

    /**
     * True for the exact default id, or for any namespace whose path starts with "examples/".
     * Example: "theorematurgy:examples/ember" is true. An unparsable id is false.
     */
    private static boolean isExample(String id) {
        ResourceLocation resourceLocation = ResourceLocation.tryParse(id);
        return resourceLocation != null && (resourceLocation.equals(DEFAULT_EXAMPLE_ID) || resourceLocation.getPath().startsWith("examples/"));
    }

    private static String firstOrBlank(List<String> values) {
        return values.isEmpty() ? "" : values.getFirst();
    }

    public record StageEntry(int stageIndex, Optional<JeiVerbalismIngredient> ingredient) {
    }
}
