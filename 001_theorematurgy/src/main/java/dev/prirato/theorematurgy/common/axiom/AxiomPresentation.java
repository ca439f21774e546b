/*
 * Turns an axiom definition into player-facing text: structureLines builds a multi-line summary
 * and conciseFlow a single origin-to-carrier-to-effect string. Each verbalism id passes through
 * label, which resolves it through TheorematurgyText.verbalism and flattens the component to a
 * plain string. join does the same for lists and puts in a localized fallback word when a list is
 * empty. Each line template is looked up by translation key, with an English format string as the
 * fallback.
 */
package dev.prirato.theorematurgy.common.axiom;

import dev.prirato.theorematurgy.common.text.TheorematurgyText;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class AxiomPresentation {
    private AxiomPresentation() {
    }

    /**
     * The origin/carrier, path, trigger/effect and dissolution lines are added in that fixed
     * order. Modifier and stabilizer lines are added only when those lists are non-empty, so the
     * result holds four to six entries. The returned list is an unmodifiable copy.
     */
    public static List<String> structureLines(AxiomDefinition axiom) {
        List<String> lines = new ArrayList<>();
        lines.add(TheorematurgyText.resolve(
            "presentation.theorematurgy.axiom.origin_carrier",
            "Origin %s -> Carrier %s",
            label(axiom.origin()),
            label(axiom.carrier())
        ));
        // An axiom with no propagation steps reads as the localized word for "direct" rather than
        // an empty path.
        lines.add(TheorematurgyText.resolve(
            "presentation.theorematurgy.axiom.path",
            "Path %s",
            join(axiom.propagation(), TheorematurgyText.resolve("presentation.theorematurgy.axiom.direct", "direct"))
        ));
        // An empty trigger list shows as "manual" and an empty effect list as "none", so the line
        // never has a blank slot.
        lines.add(TheorematurgyText.resolve(
            "presentation.theorematurgy.axiom.trigger_effect",
            "Trigger %s -> Effect %s",
            join(axiom.trigger(), TheorematurgyText.resolve("presentation.theorematurgy.axiom.manual", "manual")),
            join(axiom.effect(), TheorematurgyText.resolve("presentation.theorematurgy.axiom.none", "none"))
        ));
        lines.add(TheorematurgyText.resolve(
            "presentation.theorematurgy.axiom.dissolution",
            "Dissolution %s",
            label(axiom.dissolution())
        ));
        if (!axiom.modifiers().isEmpty()) {
            lines.add(TheorematurgyText.resolve(
                "presentation.theorematurgy.axiom.modifiers",
                "Modifiers %s",
                join(axiom.modifiers(), TheorematurgyText.resolve("presentation.theorematurgy.axiom.none", "none"))
            ));
        }
        if (!axiom.stabilizers().isEmpty()) {
            lines.add(TheorematurgyText.resolve(
                "presentation.theorematurgy.axiom.stabilizers",
                "Stabilizers %s",
                join(axiom.stabilizers(), TheorematurgyText.resolve("presentation.theorematurgy.axiom.none", "none"))
            ));
        }
        return List.copyOf(lines);
    }

    /**
     * Shows only the effect list after the carrier, skipping propagation, triggers and
     * dissolution, e.g. "OriginLabel -> CarrierLabel -> EffectA, EffectB".
     */
    public static String conciseFlow(AxiomDefinition axiom) {
        return label(axiom.origin()) + " -> " + label(axiom.carrier()) + " -> " + join(axiom.effect(), TheorematurgyText.resolve("presentation.theorematurgy.axiom.none", "none"));
    }

    private static String join(List<String> ids, String fallback) {
        // Labels are joined with ", " in list order, so ids [a, b] become "labelOfA, labelOfB". An
        // empty list returns the fallback word unchanged.
        return ids.isEmpty() ? fallback : ids.stream().map(AxiomPresentation::label).reduce((left, right) -> left + ", " + right).orElse(fallback);
    }

    public static MutableComponent labelComponent(String id) {
        return TheorematurgyText.verbalism(id);
    }

    public static String label(String id) {
        // getString flattens the component to its text, so any styling carried by the verbalism
        // component is lost in the String output.
        return labelComponent(id).getString();
    }

    /**
     * The displayed name is built from the blueprint's axiom id together with its resolved display
     * name, both handed to TheorematurgyText.axiom.
     */
    public static Component axiomNameComponent(AxiomBlueprintData blueprint) {
        return TheorematurgyText.axiom(blueprint.axiomId(), blueprint.resolvedDisplayName());
    }
}
