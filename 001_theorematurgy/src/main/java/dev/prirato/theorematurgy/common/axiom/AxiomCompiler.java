/*
 * Compiles an AxiomDefinition against a compile context into a CompiledAxiom holding validity,
 * costs, stability, danger, normalized resonance, tags, warnings, a description and an ordered
 * execution plan. compile first checks a process-wide cache keyed on the axiom and context. On a
 * miss it resolves each stage id against the current definition bundle and sums costs and
 * affinities. It then runs dependency, modifier-count and relic-capacity checks before deriving
 * the scores. A failed check adds a warning and marks the result invalid without aborting, so one
 * compile reports every problem found.
 */
package dev.prirato.theorematurgy.common.axiom;

import dev.prirato.theorematurgy.common.chaos.ChaosProfile;
import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionBundle;
import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;
import dev.prirato.theorematurgy.common.text.TheorematurgyText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class AxiomCompiler {
    /**
     * The cache is shared across threads, and its key does not include the definition bundle.
     * Entries therefore reflect the definitions current when they were first compiled, until
     * clearCache empties the map.
     */
    private static final ConcurrentMap<CompileCacheKey, CompiledAxiom> CACHE = new ConcurrentHashMap<>();

    private AxiomCompiler() {
    }

    /**
     * An equal key returns the cached instance, so callers may share one CompiledAxiom.
     */
    public static CompiledAxiom compile(AxiomDefinition axiom, AxiomCompileContext context) {
        CompileCacheKey cacheKey = CompileCacheKey.from(axiom, context);
        CompiledAxiom cached = CACHE.get(cacheKey);
        if (cached != null) {
            return cached;
        }

        TheorematurgyDefinitionBundle definitions = TheorematurgyDefinitionManager.current();
        List<String> warnings = new ArrayList<>(AxiomValidator.validate(axiom));
        List<String> allIds = collectAllIds(axiom);
        List<VerbalismDefinition> nodes = new ArrayList<>();
        Set<String> tags = new LinkedHashSet<>();
        Map<String, Float> resonance = new LinkedHashMap<>();
        int focusCost = 0;
        int strainCost = 0;
        int complexity = 0;
        // Any AxiomValidator warning already makes the result invalid, and later checks only ever
        // set valid to false.
        boolean valid = warnings.isEmpty();

        // An id that fails to parse, or that the bundle does not know, adds a warning and is
        // skipped, so it adds nothing to costs, tags, resonance or nodes. A verbalism listed twice
        // is counted twice.
        for (String verbalismId : allIds) {
            ResourceLocation resourceLocation = ResourceLocation.tryParse(verbalismId);
            if (resourceLocation == null) {
                warnings.add(TheorematurgyText.resolve("compiler.theorematurgy.warning.invalid_verbalism", "Invalid verbalism id: %s", verbalismId));
                valid = false;
                continue;
            }

            VerbalismDefinition definition = definitions.verbalism(resourceLocation).orElse(null);
            if (definition == null) {
                warnings.add(TheorematurgyText.resolve("compiler.theorematurgy.warning.unknown_verbalism", "Unknown verbalism: %s", verbalismId));
                valid = false;
                continue;
            }

            nodes.add(definition);
            focusCost += definition.cost().focus();
            strainCost += definition.cost().strain();
            complexity += definition.cost().complexity();
            tags.addAll(definition.tags());
            // Affinities for the same aspect add up across nodes; for example, 0.4 and 0.3 give
            // 0.7 before normalization.
            definition.affinity().forEach((aspect, value) -> resonance.merge(aspect, value, Float::sum));

            if (definition.tier() > context.knowledgeTier()) {
                warnings.add(TheorematurgyText.resolve(
                        "compiler.theorematurgy.warning.knowledge_tier",
                        "Requires knowledge tier %s: %s",
                        definition.tier(),
                        definition.id()
                ));
                valid = false;
            }

            // An empty unlocked set turns this check off. Otherwise every resolved verbalism must
            // be in the set.
            if (!context.unlockedVerbalisms().isEmpty() && !context.unlockedVerbalisms().contains(definition.id())) {
                warnings.add(TheorematurgyText.resolve(
                        "compiler.theorematurgy.warning.locked_verbalism",
                        "Research has not unlocked verbalism %s yet.",
                        definition.id()
                ));
                valid = false;
            }
        }

        // Built from all listed ids, including ones that failed to resolve, so any listed id meets
        // a requirement even if the bundle does not know it.
        Set<String> present = Set.copyOf(allIds);
        for (VerbalismDefinition node : nodes) {
            for (String required : node.compatibility().requires()) {
                if (!present.contains(required)) {
                    warnings.add(TheorematurgyText.resolve(
                            "compiler.theorematurgy.warning.missing_dependency",
                            "Missing dependency for %s: %s",
                            node.id(),
                            required
                    ));
                    valid = false;
                }
            }

            for (String forbidden : node.compatibility().forbids()) {
                if (present.contains(forbidden)) {
                    warnings.add(TheorematurgyText.resolve(
                            "compiler.theorematurgy.warning.forbidden_combination",
                            "Forbidden combination: %s with %s",
                            node.id(),
                            forbidden
                    ));
                    valid = false;
                }
            }
        }

        // More than three entries in the modifiers list fails; four modifiers is the first failing
        // count.
        if (axiom.modifiers().size() > 3) {
            warnings.add(TheorematurgyText.resolve("compiler.theorematurgy.warning.modifier_limit", "Axiom exceeds the three-modifier limit on a stage."));
            valid = false;
        }

        // Modifiers count as at least one, so one effect, one trigger and no modifiers need 1 + 1
        // + 1 = 3. A relic capacity of zero or less skips the check.
        int requiredCapacity = Math.max(1, axiom.effect().size() + axiom.trigger().size() + Math.max(1, axiom.modifiers().size()));
        if (context.relicCapacity() > 0 && requiredCapacity > context.relicCapacity()) {
            warnings.add(TheorematurgyText.resolve(
                    "compiler.theorematurgy.warning.relic_capacity",
                    "Relic capacity %s is below required capacity %s.",
                    context.relicCapacity(),
                    requiredCapacity
            ));
            valid = false;
        }

        Map<String, Float> normalizedResonance = normalizeResonance(resonance);
        float stability = computeStability(nodes, context.chaosProfile());
        float danger = computeDanger(strainCost, stability, context.chaosProfile());
        String description = describe(axiom, nodes, normalizedResonance, context.chaosProfile(), stability);
        // Plan steps use buildSteps order, not the collectAllIds order.
        ExecutableAxiomPlan plan = new ExecutableAxiomPlan(buildSteps(axiom), description);

        CompiledAxiom compiled = new CompiledAxiom(valid, complexity, focusCost, strainCost, stability, normalizedResonance, danger, List.copyOf(tags), warnings, description, plan);
        // If another thread stored this key first, its entry stays cached while this call still
        // returns its own new instance.
        CACHE.putIfAbsent(cacheKey, compiled);
        return compiled;
    }

    public static void clearCache() {
        CACHE.clear();
    }

    /**
     * Ids run in the order origin, carrier, propagation, trigger, effect, dissolution, modifiers,
     * stabilizers, and warnings follow that order. Duplicates are kept.
     */
    private static List<String> collectAllIds(AxiomDefinition axiom) {
        List<String> ids = new ArrayList<>();
        ids.add(axiom.origin());
        ids.add(axiom.carrier());
        ids.addAll(axiom.propagation());
        ids.addAll(axiom.trigger());
        ids.addAll(axiom.effect());
        ids.add(axiom.dissolution());
        ids.addAll(axiom.modifiers());
        ids.addAll(axiom.stabilizers());
        return ids;
    }

    /**
     * Divides each value by the sum of absolute values, keeping signs: {a: 2, b: -1} has magnitude
     * 3 and becomes a 0.667, b -0.333. A total at or below 0.0001, including an empty map, yields
     * an empty map.
     */
    private static Map<String, Float> normalizeResonance(Map<String, Float> resonance) {
        float magnitude = 0.0F;
        for (float value : resonance.values()) {
            magnitude += Math.abs(value);
        }
        if (magnitude <= 0.0001F) {
            return Map.of();
        }

        Map<String, Float> normalized = new LinkedHashMap<>();
        for (Map.Entry<String, Float> entry : resonance.entrySet()) {
            normalized.put(entry.getKey(), entry.getValue() / magnitude);
        }
        return Map.copyOf(normalized);
    }

    /**
     * Averages base stability, adds coherence × 0.15, subtracts corruption × 0.20 and subtracts
     * volatility × average sensitivity × 0.35, then clamps to 0..1. For example, base 0.8,
     * coherence 0.5, corruption 0.2, volatility 0.4 and sensitivity 0.5 give 0.8 + 0.075 − 0.04 −
     * 0.07 = 0.765. With no resolved nodes it returns 0 before any division.
     */
    private static float computeStability(List<VerbalismDefinition> nodes, ChaosProfile chaosProfile) {
        if (nodes.isEmpty()) {
            return 0.0F;
        }

        float base = 0.0F;
        float volatilitySensitivity = 0.0F;
        for (VerbalismDefinition node : nodes) {
            base += node.stability().base();
            volatilitySensitivity += node.stability().volatilitySensitivity();
        }

        float averageBase = base / nodes.size();
        float averageVolatilitySensitivity = volatilitySensitivity / nodes.size();
        float coherenceBonus = chaosProfile.coherence() * 0.15F;
        float corruptionPenalty = chaosProfile.corruption() * 0.20F;
        float volatilityImpact = chaosProfile.volatility() * averageVolatilitySensitivity * 0.35F;
        return Mth.clamp(averageBase + coherenceBonus - corruptionPenalty - volatilityImpact, 0.0F, 1.0F);
    }

    /**
     * The result lies on a 0..10 scale. Strain 10, stability 0.765, volatility 0.4 and corruption
     * 0.2 give 1.2 + 0.705 + 0.8 + 0.5 = 3.205; zero stability alone adds 3.
     */
    private static float computeDanger(int strainCost, float stability, ChaosProfile chaosProfile) {
        return Mth.clamp(strainCost * 0.12F + (1.0F - stability) * 3.0F + chaosProfile.volatility() * 2.0F + chaosProfile.corruption() * 2.5F, 0.0F, 10.0F);
    }

    /**
     * Effects are joined with commas or shown as none, and propagation labels are joined with plus
     * or shown as direct path. The resonance key with the highest value, or neutral, fills the
     * aspect slot. The profile's own dominant aspect names the chaos.
     */
    private static String describe(AxiomDefinition axiom, List<VerbalismDefinition> nodes, Map<String, Float> normalizedResonance, ChaosProfile chaosProfile, float stability) {
        String effects = axiom.effect().stream().map(AxiomPresentation::label).reduce((left, right) -> left + ", " + right).orElse(TheorematurgyText.resolve("presentation.theorematurgy.axiom.none", "none"));
        String propagation = axiom.propagation().isEmpty()
                ? TheorematurgyText.resolve("compiler.theorematurgy.path.direct", "direct path")
                : axiom.propagation().stream().map(AxiomPresentation::label).reduce((left, right) -> left + " + " + right).orElse(TheorematurgyText.resolve("compiler.theorematurgy.path.direct", "direct path"));
        String dominantAspect = normalizedResonance.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).map(TheorematurgyText::humanize).orElse(TheorematurgyText.resolve("compiler.theorematurgy.aspect.neutral", "neutral"));
        // Stability of 0.75 and up is stable, from 0.45 up to 0.75 is temperamental, and anything
        // lower is unstable; 0.765 is stable.
        String mood = stability >= 0.75F ? TheorematurgyText.resolve("compiler.theorematurgy.mood.stable", "stable")
                : stability >= 0.45F ? TheorematurgyText.resolve("compiler.theorematurgy.mood.temperamental", "temperamental")
                : TheorematurgyText.resolve("compiler.theorematurgy.mood.unstable", "unstable");
        String chaosHint = chaosProfile.dominantAspect().map(TheorematurgyText::humanize).orElse(TheorematurgyText.resolve("compiler.theorematurgy.aspect.neutral", "neutral"));
        return TheorematurgyText.resolve(
                "compiler.theorematurgy.description",
                "Origin %s shapes a %s carrier through %s, applying %s. Resonates with %s and is %s under %s chaos.",
                AxiomPresentation.label(axiom.origin()),
                AxiomPresentation.label(axiom.carrier()),
                propagation,
                effects,
                dominantAspect,
                mood,
                chaosHint
        );
    }

    /**
     * Each list entry becomes one step tagged with its stage name. Dissolution comes last here,
     * after modifiers and stabilizers.
     */
    private static List<ExecutableAxiomPlan.Step> buildSteps(AxiomDefinition axiom) {
        List<ExecutableAxiomPlan.Step> steps = new ArrayList<>();
        steps.add(new ExecutableAxiomPlan.Step("origin", axiom.origin()));
        steps.add(new ExecutableAxiomPlan.Step("carrier", axiom.carrier()));
        axiom.propagation().forEach(id -> steps.add(new ExecutableAxiomPlan.Step("propagation", id)));
        axiom.trigger().forEach(id -> steps.add(new ExecutableAxiomPlan.Step("trigger", id)));
        axiom.effect().forEach(id -> steps.add(new ExecutableAxiomPlan.Step("effect", id)));
        axiom.modifiers().forEach(id -> steps.add(new ExecutableAxiomPlan.Step("modifier", id)));
        axiom.stabilizers().forEach(id -> steps.add(new ExecutableAxiomPlan.Step("stabilizer", id)));
        steps.add(new ExecutableAxiomPlan.Step("dissolution", axiom.dissolution()));
        return List.copyOf(steps);
    }

    /**
     * Snapshots the axiom's id, name and stages with the context's chaos profile, relic and
     * knowledge values, compared by record equality. Collections are copied into immutable forms,
     * so later changes to the caller's collections cannot alter a stored key.
     */
    private record CompileCacheKey(
            String axiomId,
            String displayName,
            String origin,
            String carrier,
            List<String> propagation,
            List<String> trigger,
            List<String> effect,
            String dissolution,
            List<String> modifiers,
            List<String> stabilizers,
            Map<String, Float> aspects,
            float volatility,
            float pressure,
            float coherence,
            float corruption,
            long seed,
            int relicCapacity,
            int knowledgeTier,
            String relicForm,
            Set<String> unlockedVerbalisms
    ) {
        /**
         * Aspects pass through a TreeMap and unlocked ids through a TreeSet before the immutable
         * copy. A missing relic form is stored as an empty string.
         */
        private static CompileCacheKey from(AxiomDefinition axiom, AxiomCompileContext context) {
            ChaosProfile profile = context.chaosProfile();
            return new CompileCacheKey(
                    axiom.id(),
                    axiom.displayName(),
                    axiom.origin(),
                    axiom.carrier(),
                    List.copyOf(axiom.propagation()),
                    List.copyOf(axiom.trigger()),
                    List.copyOf(axiom.effect()),
                    axiom.dissolution(),
                    List.copyOf(axiom.modifiers()),
                    List.copyOf(axiom.stabilizers()),
                    Map.copyOf(new TreeMap<>(profile.aspects())),
                    profile.volatility(),
                    profile.pressure(),
                    profile.coherence(),
                    profile.corruption(),
                    profile.seed(),
                    context.relicCapacity(),
                    context.knowledgeTier(),
                    context.relicForm().orElse(""),
                    Set.copyOf(new TreeSet<>(context.unlockedVerbalisms()))
            );
        }
    }
}
