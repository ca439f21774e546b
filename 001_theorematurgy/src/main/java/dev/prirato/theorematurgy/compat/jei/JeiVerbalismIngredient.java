/*
 * Wraps one verbalism definition from the current definition bundle as a JEI ingredient value,
 * flattening its cost, compatibility, parameter and stability sub-records into plain record
 * components. all() and resolve() read definitions from TheorematurgyDefinitionManager.current()
 * and convert each one through fromDefinition, so their results reflect whichever bundle is
 * current at call time. accentColor() and token() map the category string to a display colour and
 * a one-letter glyph. tooltip() assembles localized lines from the stored fields using the private
 * join and format helpers.
 */
package dev.prirato.theorematurgy.compat.jei;

import dev.prirato.theorematurgy.common.axiom.AxiomPresentation;
import dev.prirato.theorematurgy.common.axiom.VerbalismDefinition;
import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import mezz.jei.api.ingredients.IIngredientType;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record JeiVerbalismIngredient(
    String id,
    String displayName,
    String category,
    int tier,
    List<String> tags,
    int focusCost,
    int strainCost,
    int complexity,
    List<String> requires,
    List<String> forbids,
    List<String> supports,
    Map<String, Double> parameters,
    float stability,
    float volatilitySensitivity
) {

    /**
     * Identifies this record to JEI as an ingredient type; JEI matches ingredient values to the
     * type through getIngredientClass.
     */
    public static final IIngredientType<JeiVerbalismIngredient> TYPE = new IIngredientType<>() {
        @Override
        public Class<? extends JeiVerbalismIngredient> getIngredientClass() {
            return JeiVerbalismIngredient.class;
        }

    };

    /**
     * List.copyOf throws NullPointerException on a null list or null element. Parameters go into a
     * LinkedHashMap so their insertion order survives, and joinParameters later lists them in that
     * order.
     */
    public JeiVerbalismIngredient {
        tags = List.copyOf(tags);
        requires = List.copyOf(requires);
        forbids = List.copyOf(forbids);
        supports = List.copyOf(supports);
        parameters = Collections.unmodifiableMap(new LinkedHashMap<>(parameters));
    }

    /**
     * Rebuilds the list on every call. It sorts by the raw category string, then by ascending
     * tier, then by display name. For example, "carrier" tier 2 sorts before "effect" tier 1
     * because category is compared first, and the order is alphabetical rather than stage order.
     */
    public static List<JeiVerbalismIngredient> all() {
        return TheorematurgyDefinitionManager.current().verbalisms().values().stream()
            .map(JeiVerbalismIngredient::fromDefinition)
            .sorted(
                Comparator.comparing(JeiVerbalismIngredient::category)
                    .thenComparingInt(JeiVerbalismIngredient::tier)
                    .thenComparing(JeiVerbalismIngredient::displayName)
            )
            .toList();
    }

    /**
     * A malformed id makes tryParse return null, which yields empty instead of an exception; an id
     * with no verbalism in the current bundle also yields empty.
     */
    public static Optional<JeiVerbalismIngredient> resolve(String id) {
        ResourceLocation resourceLocation = ResourceLocation.tryParse(id);
        if (resourceLocation == null) {
            return Optional.empty();
        }
        return TheorematurgyDefinitionManager.current().verbalism(resourceLocation).map(JeiVerbalismIngredient::fromDefinition);
    }

    /**
     * The display name is derived from the id through AxiomPresentation.label rather than read
     * from the definition; cost, compatibility and stability are flattened field by field.
     */
    public static JeiVerbalismIngredient fromDefinition(VerbalismDefinition definition) {
        return new JeiVerbalismIngredient(
            definition.id(),
            AxiomPresentation.label(definition.id()),
            definition.category(),
            definition.tier(),
            definition.tags(),
            definition.cost().focus(),
            definition.cost().strain(),
            definition.cost().complexity(),
            definition.compatibility().requires(),
            definition.compatibility().forbids(),
            definition.compatibility().supports(),
            definition.parameters(),
            definition.stability().base(),
            definition.stability().volatilitySensitivity()
        );
    }

    /**
     * Uses parse, which throws on a malformed id, unlike resolve, which uses tryParse.
     */
    public ResourceLocation resourceLocation() {
        return ResourceLocation.parse(this.id);
    }

    /**
     * Colours are ARGB with full alpha. The switch is case-sensitive, so "Origin" or an unlisted
     * category gets the default colour.
     */
    public int accentColor() {
        return switch (this.category) {
            case "origin" -> 0xFF60A5FA;
            case "carrier" -> 0xFFF59E0B;
            case "propagation" -> 0xFFA78BFA;
            case "trigger" -> 0xFFF87171;
            case "effect" -> 0xFF34D399;
            case "dissolution" -> 0xFF94A3B8;
            case "modifier" -> 0xFFF472B6;
            case "stabilizer" -> 0xFF2DD4BF;
            default -> 0xFFE5E7EB;
        };
    }

    /**
     * Shares the category cases of accentColor; any other category shows "?".
     */
    public String token() {
        return switch (this.category) {
            case "origin" -> "O";
            case "carrier" -> "C";
            case "propagation" -> "P";
            case "trigger" -> "T";
            case "effect" -> "E";
            case "dissolution" -> "D";
            case "modifier" -> "M";
            case "stabilizer" -> "S";
            default -> "?";
        };
    }

    /**
     * Lines appear in a fixed order: name, category, costs, then tags, requires, supports, forbids
     * and parameters (each only when non-empty), then stability and the drag hint. The result is
     * unmodifiable.
     */
    public List<Component> tooltip() {
        ArrayList<Component> tooltip = new ArrayList<>();
        tooltip.add(Component.literal(this.displayName).withStyle(ChatFormatting.GOLD));
        // The category label reuses the axiom-stage screen key built from the raw category, so a
        // category without a matching lang entry shows that key.
        tooltip.add(
            Component.translatable(
                    "jei.theorematurgy.verbalism.tooltip.category",
                    Component.translatable("screen.theorematurgy.axiom_stage." + this.category)
                )
                .withStyle(ChatFormatting.GRAY)
        );
        // The four numbers are passed positionally as tier, focus, strain, complexity, and the
        // lang string must consume them in that order.
        tooltip.add(
            Component.translatable(
                    "jei.theorematurgy.verbalism.tooltip.costs",
                    this.tier,
                    this.focusCost,
                    this.strainCost,
                    this.complexity
                )
                .withStyle(ChatFormatting.DARK_AQUA)
        );
        if (!this.tags.isEmpty()) {
            // Tags are shown with underscores turned into spaces, not passed through
            // AxiomPresentation.label like the id lists below.
            tooltip.add(Component.translatable("jei.theorematurgy.verbalism.tooltip.tags", joinTags(this.tags)).withStyle(ChatFormatting.GRAY));
        }
        if (!this.requires.isEmpty()) {
            tooltip.add(
                Component.translatable("jei.theorematurgy.verbalism.tooltip.requires", joinLabels(this.requires))
                    .withStyle(ChatFormatting.YELLOW)
            );
        }
        if (!this.supports.isEmpty()) {
            tooltip.add(
                Component.translatable("jei.theorematurgy.verbalism.tooltip.supports", joinLabels(this.supports))
                    .withStyle(ChatFormatting.GREEN)
            );
        }
        if (!this.forbids.isEmpty()) {
            tooltip.add(
                Component.translatable("jei.theorematurgy.verbalism.tooltip.forbids", joinLabels(this.forbids))
                    .withStyle(ChatFormatting.RED)
            );
        }
        if (!this.parameters.isEmpty()) {
            tooltip.add(
                Component.translatable("jei.theorematurgy.verbalism.tooltip.parameters", joinParameters(this.parameters))
                    .withStyle(ChatFormatting.LIGHT_PURPLE)
            );
        }
        // Stability prints with two decimals and sensitivity with a forced sign. For example, 0.5
        // and 0.25 become "0.50" and "+0.25", and -0.1 becomes "-0.10".
        tooltip.add(
            Component.translatable(
                    "jei.theorematurgy.verbalism.tooltip.stability",
                    formatDecimal(this.stability),
                    formatSigned(this.volatilitySensitivity)
                )
                .withStyle(ChatFormatting.DARK_GRAY)
        );
        tooltip.add(Component.translatable("jei.theorematurgy.verbalism.tooltip.drag").withStyle(ChatFormatting.AQUA));
        return List.copyOf(tooltip);
    }

    /**
     * Joins the labels with ", "; an empty list gives "", though tooltip only calls this for
     * non-empty lists.
     */
    private static String joinLabels(List<String> ids) {
        return ids.stream()
            .map(AxiomPresentation::label)
            .reduce((left, right) -> left + ", " + right)
            .orElse("");
    }

    private static String joinTags(List<String> values) {
        return values.stream()
            .map(value -> value.replace('_', ' '))
            .reduce((left, right) -> left + ", " + right)
            .orElse("");
    }

    /**
     * Each entry becomes the key with spaces plus the value to two decimals, so {"max_range": 8.0}
     * gives "max range 8.00".
     */
    private static String joinParameters(Map<String, Double> parameters) {
        return parameters.entrySet().stream()
            .map(entry -> entry.getKey().replace('_', ' ') + ' ' + formatDecimal(entry.getValue()))
            .reduce((left, right) -> left + ", " + right)
            .orElse("");
    }

    /**
     * Locale.ROOT keeps '.' as the decimal separator whatever the player's locale is.
     */
    private static String formatDecimal(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String formatSigned(float value) {
        return String.format(Locale.ROOT, "%+.2f", value);
    }
}
