/*
 * Derives an attunement profile for a relic from the tags of its substrate, inlay and core parts,
 * then scores how well that profile fits an axiom and turns the score into cost and risk
 * adjustments. Recognised tags add weighted shares to eight aspects and record a theme.
 * `normalize` turns the aspect weights into shares. `evaluate` builds a snapshot of the axiom's
 * aspect resonance and word tokens. It multiplies that resonance against the profile's shares,
 * adds a capped theme bonus, and picks one of four bands. `apply` folds the chosen band's deltas
 * into a new `CompiledAxiom`, and the label methods build player-facing text through
 * `TheorematurgyText`.
 */
package dev.prirato.theorematurgy.common.relic;

import dev.prirato.theorematurgy.common.axiom.AxiomDefinition;
import dev.prirato.theorematurgy.common.axiom.CompiledAxiom;
import dev.prirato.theorematurgy.common.axiom.VerbalismDefinition;
import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;
import dev.prirato.theorematurgy.common.text.TheorematurgyText;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public final class RelicLawAttunement {
    /**
     * Fixes which aspects survive `normalize` and the order it inserts them in. Any aspect key
     * outside this list is dropped from a normalized map.
     */
    private static final List<String> ASPECTS = List.of("heat", "cold", "life", "rot", "light", "void", "impulse", "flow");

    private RelicLawAttunement() {
    }

    public static RelicAttunementProfile profile(ItemStack stack) {
        // Called before the three definition reads, so those reads run on a stack that has been
        // through `ensureInitialized`.
        RelicStackAccess.ensureInitialized(stack);
        return profile(
                RelicStackAccess.substrateDefinition(stack),
                RelicStackAccess.inlayDefinition(stack),
                RelicStackAccess.coreDefinition(stack)
        );
    }

    /**
     * Each part's tags are scaled by its weight (core 1.20, substrate 1.0, inlay 0.85) and summed
     * per aspect. Example: a lone "metal" substrate gives impulse 0.40 and light 0.24. The total
     * is 0.64, so the shares become 0.625 and 0.375, with impulse as primary and light as
     * secondary.
     */
    public static RelicAttunementProfile profile(Optional<RelicMaterialDefinition> substrate, Optional<RelicMaterialDefinition> inlay, Optional<RelicCoreDefinition> core) {
        Map<String, Float> bias = new LinkedHashMap<>();
        Set<String> semantics = new LinkedHashSet<>();
        substrate.ifPresent(definition -> contributeTags(definition.tags(), 1.0F, bias, semantics));
        inlay.ifPresent(definition -> contributeTags(definition.tags(), 0.85F, bias, semantics));
        core.ifPresent(definition -> contributeTags(definition.tags(), 1.20F, bias, semantics));
        // Reached when every part is absent or carries only unrecognised tags. The default spread
        // already totals 1.0, so the profile always has at least one aspect and `getFirst` below
        // cannot fail.
        if (bias.isEmpty()) {
            addAspect(bias, "light", 0.35F);
            addAspect(bias, "impulse", 0.25F);
            addAspect(bias, "life", 0.20F);
            addAspect(bias, "flow", 0.20F);
        }
        Map<String, Float> normalizedBias = normalize(bias);
        // `sorted` is stable on this ordered stream, and `normalize` inserted the keys in
        // `ASPECTS` order. Equal shares therefore rank in `ASPECTS` order, e.g. heat before light.
        List<String> orderedAspects = normalizedBias.entrySet().stream()
                .sorted(Map.Entry.<String, Float>comparingByValue().reversed())
                .map(Map.Entry::getKey)
                .toList();
        List<String> themes = orderedThemes(semantics);
        // The secondary aspect repeats the primary when the normalized map holds a single aspect.
        return new RelicAttunementProfile(
                Map.copyOf(normalizedBias),
                Set.copyOf(semantics),
                orderedAspects.getFirst(),
                orderedAspects.size() > 1 ? orderedAspects.get(1) : orderedAspects.getFirst(),
                List.copyOf(themes)
        );
    }

    public static RelicAttunementMatch evaluate(ItemStack stack, AxiomDefinition axiom) {
        return evaluate(profile(stack), axiom, null);
    }

    public static RelicAttunementMatch evaluate(ItemStack stack, AxiomDefinition axiom, CompiledAxiom compiled) {
        return evaluate(profile(stack), axiom, compiled);
    }

    /**
     * Harmony is the sum, over the axiom's resonance aspects, of resonance weight times the
     * profile's share, plus `semanticBonus`, clamped to 0..1. Example: a profile with heat 0.714
     * and impulse 0.286 against a resonance of heat 1.0 gives 0.714. With a "blazing" theme and a
     * "scorch" token the bonus adds 0.10, giving 0.814, which lands in the harmonic band.
     */
    public static RelicAttunementMatch evaluate(RelicAttunementProfile profile, AxiomDefinition axiom, CompiledAxiom compiled) {
        AxiomSemanticSnapshot snapshot = snapshot(axiom, compiled);

        float aspectScore = 0.0F;
        for (Map.Entry<String, Float> entry : snapshot.resonance().entrySet()) {
            aspectScore += entry.getValue() * profile.aspectBias().getOrDefault(entry.getKey(), 0.0F);
        }
        float semanticBonus = semanticBonus(profile.semanticTags(), snapshot.tokens());
        float harmony = Mth.clamp(aspectScore + semanticBonus, 0.0F, 1.0F);

        int focusDelta;
        int strainDelta;
        float potencyMultiplier;
        float stabilityDelta;
        float dangerDelta;
        float corruptionMultiplier;
        float strainLoadMultiplier;
        String harmonyKey;
        // Bands are checked from the top: 0.68 and above is harmonic, 0.50 aligned, 0.28 mixed,
        // and anything lower is strained. Mixed is the neutral band with zero deltas and 1.0
        // multipliers. Strained raises costs, danger and corruption.
        if (harmony >= 0.68F) {
            focusDelta = -2;
            strainDelta = -1;
            potencyMultiplier = 1.18F;
            stabilityDelta = 0.10F;
            dangerDelta = -1.10F;
            corruptionMultiplier = 0.78F;
            strainLoadMultiplier = 0.82F;
            harmonyKey = "harmonic";
        } else if (harmony >= 0.50F) {
            focusDelta = -1;
            strainDelta = 0;
            potencyMultiplier = 1.10F;
            stabilityDelta = 0.05F;
            dangerDelta = -0.45F;
            corruptionMultiplier = 0.90F;
            strainLoadMultiplier = 0.92F;
            harmonyKey = "aligned";
        } else if (harmony >= 0.28F) {
            focusDelta = 0;
            strainDelta = 0;
            potencyMultiplier = 1.0F;
            stabilityDelta = 0.0F;
            dangerDelta = 0.0F;
            corruptionMultiplier = 1.0F;
            strainLoadMultiplier = 1.0F;
            harmonyKey = "mixed";
        } else {
            focusDelta = 2;
            strainDelta = 2;
            potencyMultiplier = 0.84F;
            stabilityDelta = -0.10F;
            dangerDelta = 1.15F;
            corruptionMultiplier = 1.24F;
            strainLoadMultiplier = 1.20F;
            harmonyKey = "strained";
        }
        // `apply` reads only the focus, strain, stability and danger deltas. Potency and
        // corruption multipliers reach players through `fitSummary`.
        return new RelicAttunementMatch(profile, harmony, focusDelta, strainDelta, potencyMultiplier, stabilityDelta, dangerDelta, corruptionMultiplier, strainLoadMultiplier, harmonyKey);
    }

    /**
     * Returns a new `CompiledAxiom` and leaves the input unchanged. Focus and strain costs are
     * floored at 0, so a focus cost of 1 with a harmonic delta of -2 becomes 0, not -1. Stability
     * is clamped to 0..1, and danger is floored at 0 with no upper bound. The description gains an
     * attunement sentence naming the band and the two aspects, and every other field is passed
     * through.
     */
    public static CompiledAxiom apply(CompiledAxiom compiled, RelicAttunementMatch match) {
        int focusCost = Math.max(0, compiled.focusCost() + match.focusDelta());
        int strainCost = Math.max(0, compiled.strainCost() + match.strainDelta());
        float stabilityScore = Mth.clamp(compiled.stabilityScore() + match.stabilityDelta(), 0.0F, 1.0F);
        float dangerScore = Math.max(0.0F, compiled.dangerScore() + match.dangerDelta());
        String description = compiled.readableDescription() + " " + TheorematurgyText.resolve("relic.theorematurgy.attunement.description", "Relic attunement is %s (%s / %s).", harmonyLabel(match.harmonyKey()), aspectLabel(match.profile().primaryAspect()), aspectLabel(match.profile().secondaryAspect()));
        return new CompiledAxiom(
                compiled.valid(),
                compiled.complexityScore(),
                focusCost,
                strainCost,
                stabilityScore,
                compiled.resonanceVector(),
                dangerScore,
                compiled.tags(),
                compiled.warnings(),
                description,
                compiled.executablePlan()
        );
    }

    public static String aspectPairLabel(RelicAttunementProfile profile) {
        return aspectLabel(profile.primaryAspect()) + " / " + aspectLabel(profile.secondaryAspect());
    }

    /**
     * Themes arrive already sorted by `themeOrder`, so the two highest-priority themes are named.
     * An empty list, meaning no part had a recognised tag, yields the "balanced lawcraft" text.
     */
    public static String themeSummary(RelicAttunementProfile profile) {
        List<String> labels = profile.themes().stream()
                .limit(2L)
                .map(RelicLawAttunement::themeLabel)
                .toList();
        return labels.isEmpty() ? TheorematurgyText.resolve("relic.theorematurgy.theme.balanced", "balanced lawcraft") : String.join(", ", labels);
    }

    public static String fitSummary(RelicAttunementMatch match) {
        // Formats with `Locale.ROOT` to two decimals, so 1.18 always prints as "1.18" whatever the
        // default locale's decimal separator.
        return TheorematurgyText.resolve("relic.theorematurgy.fit_summary", "%s | power x%s | corruption x%s", harmonyLabel(match.harmonyKey()), String.format(Locale.ROOT, "%.2f", match.potencyMultiplier()), String.format(Locale.ROOT, "%.2f", match.corruptionMultiplier()));
    }

    /**
     * Any theme outside the eight known ones is shown through `humanizeToken` instead of a fixed
     * phrase.
     */
    public static String themeLabel(String theme) {
        return switch (theme) {
            case "metal" -> TheorematurgyText.resolve("relic.theorematurgy.theme.metal", "sigils, impact and warded laws");
            case "organic" -> TheorematurgyText.resolve("relic.theorematurgy.theme.organic", "mending and flowing laws");
            case "precision" -> TheorematurgyText.resolve("relic.theorematurgy.theme.precision", "precision and sighted laws");
            case "blazing" -> TheorematurgyText.resolve("relic.theorematurgy.theme.blazing", "heat and aggressive laws");
            case "nether" -> TheorematurgyText.resolve("relic.theorematurgy.theme.nether", "night, void and rot laws");
            case "gem" -> TheorematurgyText.resolve("relic.theorematurgy.theme.gem", "clarity and focused laws");
            case "crystal" -> TheorematurgyText.resolve("relic.theorematurgy.theme.crystal", "cold and refracted laws");
            case "end" -> TheorematurgyText.resolve("relic.theorematurgy.theme.end", "distance and mirrored laws");
            default -> humanizeToken(theme);
        };
    }

    public static String aspectLabel(String aspect) {
        // The translation key is built from the aspect name, and the humanized aspect is passed in
        // the slot other calls use for English default text.
        return TheorematurgyText.resolve("aspect.theorematurgy." + aspect, humanizeToken(aspect));
    }

    /**
     * Prefers the compiled resonance when it is non-empty, otherwise rebuilds it from verbalism
     * affinities. Tokens come from the compiled tags when present, then the id fragments.
     * Verbalism definition tags are added only when there is no compiled axiom, so with one the
     * compiled tags stand in for them.
     */
    private static AxiomSemanticSnapshot snapshot(AxiomDefinition axiom, CompiledAxiom compiled) {
        Map<String, Float> resonance = compiled != null && !compiled.resonanceVector().isEmpty()
                ? compiled.resonanceVector()
                : buildResonance(axiom);
        Set<String> tokens = new LinkedHashSet<>();
        if (compiled != null) {
            tokens.addAll(compiled.tags());
        }
        collectTokens(axiom, tokens);
        if (compiled == null) {
            collectDefinitionTags(axiom, tokens);
        }
        // Adding the aspect names lets keywords such as "light" or "heat" in `semanticBonus` match
        // an axiom whose resonance holds that aspect even if no id mentions it.
        tokens.addAll(resonance.keySet());
        return new AxiomSemanticSnapshot(resonance, Set.copyOf(tokens));
    }

    /**
     * Ids that fail to parse or have no verbalism definition are skipped. Affinities are summed
     * per aspect and then normalized. If nothing is found, `normalize` returns its
     * light/impulse/life/flow fallback.
     */
    private static Map<String, Float> buildResonance(AxiomDefinition axiom) {
        Map<String, Float> resonance = new LinkedHashMap<>();
        for (String id : collectIds(axiom)) {
            ResourceLocation parsed = ResourceLocation.tryParse(id);
            if (parsed == null) {
                continue;
            }
            // The definition set is re-read through `current()` for every id.
            VerbalismDefinition definition = TheorematurgyDefinitionManager.current().verbalism(parsed).orElse(null);
            if (definition == null) {
                continue;
            }
            definition.affinity().forEach((aspect, value) -> resonance.merge(aspect, value, Float::sum));
        }
        return normalize(resonance);
    }

    private static void collectDefinitionTags(AxiomDefinition axiom, Set<String> tokens) {
        for (String id : collectIds(axiom)) {
            ResourceLocation parsed = ResourceLocation.tryParse(id);
            if (parsed == null) {
                continue;
            }
            TheorematurgyDefinitionManager.current().verbalism(parsed)
                    .ifPresent(definition -> tokens.addAll(definition.tags()));
        }
    }

    /**
     * Keeps both each whole slash segment and its underscore parts. That is why the keyword lists
     * hold both "on_low_health" and "low". Example: path "trigger/on_low_health" yields trigger,
     * on_low_health, on, low and health, with the repeated "trigger" absorbed by the set. An id
     * that does not parse is split as-is, prefix included.
     */
    private static void collectTokens(AxiomDefinition axiom, Set<String> tokens) {
        for (String id : collectIds(axiom)) {
            ResourceLocation parsed = ResourceLocation.tryParse(id);
            String raw = parsed == null ? id : parsed.getPath();
            for (String slashToken : raw.split("/")) {
                if (!slashToken.isBlank()) {
                    tokens.add(slashToken);
                }
                for (String underscoreToken : slashToken.split("_")) {
                    if (!underscoreToken.isBlank()) {
                        tokens.add(underscoreToken);
                    }
                }
            }
        }
    }

    /**
     * Lists every component id in slot order and keeps duplicates. In `buildResonance` an id that
     * appears twice adds its affinity twice.
     */
    private static List<String> collectIds(AxiomDefinition axiom) {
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
     * Each theme adds its bonus at most once, when it is present and any of its keywords is among
     * the tokens. Example: precision 0.10, organic 0.10 and blazing 0.10 all matching sum to 0.30,
     * which is capped at 0.22.
     */
    private static float semanticBonus(Set<String> semantics, Set<String> tokens) {
        float bonus = 0.0F;
        if (semantics.contains("precision") && hasAny(tokens, "freeze", "seek", "gaze", "lens", "prism", "mirror", "anchor", "witness", "lattice")) {
            bonus += 0.10F;
        }
        if (semantics.contains("metal") && hasAny(tokens, "sigil", "vessel", "shove", "drag", "on_hit", "crown", "keystone", "ward")) {
            bonus += 0.08F;
        }
        if (semantics.contains("organic") && hasAny(tokens, "mend", "settle", "attune", "tether", "ward", "on_consume", "life", "flow")) {
            bonus += 0.10F;
        }
        if (semantics.contains("blazing") && hasAny(tokens, "scorch", "flare", "burst", "on_hit", "on_lightning", "heat", "pierce", "amplify")) {
            bonus += 0.10F;
        }
        if (semantics.contains("nether") && hasAny(tokens, "rot", "dim", "void", "nightfall", "low", "health", "quench", "on_nightfall", "on_low_health")) {
            bonus += 0.10F;
        }
        if (semantics.contains("crystal") && hasAny(tokens, "freeze", "mirror", "prism", "light", "cold", "weave")) {
            bonus += 0.07F;
        }
        if (semantics.contains("gem") && hasAny(tokens, "freeze", "gaze", "seek", "light", "brace")) {
            bonus += 0.06F;
        }
        if (semantics.contains("end") && hasAny(tokens, "seek", "anchor", "mirror", "weave", "on_lightning", "light")) {
            bonus += 0.06F;
        }
        return Mth.clamp(bonus, 0.0F, 0.22F);
    }

    /**
     * Every contribution is multiplied by the part's weight. Unknown tags add neither aspect
     * weight nor a theme. A tag repeated in the list adds its aspects again, but the theme only
     * once since `semantics` is a set.
     */
    private static void contributeTags(List<String> tags, float weight, Map<String, Float> bias, Set<String> semantics) {
        for (String tag : tags) {
            switch (tag) {
                case "metal" -> {
                    semantics.add("metal");
                    addAspect(bias, "impulse", 0.40F * weight);
                    addAspect(bias, "light", 0.24F * weight);
                }
                case "organic" -> {
                    semantics.add("organic");
                    addAspect(bias, "life", 0.42F * weight);
                    addAspect(bias, "flow", 0.34F * weight);
                }
                case "precision" -> {
                    semantics.add("precision");
                    addAspect(bias, "light", 0.34F * weight);
                    addAspect(bias, "cold", 0.28F * weight);
                    addAspect(bias, "flow", 0.14F * weight);
                }
                case "blazing" -> {
                    semantics.add("blazing");
                    addAspect(bias, "heat", 0.55F * weight);
                    addAspect(bias, "impulse", 0.22F * weight);
                }
                case "nether" -> {
                    semantics.add("nether");
                    addAspect(bias, "void", 0.38F * weight);
                    addAspect(bias, "rot", 0.24F * weight);
                    addAspect(bias, "heat", 0.16F * weight);
                }
                case "gem" -> {
                    semantics.add("gem");
                    addAspect(bias, "light", 0.28F * weight);
                    addAspect(bias, "cold", 0.18F * weight);
                }
                case "crystal" -> {
                    semantics.add("crystal");
                    addAspect(bias, "cold", 0.26F * weight);
                    addAspect(bias, "light", 0.26F * weight);
                    addAspect(bias, "flow", 0.12F * weight);
                }
                case "end" -> {
                    semantics.add("end");
                    addAspect(bias, "light", 0.24F * weight);
                    addAspect(bias, "cold", 0.16F * weight);
                    addAspect(bias, "void", 0.10F * weight);
                }
                default -> {
                }
            }
        }
    }

    /**
     * Sorts themes by the fixed priority in `themeOrder`. Unknown themes rank last at 99, but
     * `contributeTags` only ever adds the eight known ones.
     */
    private static List<String> orderedThemes(Set<String> semantics) {
        return semantics.stream()
                .sorted(Comparator.comparingInt(RelicLawAttunement::themeOrder))
                .toList();
    }

    private static int themeOrder(String theme) {
        return switch (theme) {
            case "precision" -> 0;
            case "metal" -> 1;
            case "organic" -> 2;
            case "blazing" -> 3;
            case "nether" -> 4;
            case "crystal" -> 5;
            case "gem" -> 6;
            case "end" -> 7;
            default -> 99;
        };
    }

    /**
     * Divides each positive value by the sum of absolute values of all entries, including entries
     * later dropped. Shares therefore total 1 only when every entry is a positive aspect from
     * `ASPECTS`. Example: heat 0.55 and impulse 0.22 give a total of 0.77, so heat ≈0.714 and
     * impulse ≈0.286. A total at or below 0.0001 returns a fallback whose split differs from the
     * default in `profile`.
     */
    private static Map<String, Float> normalize(Map<String, Float> raw) {
        float total = 0.0F;
        for (float value : raw.values()) {
            total += Math.abs(value);
        }
        if (total <= 0.0001F) {
            Map<String, Float> fallback = new LinkedHashMap<>();
            fallback.put("light", 0.40F);
            fallback.put("impulse", 0.30F);
            fallback.put("life", 0.20F);
            fallback.put("flow", 0.10F);
            return fallback;
        }
        Map<String, Float> normalized = new LinkedHashMap<>();
        for (String aspect : ASPECTS) {
            float value = raw.getOrDefault(aspect, 0.0F);
            if (value > 0.0F) {
                normalized.put(aspect, value / total);
            }
        }
        return normalized;
    }

    /**
     * Accumulates, so several tags or parts naming the same aspect add up rather than overwrite.
     */
    private static void addAspect(Map<String, Float> bias, String aspect, float value) {
        bias.merge(aspect, value, Float::sum);
    }

    private static boolean hasAny(Set<String> tokens, String... expected) {
        for (String value : expected) {
            if (tokens.contains(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null or blank input becomes the localized "Unknown" text instead of being humanized.
     */
    private static String humanizeToken(String raw) {
        if (raw == null || raw.isBlank()) {
            return TheorematurgyText.resolve("message.theorematurgy.common.unknown", "Unknown");
        }
        return TheorematurgyText.humanize(raw);
    }

    /**
     * `harmonyKey` is one of the four band keys set in `evaluate`. Its humanized form is passed as
     * the default text.
     */
    private static String harmonyLabel(String harmonyKey) {
        return TheorematurgyText.resolve("relic.theorematurgy.harmony." + harmonyKey, humanizeToken(harmonyKey));
    }

    public record RelicAttunementProfile(
            Map<String, Float> aspectBias,
            Set<String> semanticTags,
            String primaryAspect,
            String secondaryAspect,
            List<String> themes
    ) {
        /**
         * Copies every collection into an immutable one. `Map.copyOf` and `Set.copyOf` do not keep
         * insertion order, so the aspect ranking survives only in `primaryAspect`,
         * `secondaryAspect` and `themes`. Nulls are stripped from `themes` before `List.copyOf`,
         * which would reject them.
         */
        public RelicAttunementProfile {
            aspectBias = Map.copyOf(new LinkedHashMap<>(aspectBias));
            semanticTags = Set.copyOf(new LinkedHashSet<>(semanticTags));
            themes = List.copyOf(themes.stream().filter(Objects::nonNull).toList());
        }
    }

    /**
     * Output of `evaluate` for one relic and axiom. The delta fields are added to compiled values
     * by `apply`, and the multipliers are left for callers.
     */
    public record RelicAttunementMatch(
            RelicAttunementProfile profile,
            float harmony,
            int focusDelta,
            int strainDelta,
            float potencyMultiplier,
            float stabilityDelta,
            float dangerDelta,
            float corruptionMultiplier,
            float strainLoadMultiplier,
            String harmonyKey
    ) {
    }

    /**
     * Pairs the axiom's aspect weights with the word tokens that `semanticBonus` searches.
     */
    private record AxiomSemanticSnapshot(
            Map<String, Float> resonance,
            Set<String> tokens
    ) {
    }
}
